package com.calmenia;

import android.view.animation.Animation;

/**
 * When the drawer starts sliding down, its rows go back to their closed line counts and the slide
 * view's window follows.
 */
final class DrawerCloseAnimationListener implements Animation.AnimationListener {
    private final DrawerTouchListener owner;

    DrawerCloseAnimationListener(DrawerTouchListener owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animation anim) {
        // This runs at the start of the slide, not the end, so the rows are already two lines
        // while the drawer moves down.
        DrawerTouchListener.applyMaxLines(this.owner, 2, "down");
        // The slide view has its own window, so its params take effect only through
        // updateViewLayout.
        this.owner.service.windowManager.updateViewLayout(this.owner.service.slideView,
                this.owner.service.slideParams);
    }

    public void onAnimationRepeat(Animation anim) {
    }

    public void onAnimationEnd(Animation anim) {
    }
}
