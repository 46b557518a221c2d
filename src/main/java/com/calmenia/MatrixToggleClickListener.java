/*
 * Toggles the matrix overlay on each tap. On opening it stores the current time in a preference;
 * on closing it reports how long the overlay was open, in whole units of
 * AppConfig.millisPerMinute. In both cases the toggle itself is posted to the service handler.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.core.Analytics;
import com.calmenia.core.AppConfig;
import com.calmenia.net.MobiUtils;

public final class MatrixToggleClickListener implements View.OnClickListener {
    private InAppService service;

    public MatrixToggleClickListener(InAppService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        if (service.overlayVisible) {
            // Integer division truncates, so an interval of 2.5 units is reported as 2; the value
            // is cast to int before being widened to long.
            long elapsed = (int) ((System.currentTimeMillis() - MobiUtils.getLongPref(service, "time_matrix_open"))
                    / (AppConfig.millisPerMinute));
            Analytics.sendEventWithValue("Orbix matrix closed", "BY APP ID=", InAppService.appId, elapsed);
        } else {
            MobiUtils.saveLongPref(service, "time_matrix_open", System.currentTimeMillis());
            Analytics.sendEventWithIdSuffix("Orbix matrix opened", "BY APP ID=", InAppService.appId);
        }
        service.handler.post(service.toggleMatrixRunnable);
    }
}
