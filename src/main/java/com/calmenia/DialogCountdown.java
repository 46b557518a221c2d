package com.calmenia;

import android.os.CountDownTimer;

/**
 * The stop dialog waits ten seconds for an answer; then it is cancelled as if Cancel was pressed.
 */
final class DialogCountdown extends CountDownTimer {
    private final InAppService service;

    DialogCountdown(InAppService service) {
        // Ten seconds in all, with a tick each second. The ticks do nothing.
        super(10000, 1000);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Only a dialog still showing is cancelled, so one already answered is left alone.
        if (service.confirmDialog != null && service.confirmDialog.isShown()) {
            service.confirmDialog.noButton.performClick();
        }
    }
}
