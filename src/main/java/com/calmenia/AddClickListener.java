/*
 * Handles a tap on the Add icon. It closes an open drawer, logs the click, opens the slot panel
 * when needed and shows main page 3 with its slots.
 */
package com.calmenia;

import android.view.View;
import android.widget.LinearLayout;

public final class AddClickListener
    implements View.OnClickListener {

  private InAppService service;

  public AddClickListener(InAppService service) {
    this.service = service;
  }

  public final void onClick(View view) {
    service.prepareLayout();
    if (service.drawerOpen) {
      LinearLayout layout = service.drawerLayout;
      new DrawerTouchListener(service).hideDrawer();
      service.drawerOpen = !service.drawerOpen ? true : false;
    }
    InAppService.gaTracker.sendEvent("Click on icon ", "Click on icon Add",
        String.valueOf(InAppService.subId), null);
    // Toggles when page 3 is already showing or the panel is closed. From another page with the
    // panel open, only the page changes.
    if ((service.mainFlipper.getDisplayedChild() == 3) || (!service.isPanelOpen())) {
      service.getSlotHolder().toggle();
    }
    service.mainFlipper.setDisplayedChild(3);
    service.getSlotHolder().showSlots();
  }
}
