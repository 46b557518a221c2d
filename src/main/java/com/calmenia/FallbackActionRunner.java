/*
 * When the icon overlay is not visible, hides the icons and reports event code 5/46; when it is
 * visible, nothing happens.
 */
package com.calmenia;

import com.calmenia.ads.ApiTask;

final class FallbackActionRunner implements Runnable {
  private InAppService service;

  FallbackActionRunner(InAppService service) {
    this.service = service;
  }

  public final void run() {
    if (!this.service.overlayVisible) {
      this.service.hideIcons();
      ApiTask.sendEventCode(this.service, 5, 46);
    }
  }
}
