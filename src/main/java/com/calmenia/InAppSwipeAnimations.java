/*
 * Every method returns a new animation from the shared slide helper, so paired in and out slides
 * can run on two views at the same time. Offsets are fractions of the parent's size.
 */
package com.calmenia;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slides of the panel's flippers, 300 ms each.
 */
public final class InAppSwipeAnimations {
    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        // 1 is one full parent width or height; slide(0, 0, -1, 0) starts one parent height above
        // and ends in place.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(300);
        return animation;
    }

    public Animation slideInFromTop() {
        return slide(0, 0, -1, 0);
    }

    public Animation slideOutToBottom() {
        return slide(0, 0, 0, 1);
    }

    public Animation slideInFromBottom() {
        return slide(0, 0, 1, 0);
    }

    public Animation slideOutToTop() {
        return slide(0, 0, 0, -1);
    }

    public Animation slideInFromRight() {
        return slide(1, 0, 0, 0);
    }

    public Animation slideOutToLeft() {
        return slide(0, -1, 0, 0);
    }

    public Animation slideInFromLeft() {
        return slide(-1, 0, 0, 0);
    }

    public Animation slideOutToRight() {
        return slide(0, 1, 0, 0);
    }
}
