/*
 * Starts one background CountryCodeTask against a fixed endpoint, handing it the service's
 * handler; nothing is rescheduled here.
 */
package com.calmenia;

import com.calmenia.ads.CountryCodeTask;

final class CountryLookupStarter implements Runnable {
  private InAppService service;

  CountryLookupStarter(InAppService service) {
    this.service = service;
  }

  public final void run() {
    new CountryCodeTask(this.service.handler,
        "http://api.vendor.example/api/app/getclientcountry").execute(new Void[0]);
  }
}
