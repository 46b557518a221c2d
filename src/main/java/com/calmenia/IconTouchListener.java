/*
 * Lets the user drag an overlay icon around a grid and drop it into a cell. On down it records the
 * start position and finds the "ADD" icon. On move, once a long press has set the service's
 * dragging flag, it shifts the icon's window by the finger delta. On release it clamps the point
 * to the screen and snaps it to a grid cell, then moves, restores, stops or deletes the icon. The
 * icons map, the last touch coordinates and the dragging flag live on the service and are shared
 * with the other listeners.
 */
package com.calmenia;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calmenia.ads.ApiTask;
import com.calmenia.core.Analytics;
import com.calmenia.core.AppConfig;
import com.calmenia.core.OverlayViewFactory;
import com.calmenia.database.IconDatabase;
import com.calmenia.database.SyncTask;

import java.util.Map;

public final class IconTouchListener implements View.OnTouchListener {
    /**
     * Return value of onTouch. It is reset on down and set only once a move or drop is handled, so
     * a plain tap is not consumed.
     */
    private boolean handled;
    /**
     * Key and holder of the icon named "ADD", looked up on each down; addItem stays null if no
     * such icon exists.
     */
    private int addIndex;
    private IconViewHolder addItem;
    /**
     * True for icons in edit mode. Only then does the add icon change its image and act as a
     * delete or stop target.
     */
    private boolean editing;
    /**
     * True until the first handled move, which starts the drag overlay.
     */
    private boolean firstMove;
    private int index;
    /**
     * Set at construction and refreshed on each move in edit mode; its name decides whether a drop
     * on the add icon opens the stop dialog.
     */
    private IconViewHolder item;
    /**
     * Running drop position. It moves by the same deltas as the window params and is then clamped
     * and snapped on release.
     */
    private int itemX;
    private int itemY;
    private InAppService service;
    /**
     * Position at touch down, used to put the icon back when a drop is refused.
     */
    private int startX;
    private int startY;

