/*
 * Cleans up the service's resources; unless released is set, it then sets progress to 51 and posts
 * a ProgressRunnable(4, 0) to the service handler.
 */
package com.calmenia;

final class ServiceReleaseRunnable implements Runnable {
	private InAppService service;
	
	ServiceReleaseRunnable(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.cleanupResources();
		if(service.released==false){
			service.progress = 51;
			service.handler.post(new ProgressRunnable(service, 4, 0));
		}
	}
}
