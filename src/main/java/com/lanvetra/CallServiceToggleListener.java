/*
 * Flash-change listener bound to a CallService whose callback ignores the new value entirely.
 */
package com.lanvetra;

final class CallServiceToggleListener implements FlashListener {
	final CallService service;

	CallServiceToggleListener(final CallService service) {
		this.service = service;
	}

	@Override
	public final void onFlashChanged(boolean enabled) { }
}
