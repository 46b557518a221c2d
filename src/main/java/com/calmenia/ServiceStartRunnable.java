/*
 * Calls the service's startService, so the start can be posted to a Handler.
 */
package com.calmenia;

final class ServiceStartRunnable implements Runnable {
	private InAppService service;
	
	ServiceStartRunnable(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.startService();
	}
}
