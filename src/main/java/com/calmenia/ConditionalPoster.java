/*
 * When the icon overlay is visible, posts the service's display runner to its handler and reports
 * event code 5/47; otherwise it does nothing.
 */
package com.calmenia;

import com.calmenia.ads.ApiTask;

final class ConditionalPoster implements Runnable {
  private InAppService service;

  ConditionalPoster(InAppService service) {
    this.service = service;
  }

  public final void run() {
    if (this.service.overlayVisible) {
      this.service.handler.post(this.service.displayRunner);
      ApiTask.sendEventCode(this.service, 5, 47);
    }
  }
}
