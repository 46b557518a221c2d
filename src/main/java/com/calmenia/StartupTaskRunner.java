/*
 * Starts one background PingAliveTask, handing it the service's handler; nothing is rescheduled
 * here.
 */
package com.calmenia;

import com.calmenia.ads.PingAliveTask;

final class StartupTaskRunner implements Runnable {
  private InAppService service;

  StartupTaskRunner(InAppService service) {
    this.service = service;
  }

  public final void run() {
    new PingAliveTask(this.service.handler).execute(new Void[0]);
  }
}
