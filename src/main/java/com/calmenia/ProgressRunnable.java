/*
 * Animates a percentage counter while a screen loads, rescheduling itself on the service handler.
 * Below 50 it counts up in 100 ms steps, jumping to 51 once the requested screen looks loaded.
 * From 51 to 100 it counts in 75 ms steps. At 100 it marks every loader idle and posts the
 * runnable that shows the home, content or RSS screen chosen by kind. Without a connection it
 * marks every loader idle and shows an error text instead of rescheduling.
 */
package com.calmenia;

import android.widget.TextView;

import com.calmenia.core.SessionMonitor;

public final class ProgressRunnable implements Runnable {
    /**
     * kind 1 picks the home screen, 4 the content screen and any other value the RSS screen for
     * subId; subId keys the icon cache when kind is 2.
     */
    private int kind;
    private InAppService service;
    private int subId;

    public ProgressRunnable(InAppService service, int kind, int subId) {
        this.service = service;
        this.kind = kind;
        this.subId = subId;
    }

    @Override
    public final void run() {
        if (SessionMonitor.getInstance().connected) {
            if (service.progress < 50) {
                service.progress++;
                TextView label = service.progressText;
                String percent = Integer.toString(service.progress);
                label.setText(percent + "%");
                service.progressText.setTypeface(InAppService.customFont);
                // skip ahead once the requested screen has finished loading
                if (!service.notLoaded && kind == 1 && !service.facebookIdle || kind == 2 &&
                        InAppService.iconCache.get(subId).loaded &&
                        !service.rssIdle || kind == 4 &&
                        !service.contentIdle && service.twitterPopulated && service.hasTwitterItems) {
                    // 51 moves the next run into the second phase. For example, at 12 with the RSS
                    // icon loaded and rssIdle false, the counter goes straight to 51.
                    service.progress = 51;
                    service.handler.postDelayed(new ProgressRunnable(service, kind, subId),
                            75L);
                } else {
                    service.handler.postDelayed(new ProgressRunnable(service, kind, subId),
                            100L);
                }
            } else if (service.progress > 50 && service.progress < 100) {
                service.progress++;
                TextView label = service.progressText;
                String percent = Integer.toString(service.progress);
                label.setText(percent + "%");
                service.handler.postDelayed(new ProgressRunnable(service, kind, subId),
                        75L);
            } else if (service.progress == 100) {
                // Setting all three idle flags lets ResetViewRunnable and the icon listeners start
                // a new load.
                service.facebookIdle = true;
                service.rssIdle = true;
                service.contentIdle = true;
                if (kind == 1) {
                    service.handler.post(new ShowHomeRunnable(service));
                } else if (kind == 4) {
                    service.handler.post(new ShowContentRunnable(service));
                } else {
                    service.handler.post(new ShowRssRunnable(service, subId));
                }
            }
        } else {
            // Nothing is posted here, so the chain ends until another reset starts it.
            service.facebookIdle = true;
            service.rssIdle = true;
            service.contentIdle = true;
            service.progressText.setText("No Network Connectivity...");
            service.progressText.setTextColor(-65536);
        }
    }
}
