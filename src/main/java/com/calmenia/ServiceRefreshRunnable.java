/*
 * Calls the service's refreshContent, so a refresh can be posted or delayed on a Handler.
 */
package com.calmenia;

final class ServiceRefreshRunnable implements Runnable {
	private InAppService service;
	
	ServiceRefreshRunnable(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.refreshContent();
	}
}
