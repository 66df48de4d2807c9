/*
 * An interface with no methods or constants, usable only as a type.
 */
package com.lanvetra;

public interface EmptyMarker {
	
}
