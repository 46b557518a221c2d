/*
 * Dispatches numbered messages posted to the service's handler. Most codes post one of the
 * service's fill or refresh tasks, while codes 1, 3, 4, 10 and 11 set a pending flag instead while
 * a dismiss is pending. Code 14 checks the stored Facebook session, and code 16 opens or clears
 * it.
 */
package com.calmenia;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calmenia.FB.FbLogin;
import com.calmenia.FB.FacebookManager;

import mb.facebook.android.SessionStore;

public final class ServiceMessageHandler extends Handler {
  private InAppService service;

  public ServiceMessageHandler(InAppService service) {
    this.service = service;
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      // Removing first keeps a single copy of the periodic runner queued, however often message 8
      // arrives.
      case 8:
        service.handler.removeCallbacks(service.periodicRunner);
        service.handler.post(service.periodicRunner);
        break;
      case 13:
        // Only one periodic refresh is posted per setting of pendingPeriodic, with arg1 passed
        // along; later 13s are dropped until the flag is set again.
        if (service.pendingPeriodic) {
          service.pendingPeriodic = false;
          service.handler.post(new PeriodicRefreshRunnable(service, message.arg1));
        }
        return;
      case 14:
        service.prepareLayout();
        // A failed restore clears the session, closes an open panel and starts the login screen;
        // NEW_TASK is needed because a service, not an activity, starts it.
        if (!SessionStore.restore(FacebookManager.facebook, service.getBaseContext())) {
          service.clearSession();
          if (service.isPanelOpen()) {
            service.getSlotHolder().toggle();
          }
          Intent intent = new Intent(service, FbLogin.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          service.startActivity(intent);
          return;
        } else if (!service.initialized) {
          service.handler.post(new ShowHomeRunnable(service));
          return;
        } else if ((service.wantsReload) && (service.rssIdle)) {
          service.handler.post(new ResetViewRunnable(service, 1, 0));
          return;
        }
        return;
      case 15:
        service.widgetController.addWidget(message.arg1);
        return;
      case 0:
        service.initialized = false;
        service.handler.post(service.fillFbFeedsTask);
        service.handler.post(service.fillFbStatusTask);
        service.handler.post(service.fillFbNotificationsTask);
        service.handler.post(service.dummyPollTask);
        break;
      case 1:
        if (service.dismissPending) {
          service.fbFeedsPending = true;
          return;
        }
        service.handler.post(service.fillFbFeedsTask);
        break;

      case 4:
        if (service.dismissPending) {
          service.fbNotificationsPending = true;
          return;
        }
        service.handler.post(service.fillFbNotificationsTask);
        break;
      case 3:
        if (service.dismissPending) {
          service.fbStatusPending = true;
          return;
        }
        service.handler.post(service.fillFbStatusTask);
        break;
      case 7:
        // Progress is set to 51 only for the channel loading while RSS is busy; messages for other
        // channels are ignored.
        if ((!service.rssIdle) && (service.loadingChannel == message.arg1)) {
          service.progress = 51;
          service.handler.post(
              new ProgressRunnable(service, 2, message.arg1));
          return;
        }
        return;
      case 9:
        service.handler.post(service.resetViewsRunner);
        return;
      case 11:
        // Twitter fills are deferred only when the dismiss is pending on main page 4; on any other
        // page they are posted at once.
        if ((service.dismissPending) && (service.mainFlipper.getDisplayedChild() == 4)) {
          service.twitterPostsPending = true;
          return;
        }
        service.handler.post(service.fillTwitterPostsTask);
        return;
      case 10:
        if ((service.dismissPending) && (service.mainFlipper.getDisplayedChild() == 4)) {
          service.twitterFeedsPending = true;
          return;
        }
        service.handler.post(service.fillTwitterFeedsTask);
        break;
      case 16:
        // arg1 0 clears the session and any other value opens it. The panel toggles when
        // showInfoBar is set after clearing, or unset after opening.
        if (message.arg1 == 0) {
          service.clearSession();
          if (service.showInfoBar) {
            service.getSlotHolder().toggle();
          }
        } else {
          service.openSession();
          if (!service.showInfoBar) {
            service.getSlotHolder().toggle();
          }
        }
        break;
      default:
        break;
    }
  }
}
