/*
 * Click handler for a menu item: it closes the menu, then posts a WidgetUpdateRunnable built from
 * the service's widget controller and the id of the icon at this listener's index.
 */
package com.calmenia;

import android.view.View;

import java.util.Objects;

public final class ItemClickListener implements View.OnClickListener {
	private InAppService service;
	private int index;

	public ItemClickListener(InAppService service, int index) {
		this.service = service;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		service.closeMenu();
		// The icon is looked up by index at click time, and requireNonNull throws
		// NullPointerException here if widgetController is null.
		service.handler
				.post(new WidgetUpdateRunnable(Objects.requireNonNull(service.widgetController),
						(service.icons.get(index)).id));
	}
}
