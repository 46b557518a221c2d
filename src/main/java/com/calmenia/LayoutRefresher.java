package com.calmenia;

import android.content.res.Configuration;

import com.calmenia.core.IconPosition;

import java.util.Iterator;
import java.util.Map;

/**
 * Rebuilds the whole overlay layout after a configuration change: repositions the icons, tears
 * down and rebuilds the slot views, and restores each flipper's visible page.
 */
final class LayoutRefresher implements Runnable {
  private InAppService service;

  LayoutRefresher(InAppService service) {
    this.service = service;
  }

  public final void run() {
    service.prepareLayout();
    // Each flipper's visible page index is captured here, before the views are cleared and nulled
    // below, so setup can reopen the same pages afterwards.
    int i1 = this.service.mainFlipper.getDisplayedChild();
    int i2 = this.service.facebookFlipper.getDisplayedChild();
    int i3 = this.service.fNewsFeedFlipper.getDisplayedChild();
    int i4 = this.service.itemListLayout.getDisplayedChild();
    int i5 = this.service.twitterFlipper.getDisplayedChild();
    int i6 = this.service.fMessagesFlipper.getDisplayedChild();
    int i7 = this.service.fNotificationsFlipper.getDisplayedChild();
    // The current orientation is stored first because the icon loops and the scaling step below
    // both read it.
    this.service.orientation = this.service.getResources().getConfiguration().orientation;
    // Read before the teardown, so the open info bar is refreshed both before and after the
    // rebuild.
    boolean bool = this.service.isPanelOpen();
    Iterator locIterator;
    Map.Entry location;
    // Every docked icon gets the landscape coordinates stored for its key. A key with no position
    // entry fails the lookup.
    if (this.service.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      locIterator = this.service.icons.entrySet().iterator();
      while (locIterator.hasNext()) {
        location = (Map.Entry) locIterator.next();
        IconViewHolder holder =
            (IconViewHolder) location.getValue();
        int k = ((Integer) location.getKey()).intValue();
        holder.params.x =
            ((IconPosition) this.service.screenMetrics.getPositions().get(
                k)).landscapeX;
        holder.params.y =
            ((IconPosition) this.service.screenMetrics.getPositions().get(
                k)).landscapeY;
        holder.params.width = this.service.screenMetrics.getIconWidth();
        holder.params.height = this.service.screenMetrics.getIconHeight();
        // Writing back under a key that is already present replaces a value without changing the
        // map's structure, so the live iterator stays valid.
        this.service.icons.put(Integer.valueOf(k), holder);
      }
    } else {
      // Any orientation other than landscape, including undefined, uses the portrait coordinates.
      locIterator = this.service.icons.entrySet().iterator();
      while (locIterator.hasNext()) {
        location = (Map.Entry) locIterator.next();
        IconViewHolder holder =
            (IconViewHolder) location.getValue();
        int i = ((Integer) location.getKey()).intValue();
        holder.params.x =
            ((IconPosition) this.service.screenMetrics.getPositions().get(i)).portraitX;
        holder.params.y =
            ((IconPosition) this.service.screenMetrics.getPositions().get(i)).portraitY;
        holder.params.width = this.service.screenMetrics.getIconWidth();
        holder.params.height = this.service.screenMetrics.getIconHeight();
        this.service.icons.put(Integer.valueOf(i), holder);
      }
    }

    // The floating icon is rescaled only when the orientation really changed since the last run.
    // Repeated runs in one orientation would otherwise compound the scale.
    if (this.service.orientation != this.service.previousOrientation) {
      // 1 is Configuration.ORIENTATION_PORTRAIT. The X and Y factors swap between directions, so a
      // turn and a turn back cancel out. For example, x 400 scaled by 0.5 gives 200, and the
      // reverse factor of 2 gives 400 again.
      if (this.service.orientation == 1) {
        this.service.iconParams.x =
            ((int) (this.service.iconParams.x * this.service.screenMetrics.getScaleX()));
        this.service.iconParams.y =
            ((int) (this.service.iconParams.y * this.service.screenMetrics.getScaleY()));
      } else {
        this.service.iconParams.x =
            ((int) (this.service.iconParams.x * this.service.screenMetrics.getScaleY()));
        this.service.iconParams.y =
            ((int) (this.service.iconParams.y * this.service.screenMetrics.getScaleX()));
      }
    }
    // When docked, every docked icon is pushed to the window manager and the dock is shown.
    // Otherwise only the single floating icon is moved.
    if (this.service.overlayVisible) {
      locIterator = this.service.icons.entrySet().iterator();
      while (locIterator.hasNext()) {
        location = (Map.Entry) locIterator.next();
        IconViewHolder holder =
            (IconViewHolder) location.getValue();
        this.service.windowManager.updateViewLayout(holder.imageView, holder.params);
      }
      this.service.dragOverlay.finish(true);
    } else {
      this.service.windowManager.updateViewLayout(this.service.smallIconView, this.service.iconParams);
      this.service.dragOverlay.finish(false);
    }
    if (bool) {
      this.service.getSlotHolder().toggle();
    }
    new StringBuilder("INFOBAR IS OPEN? + ").append(bool);
    int j = this.service.tabFlipper.getDisplayedChild();
    // The anchor position and view are kept in the last* fields while the slots are rebuilt, then
    // reset to 0 and null at the end.
    this.service.lastAnchorX = this.service.anchor.x;
    this.service.lastAnchorY = this.service.anchor.y;
    this.service.lastAnchorView = this.service.anchor.view;
    // A refresh requested during an earlier layout pass runs once here, and the flag is cleared
    // first.
    if (this.service.pendingRefresh) {
      this.service.pendingRefresh = false;
      this.service.refreshContent();
    }
    // Every container loses its children, and then its field is nulled, so setup builds
    // fresh views. This must happen after the anchor fields and page indexes above were read.
    TwitterSlotHolder slot = this.service.getSlotHolder();
    ((InAppService) slot.serviceRef.get()).facebookFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).facebookContainer.removeAllViews();
    ((InAppService) slot.serviceRef.get()).messagesContainer.removeAllViews();
    ((InAppService) slot.serviceRef.get()).notificationsContainer.removeAllViews();
    ((InAppService) slot.serviceRef.get()).messagesFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).fNotificationsFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).twitterFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).fNewsFeedFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).itemListLayout.removeAllViews();
    ((InAppService) slot.serviceRef.get()).settingsContainer.removeAllViews();
    ((InAppService) slot.serviceRef.get()).settingsPanel.removeAllViews();
    ((InAppService) slot.serviceRef.get()).tabFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).fMessagesFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).loginContainer.removeAllViews();
    ((InAppService) slot.serviceRef.get()).fNotificationsFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).loginFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).mainFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).likeContainer.removeAllViews();
    ((InAppService) slot.serviceRef.get()).chatContainer.removeAllViews();
    ((InAppService) slot.serviceRef.get()).chatFlipper.removeAllViews();
    ((InAppService) slot.serviceRef.get()).chatLayout.removeAllViews();
    ((InAppService) slot.serviceRef.get()).shareContainer.removeAllViews();
    ((InAppService) slot.serviceRef.get()).shareLayout.removeAllViews();
    ((InAppService) slot.serviceRef.get()).drawerView.removeAllViews();
    ((InAppService) slot.serviceRef.get()).drawerLayout.removeAllViews();
    ((InAppService) slot.serviceRef.get()).anchor.removeAllViews();
    ((InAppService) slot.serviceRef.get()).checkboxContainer.removeAllViews();
    TwitterSlotHolder slot2 = this.service.getSlotHolder();
    ((InAppService) slot2.serviceRef.get()).facebookFlipper= null;
    ((InAppService) slot2.serviceRef.get()).facebookContainer= null;
    ((InAppService) slot2.serviceRef.get()).messagesContainer= null;
    ((InAppService) slot2.serviceRef.get()).notificationsContainer= null;
    ((InAppService) slot2.serviceRef.get()).messagesFlipper= null;
    ((InAppService) slot2.serviceRef.get()).fNotificationsFlipper= null;
    ((InAppService) slot2.serviceRef.get()).twitterFlipper= null;
    ((InAppService) slot2.serviceRef.get()).fNewsFeedFlipper= null;
    ((InAppService) slot2.serviceRef.get()).itemListLayout= null;
    ((InAppService) slot2.serviceRef.get()).anchor= null;
    ((InAppService) slot2.serviceRef.get()).settingsContainer= null;
    ((InAppService) slot2.serviceRef.get()).settingsPanel= null;
    ((InAppService) slot2.serviceRef.get()).tabFlipper= null;
    ((InAppService) slot2.serviceRef.get()).fMessagesFlipper= null;
    ((InAppService) slot2.serviceRef.get()).loginContainer= null;
    ((InAppService) slot2.serviceRef.get()).fNotificationsFlipper= null;
    ((InAppService) slot2.serviceRef.get()).loginFlipper= null;
    ((InAppService) slot2.serviceRef.get()).mainFlipper= null;
    ((InAppService) slot2.serviceRef.get()).likeContainer= null;
    ((InAppService) slot2.serviceRef.get()).checkboxContainer= null;
    ((InAppService) slot2.serviceRef.get()).chatContainer= null;
    ((InAppService) slot2.serviceRef.get()).chatFlipper= null;
    ((InAppService) slot2.serviceRef.get()).chatLayout= null;
    ((InAppService) slot2.serviceRef.get()).shareContainer= null;
    ((InAppService) slot2.serviceRef.get()).shareLayout= null;
    ((InAppService) slot2.serviceRef.get()).drawerView= null;
    ((InAppService) slot2.serviceRef.get()).drawerLayout= null;

    // The argument order differs from the capture order: news (i3) comes after twitter (i5), and
    // the tab index j sits between them.
    this.service.getSlotHolder().setup(i1, i2, i4, i5, i3, j, i6, i7);
    if (bool) {
      this.service.getSlotHolder().toggle();
    }
    this.service.lastAnchorX = 0;
    this.service.lastAnchorY = 0;
    this.service.lastAnchorView = null;
    // previousOrientation is taken only after the rescale, so the next run compares against this
    // layout.
    this.service.previousOrientation = this.service.getResources().getConfiguration().orientation;
  }
}
