/*
 * Flushes deferred feed refreshes once a dismissal is pending. It hides the service view and posts
 * each fill task whose flag is set to the service handler. It then clears all of those flags and
 * pendingFlag, so the same tasks are not posted again by a later run.
 */
package com.calmenia;

/**
 * Posts the pending actions of the service and clears their flags
 */
final class PendingActionsDispatcher implements Runnable {

    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    PendingActionsDispatcher(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {

        // Without a pending dismissal nothing is posted and every flag stays set for a later run.
        if (this.service.dismissPending == false) {
            return;
        }

        this.service.setVisible(false);

        if (this.service.fbFeedsPending) {
            this.service.handler.post(this.service.fillFbFeedsTask);
        }

        if (this.service.fbStatusPending) {
            this.service.handler.post(this.service.fillFbStatusTask);
        }

        if (this.service.fbNotificationsPending) {
            this.service.handler.post(this.service.fillFbNotificationsTask);
        }

        if (this.service.twitterFeedsPending) {
            this.service.handler.post(this.service.fillTwitterFeedsTask);
        }

        if (this.service.twitterPostsPending) {
            this.service.handler.post(this.service.fillTwitterPostsTask);
        }

        // Flags are cleared only after all posts, because each post above reads its flag first.
        this.service.fbFeedsPending = false;
        this.service.pendingFlag = false;
        this.service.fbStatusPending = false;
        this.service.fbNotificationsPending = false;
        this.service.twitterFeedsPending = false;
        this.service.twitterPostsPending = false;
    }
}
