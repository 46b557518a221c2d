/*
 * Toggles the service's slot panel once each time it runs.
 */
package com.calmenia;

final class PanelRefresher implements Runnable {
  private InAppService service;

  PanelRefresher(InAppService service) {
    this.service = service;
  }

  public final void run() {
    this.service.getSlotHolder().toggle();
  }
}