    public IconTouchListener(InAppService service, int index, boolean editing) {
        this.service = service;
        this.editing = editing;
        this.index = index;
        item = service.icons.get(index);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN.
            case 0: {
                if (service.icons.get(index) != null) {
                    startX = service.icons.get(index).params.x;
                    startY = service.icons.get(index).params.y;
                    itemX = service.icons.get(index).params.x;
                    itemY = service.icons.get(index).params.y;
                    service.lastTouchX = (int) event.getRawX();
                    service.lastTouchY = (int) event.getRawY();
                    // If more than one entry is named "ADD", the last one visited wins.
                    for (Map.Entry entry : service.icons.entrySet()) {
                        if (((IconViewHolder) entry.getValue()).name.equals("ADD")) {
                            addIndex = ((Integer) entry.getKey()).intValue();
                            addItem = (IconViewHolder) entry.getValue();
                        }
                    }
                }
                firstMove = true;
                handled = false;
                break;
            }
            // ACTION_UP. target starts as the icon's own key, so a drop that snaps to no cell
            // leaves it unchanged.
            case 1: {
                int target = index;
                if (service.dragging) {
                    IconViewHolder moved = service.icons.get(index);
                    // The entry is removed first, so containsKey below sees only the other icons;
                    // the move and restore branches put it back.
                    service.icons.remove(index);
                    service.orientation = service.getResources().getConfiguration().orientation;
                    // keep the dropped position inside the grid bounds
                    if (itemX >= service.screenMetrics.getWidth() / 2) {
                        // With width 720 and icon width 100, any x at or above 360 becomes 310,
                        // and any x at or below -360 becomes -310; y is clamped the same way using
                        // the height.
                        itemX = (service.screenMetrics.getWidth() / 2) - (service.screenMetrics.getIconWidth() / 2);
                    } else if (itemX <= (service.screenMetrics.getWidth() / 2) * -1) {
                        itemX =
                                ((service.screenMetrics.getWidth() / 2) * -1) + (service.screenMetrics.getIconWidth() / 2);
                    }
                    if (itemY >= service.screenMetrics.getHeight() / 2) {
                        itemY = (service.screenMetrics.getHeight() / 2) - (service.screenMetrics.getIconHeight() / 2);
                    } else if (itemY <= (service.screenMetrics.getHeight() / 2) * -1) {
                        itemY =
                                ((service.screenMetrics.getHeight() / 2) * -1) + (service.screenMetrics.getIconHeight() / 2);
                    }
                    // snap to the first cell within half a cell of the drop point
                    int columns = service.screenMetrics.getColumns();
                    int cellCount = columns * service.screenMetrics.getRows();
                    int cell = 0;
                    // Cells are scanned from 0 to columns*rows-1. With 100x100 icons, a drop at
                    // (40, 10) snaps to a cell at (0, 0), since both offsets are within 50.
                    while (true) {
                        if (cell >= cellCount) {
                            break;
                        } else if (StrictMath.abs(service.screenMetrics.getX(cell) - itemX) <= service.screenMetrics.getIconWidth() / 2 &&
                                StrictMath.abs(service.screenMetrics.getY(cell) - itemY) <= service.screenMetrics.getIconHeight() / 2) {
                            itemX = service.screenMetrics.getX(cell);
                            itemY = service.screenMetrics.getY(cell);
                            target = cell;
                            break;
                        } else {
                            cell++;
                        }
                    }
                    // The cell is free and differs from the start cell, so the icon is rebuilt
                    // there.
                    if (!service.icons.containsKey(target) && target != index) {
                        if (editing && addItem != null)
                            addItem.imageView.setImageBitmap(service.addIconBitmaps.normalBitmap);
                        boolean widget = moved.isWidget ? true : false;
                        // The old view is removed and a new view with fresh layout params is made
                        // at the snapped cell, instead of moving the old view.
                        service.windowManager.removeView(moved.imageView);
                        ImageView iconView = service.overlayViewFactory.createIconView();
                        WindowManager.LayoutParams params = OverlayViewFactory.createLayoutParams(service.screenMetrics.getX(target),
                                service.screenMetrics.getY(target),
                                service.screenMetrics.getIconWidth(),
                                service.screenMetrics.getIconHeight());
                        // The holder is recreated with false as its fourth argument, and the old
                        // view's drawable is copied onto the new view.
                        service.icons.put(target,
                                new IconViewHolder(iconView, params, moved.name, false,
                                        moved.channelTitle,
                                        moved.id,
                                        moved.showRssType,
                                        widget));
                        service.icons.get(target).imageView
                                .setImageDrawable(moved.imageView.getDrawable());
                        if (service.icons.get(target).isWidget) {
                            service.icons.get(target).imageView
                                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        // The position is saved through the service and also by an asynchronous
                        // "move" sync that writes the snapped coordinates to the database.
                        service.saveIconPosition((String) moved.name, (int) target);
                        IconDatabase database = IconDatabase.getInstance(service, InAppService.dbLock);
                        int x = itemX;
                        int y = itemY;
                        String name = service.icons.get(target).name;
                        new SyncTask(database, "move", x, y, (String) name, (int) target).execute(new String[] {""});
                        // The new view gets the listeners every placed icon gets.
                        if (widget) {
                            iconView.setOnClickListener(new ItemClickListener(service, target));
                            iconView.setOnLongClickListener(new IconLongClickListener(service));
                            iconView.setOnTouchListener(new IconTouchListener(service, target, true));
                        } else {
                            service.registerIcon(name, target);
                        }
                        service.windowManager.addView(service.icons.get(target).imageView,
                                service.icons.get(target).params);
                        service.dragOverlay.finish(true);
                    } else if (!editing || addItem == null || target != addIndex) {
                        if (editing && addItem != null)
                            addItem.imageView.setImageBitmap(service.addIconBitmaps.normalBitmap);
                        moved.params.x = startX;
                        moved.params.y = startY;
                        try {
                            service.icons.put(index, moved);
                            service.windowManager.updateViewLayout(moved.imageView, moved.params);
                            service.dragOverlay.finish(true);
                        } catch (Exception e) {
                        }
                    } else if (item.name.equals("M")) {
                        service.showStopDialog(service.icons.get(target), index, moved, startX, startY);
                    } else {
                        // dropped on the add icon: delete the dragged entry
                        ApiTask.sendEventCode(service, 5, 41);
                        // A widget also frees its host widget id and removes its WidgetManager
                        // entry by moved.id before the delete is reported.
                        if (moved.isWidget) {
                            InAppService.widgetHost.deleteAppWidgetId(((WidgetSlot) WidgetManager.widgets
                                    .get(moved.id))
                                    .value);
                            WidgetManager.widgets.remove(moved.id);
                            Analytics.sendEventWithLifeDays("Add", "Delete Widget :  " + moved.name);
                        } else {
                            Analytics.sendEventWithLifeDays("Add", "Delete RSS :  " + moved.name);
                        }
                        addItem.imageView.setImageBitmap(service.addIconBitmaps.normalBitmap);
                        IconDatabase database =
                                IconDatabase.getInstance(service, InAppService.dbLock);
                        // The icon count is decremented, then a "delete" sync is queued with the
                        // icon's current params and its original key.
                        database.updateIconCount("delete");
                        database = IconDatabase.getInstance(service, InAppService.dbLock);
                        new SyncTask(database, "delete", moved.params.x, moved.params.y, moved.name,
                                index).execute(new String[] {""});
                        service.windowManager.removeView(moved.imageView);
                        // Removal of the entry is posted, so it runs after this touch event.
                        service.handler.post(new RemoveEntryRunnable(moved.id));
                        service.dragOverlay.finish(true);
                    }
                    // Every drop clears dragging, so the next drag needs a new long press.
                    service.dragging = false;
                    handled = true;
                }
                // After any release the sync view is shown, but only if the service and the config
                // both allow it and it is not already shown.
                boolean syncEnabled = AppConfig.syncEnabled;
                boolean showSync = service.syncAllowed & syncEnabled;
                if (service.syncView != null & showSync &&
                        !service.syncView.isShown()) {
                    service.showSyncView(true);
                    break;
                }
                break;
            }
            // ACTION_MOVE. It acts only while dragging and while the icon's view is shown;
            // otherwise control falls into the empty default and the current handled value is
            // returned.
            case 2: {
                if (service.dragging && service.icons.get(index).imageView.isShown() &&
                        (service.icons.get(index)).imageView.getWindowVisibility() != View.GONE) {
                    // In edit mode the add icon shows the drop image for an "M" icon and the
                    // delete image for any other, matching what a drop on it will do.
                    if (editing) {
                        item = service.icons.get(index);
                        if (addItem != null) {
                            ImageView addIcon;
                            if (service.icons.get(index).name.equals("M")) {
                                addIcon = addItem.imageView;
                                addIcon.setImageBitmap(service.addIconBitmaps.dropBitmap);
                            } else {
                                addIcon = addItem.imageView;
                                addIcon.setImageBitmap(service.addIconBitmaps.deleteBitmap);
                            }
                        }
                    }
                    // The overlay starts once per drag, and itemX/itemY restart from the icon's
                    // current params.
                    if (firstMove) {
                        service.dragOverlay.start(service.icons.get(index), index);
                        itemX = service.icons.get(index).params.x;
                        itemY = service.icons.get(index).params.y;
                        firstMove = false;
                    }
                    if (service.icons.get(index).isWidget) {
                        service.icons.get(index).imageView
                                .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    service.icons.get(index).params.gravity = 0;
                    // Each move adds the raw pointer change since the last event; for example,
                    // going from lastTouchX 200 to raw x 230 moves the icon 30 pixels right.
                    service.icons.get(index).params.x += (int) event.getRawX() -
                            service.lastTouchX;
                    service.icons.get(index).params.y += (int) event.getRawY() -
                            service.lastTouchY;
                    itemX += (int) event.getRawX() - service.lastTouchX;
                    itemY += (int) event.getRawY() - service.lastTouchY;
                    service.windowManager.updateViewLayout(service.icons.get(index).imageView,
                            service.icons.get(index).params);
                    // Saving the pointer position means the next move adds only its own delta.
                    service.lastTouchX = (int) event.getRawX();
                    service.lastTouchY = (int) event.getRawY();
                    handled = true;
                    break;
                }
            }
            default: {
            }
        }
        return handled;
    }
}
