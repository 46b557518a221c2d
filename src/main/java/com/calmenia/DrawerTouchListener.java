/*
 * Drives the swipe drawer. The touch listener records where a press starts and, on release, opens
 * the drawer after an upward swipe or closes it after a downward one, resizing the drawer and
 * content areas and sliding the drawer view. Opening also logs analytics events named after the
 * page on show. hideDrawer is the shared close path, also called by AddClickListener; it only
 * resizes and animates, so each caller flips service.drawerOpen itself. A static helper sets line
 * limits and ellipsizing on the icon, feed and item-list rows for a given line count.
 */
package com.calmenia;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmenia.ads.ApiTask;

public final class DrawerTouchListener implements View.OnTouchListener {
    /**
     * Minimum vertical travel in raw pixels, from press to release, that counts as a swipe; 10 px
     * or less is ignored.
     */
    private static int swipeThreshold = 10;
    /**
     * Slide duration in milliseconds, used for both opening and closing.
     */
    private static int animationDuration = 500;
    /**
     * Set on press and on release and never cleared, so after the first press onTouch always
     * reports the event as consumed.
     */
    private boolean dragging;
    /**
     * Raw screen Y of the last press, compared with the release point to tell the swipe direction.
     */
    private int startY;
    InAppService service;


    public DrawerTouchListener(InAppService service) {
        this.service = service;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getRawX();
                this.startY = (int) event.getRawY();
                this.dragging = true;
                break;

            case MotionEvent.ACTION_UP:
                int height;
                String category;
                int submitEvent;
                String action;
                String label;
                // Opens only from the closed state after an upward swipe: a press at y=500
                // released at y=480 gives 20, which is above the threshold.
                if (!service.drawerOpen && this.startY - event.getRawY() > swipeThreshold) {
                    service.drawerOpen = (!service.drawerOpen ? true : false);
                    // The divisor is 3 for screenLayout 3 or 4 and 2 otherwise, so the open
                    // content takes a third or a half of the screen height.
                    height = 3;
                    if ((service.screenLayout != 3)
                            && (service.screenLayout != 4)) {
                        height = 2;
                    }
                    // Example: height 1200, divisor 2, a 60 px header and 10 px top and bottom
                    // padding give a drawer of 600 - 60 - 10 - 10 = 520 and content of 600.
                    service.drawerParams.height = (service.screenMetrics.getHeight() / height
                            - service.headerParams.height - service.screenMetrics.getPaddingTop()
                            - service.screenMetrics.getPaddingBottom());
                    service.contentParams.height = (service.screenMetrics.getHeight() / height);
                    // The drawer starts (height / divisor) - innerHeight - innerOffset below its
                    // place and slides up to it; with 600, 400 and 20 it starts 180 px lower.
                    TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F,
                            (float) (service.screenMetrics.getHeight() / height)
                                    - service.screenMetrics.getInnerHeight()
                                    - service.screenMetrics.getInnerOffset(), 0.0F);
                    animation.setDuration(animationDuration);
                    animation.setAnimationListener(new SlideAnimationListener(this));
                    service.drawerView.startAnimation(animation);
                    label = "";
                    // Only Facebook pages 0 to 2 and the RSS page get a page-specific event; any
                    // other page leaves submitEvent at 0 and sends none.
                    switch (service.mainFlipper.getDisplayedChild()) {
                        case 1:
                            switch (service.facebookFlipper.getDisplayedChild()) {
                                case 0:
                                    category = "Facebook";
                                    action = "Open drawer";
                                    label = "NewsFeeds";
                                    submitEvent = 1;
                                    break;

                                case 1:
                                    category = "Facebook";
                                    action = "Open drawer";
                                    label = "Messeges";
                                    submitEvent = 1;
                                    break;
                                case 2:
                                    category = "Facebook";
                                    action = "Open drawer";
                                    label = "Notifications";
                                    submitEvent = 1;
                                    break;
                                default:
                                    action = "";
                                    category = "";
                                    submitEvent = 0;
                                    break;
                            }
                            break;
                        case 2:
                            category = "RSS";
                            // For RSS, the last filter is sent as the action and "Open drawer" as
                            // the label, the reverse of the Facebook events.
                            action = InAppService.lastFilter;
                            label = "Open drawer";
                            submitEvent = 1;
                            break;
                        default:
                            category = "";
                            action = "";
                            submitEvent = 0;
                            break;
                    }
                    if (submitEvent != 0) {
                        InAppService.gaTracker.sendEvent(category, action, label, null);
                    }
                    // The general open event and event code 6/27 are sent on every open, whatever
                    // page is shown.
                    InAppService.gaTracker.sendEvent("General", "Open drawer",
                            String.valueOf(InAppService.subId), null);
                    ApiTask.sendEventCode(service, 6, 27);
                    this.dragging = true;
                    break;
                }
                // Closes only from the open state after a downward swipe of more than 10 px.
                if (service.drawerOpen && event.getRawY() - this.startY > swipeThreshold) {
                    // The flag is cleared here because hideDrawer does not touch it.
                    service.drawerOpen = (!service.drawerOpen ? true : false);
                    hideDrawer();
                }
                this.dragging = true;
                break;
            // Other actions, such as moves, change nothing; before any press they return false.
            default:
                break;
        }

        return this.dragging;
    }

    // Adjusts the line limits and ellipsizing of the list rows to the given line count.
    static void applyMaxLines(DrawerTouchListener listener, int maxLines, String direction) {
        // The first five icon slots get 2 title lines in portrait and 1 otherwise. Their subtitles
        // unwrap fully when more than 2 lines are allowed and otherwise shrink to one ellipsized
        // line.
        for (int i = 0; i < 5; i++) {
            if (listener.service.orientation == Configuration.ORIENTATION_PORTRAIT) {
                listener.service.iconSlots[i].title.setMaxLines(2);
            } else {
                listener.service.iconSlots[i].title.setMaxLines(1);
            }
            if (maxLines > 2) {
                listener.service.iconSlots[i].subtitle.setEllipsize(null);
                listener.service.iconSlots[i].subtitle.setSingleLine(false);
            } else {
                listener.service.iconSlots[i].subtitle.setEllipsize(TextUtils.TruncateAt.END);
                listener.service.iconSlots[i].subtitle.setLines(1);
                // A downward resize on screenLayout 3 trades a title line for subtitle room: 1
                // title line with 2 subtitle lines in portrait, and 1 and 1 in landscape.
                if (direction.equals("down") && listener.service.screenLayout == 3) {
                    listener.service.iconSlots[i].title.setMaxLines(1);
                    if (listener.service.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        listener.service.iconSlots[i].subtitle.setLines(2);
                    } else {
                        listener.service.iconSlots[i].subtitle.setLines(1);
                    }
                }
            }
        }
        // From here on, landscape drops one line. So maxLines 3 unwraps the icon subtitles above
        // but limits the feed messages below to 2 ellipsized lines.
        if (listener.service.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxLines--;
        }
        // Each of the four feed lists has ten slots, and all get the same limit; ellipsizing is
        // turned off only when the limit stays above 2.
        for (int i = 0; i < 10; i++) {
            listener.service.fbFeedSlots[i].message.setMaxLines(maxLines);
            listener.service.twitterPostSlots[i].message.setMaxLines(maxLines);
            listener.service.fbNotifySlots[i].message.setMaxLines(maxLines);
            listener.service.twitterFeedSlots[i].message.setMaxLines(maxLines);
            if (maxLines > 2) {
                listener.service.fbFeedSlots[i].message.setEllipsize(null);
                listener.service.twitterPostSlots[i].message.setEllipsize(null);
                listener.service.fbNotifySlots[i].message.setEllipsize(null);
                listener.service.twitterFeedSlots[i].message.setEllipsize(null);
            } else {
                listener.service.fbFeedSlots[i].message.setEllipsize(TextUtils.TruncateAt.END);
                listener.service.twitterPostSlots[i].message.setEllipsize(TextUtils.TruncateAt.END);
                listener.service.fbNotifySlots[i].message.setEllipsize(TextUtils.TruncateAt.END);
                listener.service.twitterFeedSlots[i].message.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        // In each item-list row, the text is child 1 of the row's child 1; it gets the limit but
        // keeps its ellipsize setting.
        for (int i = 0; i < listener.service.itemRowCount; i++) {
            ((TextView) ((LinearLayout) ((LinearLayout) listener.service.itemListLayout.getChildAt(i))
                    .getChildAt(1)).getChildAt(1)).setMaxLines(maxLines);
        }
    }

    public final void hideDrawer() {
        int height = (service.screenLayout != 3)
                && (service.screenLayout != 4) ? 2 : 3;
        // The drawer becomes innerHeight less the top and bottom padding, and the content becomes
        // innerHeight + innerOffset; with 400, 20 and 10 px paddings that gives 380 and 420.
        service.drawerParams.height = (service.screenMetrics.getInnerHeight()
                - service.screenMetrics.getPaddingTop() - service.screenMetrics.getPaddingBottom());
        service.contentParams.height = (service.screenMetrics.getInnerHeight()
                + service.screenMetrics.getInnerOffset());
        // The drawer moves down from its place by (height / divisor) - (innerHeight +
        // innerOffset), the reverse of the opening slide: 600 - 420 = 180 px with the numbers
        // above.
        TranslateAnimation animation = new TranslateAnimation(0, 0.0F, 0, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.ABSOLUTE,
                service.screenMetrics.getHeight() / height - (service.screenMetrics.getInnerHeight()
                        + service.screenMetrics.getInnerOffset()));
        animation.setDuration(animationDuration);
        animation.setAnimationListener(new DrawerCloseAnimationListener(this));
        service.drawerView.startAnimation(animation);
    }
}
