/*
 * Routes any click on its view to the service's openUpdateStatus, passing the service itself.
 */
package com.calmenia;

import android.view.View;

final class ServiceClickListener implements View.OnClickListener {
	private InAppService service;
	
	ServiceClickListener(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final void onClick(View view) {
        service.openUpdateStatus(service);
	}
}
