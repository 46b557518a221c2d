/*
 * Rebuilds the floating UI for the current orientation. It records which page each flipper shows,
 * moves every overlay icon to its stored portrait or landscape position, rescales the small icon
 * when the orientation changed, and pushes the new layout to the window manager. It then closes an
 * open panel, empties and nulls every container view, and calls setup with the saved page indexes,
 * reopening the panel afterwards. The anchor position and view are held in the lastAnchor fields
 * only while this rebuild runs.
 */
package com.calmenia;

import android.content.res.Configuration;

import com.calmenia.core.IconPosition;

import java.util.Iterator;
import java.util.Map;

final class LayoutRefresher implements Runnable {
  private InAppService service;

  LayoutRefresher(InAppService service) {
    this.service = service;
  }

  public final void run() {
    service.prepareLayout();
    // Each flipper's visible page index is captured here, before the views are cleared and nulled
    // below, so setup can reopen the same pages afterwards.
    int mainPage = this.service.mainFlipper.getDisplayedChild();
    int facebookPage = this.service.facebookFlipper.getDisplayedChild();
    int newsFeedPage = this.service.fNewsFeedFlipper.getDisplayedChild();
    int itemListPage = this.service.itemListLayout.getDisplayedChild();
    int twitterPage = this.service.twitterFlipper.getDisplayedChild();
    int messagesPage = this.service.fMessagesFlipper.getDisplayedChild();
    int notificationsPage = this.service.fNotificationsFlipper.getDisplayedChild();
    // The orientation is stored on the service before the positions below are chosen from it.
    this.service.orientation = this.service.getResources().getConfiguration().orientation;
    // Captured before anything is torn down, because the panel is closed for the rebuild and must
    // be reopened from this value.
    boolean panelOpen = this.service.isPanelOpen();
    Iterator locIterator;
    Map.Entry location;
    if (this.service.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // Each icon's key indexes the stored positions. The holder is put back under the same key,
      // so the key set does not change during the loop.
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
        this.service.icons.put(k, holder);
      }
    } else {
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
        this.service.icons.put(i, holder);
      }
    }

    // The small icon is rescaled only when the orientation differs from the one saved by the last
    // run. Entering portrait multiplies x by scaleX and y by scaleY, and the other way swaps them,
    // so x=100 with scaleX 0.6 becomes 60.
    if (this.service.orientation != this.service.previousOrientation) {
      if (this.service.orientation == Configuration.ORIENTATION_PORTRAIT) {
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
    // With the overlay visible, each icon window gets its new params; otherwise only the small
    // icon window is moved. The drag overlay is told which of the two cases held.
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
    // The panel is closed before its views are emptied; the same flag reopens it after setup.
    if (panelOpen) {
      this.service.getSlotHolder().toggle();
    }
    // The tab page is read later than the other pages, but still before the tab flipper is
    // emptied.
    int tabPage = this.service.tabFlipper.getDisplayedChild();
    // Kept because the anchor field itself is nulled below.
    this.service.lastAnchorX = this.service.anchor.x;
    this.service.lastAnchorY = this.service.anchor.y;
    this.service.lastAnchorView = this.service.anchor.view;
    // A pending content refresh is consumed once, before the views are torn down.
    if (this.service.pendingRefresh) {
      this.service.pendingRefresh = false;
      this.service.refreshContent();
    }
    // Every container loses its children, and then its field is nulled, so setup builds
    // fresh views. This must happen after the anchor fields and page indexes above were read.
    TwitterSlotHolder slot = this.service.getSlotHolder();
    slot.serviceRef.get().facebookFlipper.removeAllViews();
    slot.serviceRef.get().facebookContainer.removeAllViews();
    slot.serviceRef.get().messagesContainer.removeAllViews();
    slot.serviceRef.get().notificationsContainer.removeAllViews();
    slot.serviceRef.get().messagesFlipper.removeAllViews();
    slot.serviceRef.get().fNotificationsFlipper.removeAllViews();
    slot.serviceRef.get().twitterFlipper.removeAllViews();
    slot.serviceRef.get().fNewsFeedFlipper.removeAllViews();
    slot.serviceRef.get().itemListLayout.removeAllViews();
    slot.serviceRef.get().settingsContainer.removeAllViews();
    slot.serviceRef.get().settingsPanel.removeAllViews();
    slot.serviceRef.get().tabFlipper.removeAllViews();
    slot.serviceRef.get().fMessagesFlipper.removeAllViews();
    slot.serviceRef.get().loginContainer.removeAllViews();
    slot.serviceRef.get().fNotificationsFlipper.removeAllViews();
    slot.serviceRef.get().loginFlipper.removeAllViews();
    slot.serviceRef.get().mainFlipper.removeAllViews();
    slot.serviceRef.get().likeContainer.removeAllViews();
    slot.serviceRef.get().chatContainer.removeAllViews();
    slot.serviceRef.get().chatFlipper.removeAllViews();
    slot.serviceRef.get().chatLayout.removeAllViews();
    slot.serviceRef.get().shareContainer.removeAllViews();
    slot.serviceRef.get().shareLayout.removeAllViews();
    slot.serviceRef.get().drawerView.removeAllViews();
    slot.serviceRef.get().drawerLayout.removeAllViews();
    slot.serviceRef.get().anchor.removeAllViews();
    slot.serviceRef.get().checkboxContainer.removeAllViews();
    TwitterSlotHolder slot2 = this.service.getSlotHolder();
    slot2.serviceRef.get().facebookFlipper= null;
    slot2.serviceRef.get().facebookContainer= null;
    slot2.serviceRef.get().messagesContainer= null;
    slot2.serviceRef.get().notificationsContainer= null;
    slot2.serviceRef.get().messagesFlipper= null;
    slot2.serviceRef.get().fNotificationsFlipper= null;
    slot2.serviceRef.get().twitterFlipper= null;
    slot2.serviceRef.get().fNewsFeedFlipper= null;
    slot2.serviceRef.get().itemListLayout= null;
    slot2.serviceRef.get().anchor= null;
    slot2.serviceRef.get().settingsContainer= null;
    slot2.serviceRef.get().settingsPanel= null;
    slot2.serviceRef.get().tabFlipper= null;
    slot2.serviceRef.get().fMessagesFlipper= null;
    slot2.serviceRef.get().loginContainer= null;
    slot2.serviceRef.get().fNotificationsFlipper= null;
    slot2.serviceRef.get().loginFlipper= null;
    slot2.serviceRef.get().mainFlipper= null;
    slot2.serviceRef.get().likeContainer= null;
    slot2.serviceRef.get().checkboxContainer= null;
    slot2.serviceRef.get().chatContainer= null;
    slot2.serviceRef.get().chatFlipper= null;
    slot2.serviceRef.get().chatLayout= null;
    slot2.serviceRef.get().shareContainer= null;
    slot2.serviceRef.get().shareLayout= null;
    slot2.serviceRef.get().drawerView= null;
    slot2.serviceRef.get().drawerLayout= null;

    // The argument order differs from the capture order: newsFeedPage comes after twitterPage, and
    // tabPage sits between them.
    this.service.getSlotHolder().setup(mainPage, facebookPage, itemListPage, twitterPage, newsFeedPage, tabPage, messagesPage, notificationsPage);
    // Reopens the panel closed above, so the rebuild leaves its open state as it was.
    if (panelOpen) {
      this.service.getSlotHolder().toggle();
    }
    // The saved anchor values are cleared once setup has run, so they never outlive a single
    // rebuild.
    this.service.lastAnchorX = 0;
    this.service.lastAnchorY = 0;
    this.service.lastAnchorView = null;
    // previousOrientation is taken only after the rescale, so the next run compares against this
    // layout.
    this.service.previousOrientation = this.service.getResources().getConfiguration().orientation;
  }
}
