package com.calmenia;

/**
 * Runnable wrapper that restarts the service timer.
 */
final class ServiceResetRunnable2 implements Runnable {
	private InAppService service;
	
	ServiceResetRunnable2(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.restartTimer();
	}
}
