/*
 * Calls the service's restartTimer, so the restart can be posted to a Handler.
 */
package com.calmenia;

final class TimerRestartRunnable implements Runnable {
	private InAppService service;
	
	TimerRestartRunnable(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.restartTimer();
	}
}
