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

        if (this.service.dismissPending == false) {
            return;
        }

        this.service.setVisible(false);

        if (this.service.pendingAction1) {
            this.service.handler.post(this.service.actionRunnable1);
        }

        if (this.service.pendingAction2) {
            this.service.handler.post(this.service.actionRunnable2);
        }

        if (this.service.pendingAction3) {
            this.service.handler.post(this.service.actionRunnable3);
        }

        if (this.service.pendingAction4) {
            this.service.handler.post(this.service.actionRunnable4);
        }

        if (this.service.pendingAction5) {
            this.service.handler.post(this.service.actionRunnable5);
        }

        this.service.pendingAction1 = false;
        this.service.pendingFlag = false;
        this.service.pendingAction2 = false;
        this.service.pendingAction3 = false;
        this.service.pendingAction4 = false;
        this.service.pendingAction5 = false;
    }
}
