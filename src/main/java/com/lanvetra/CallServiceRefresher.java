/*
 * Refresh callback bound to a CallService; every refresh simply resets that service's state.
 */
package com.lanvetra;

final class CallServiceRefresher implements RefreshCallback
{
	final CallService service;

	CallServiceRefresher(final CallService service)
	{
		this.service = service;
	}

	@Override
	public final void refresh()
	{
		service.resetState();
	}

}
