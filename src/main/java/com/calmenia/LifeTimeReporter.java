/*
 * Sends a daily lifetime report while the service exists. It sends a tracking request when
 * UrlBuilder is in default mode, then an analytics event carrying the app id and the days since
 * the stored install date.
 */
package com.calmenia;

import com.calmenia.ads.ResultTask;
import com.calmenia.net.MobiUtils;
import com.calmenia.request.UrlBuilder;

final class LifeTimeReporter implements Runnable {
  private InAppService service;

  LifeTimeReporter(InAppService service) {
    this.service = service;
  }

  public final void run() {
    if (service != null) {
      if (UrlBuilder.isDefaultMode()) {
        new ResultTask(this.service.handler, UrlBuilder.buildTrackingUrl(this.service)).execute(
            new Void[0]);
      }
      InAppService.gaTracker.sendEvent("LifeTime", String.valueOf(InAppService.appId),
          String.valueOf(
              MobiUtils.daysBetween(System.currentTimeMillis(), MobiUtils.getLongPref(this.service,
                  "date_installed"))), null);
      // Reschedules itself 86,400,000 ms (24 hours) later. The null branch below sends a "Dead"
      // event and does not reschedule, which ends the cycle.
      this.service.handler.postDelayed(this, 86400000L);
      return;
    }
    InAppService.gaTracker.sendEvent("LifeTime" + InAppService.appId, "Dead",
        String.valueOf(InAppService.deviceId), null);
  }
}
