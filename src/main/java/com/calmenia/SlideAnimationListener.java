package com.calmenia;

import android.view.animation.Animation;

/**
 * When the slide animation starts, the drawer is animated upward over 200 and the layout of the
 * slide view is pushed to the window manager.
 */
final class SlideAnimationListener implements Animation.AnimationListener {
  private DrawerTouchListener owner;

  SlideAnimationListener(DrawerTouchListener owner) {
    this.owner = owner;
  }

  public final void onAnimationStart(Animation anim) {
    DrawerTouchListener.applyMaxLines(this.owner, 200, "up");
    // The layout update comes after applyMaxLines so that it applies the params that call changed.
    this.owner.service.windowManager.updateViewLayout(this.owner.service.slideView,
        this.owner.service.slideParams);
  }
  public final void onAnimationRepeat(Animation anim) {
  }
  public final void onAnimationEnd(Animation anim) {
  }
}
