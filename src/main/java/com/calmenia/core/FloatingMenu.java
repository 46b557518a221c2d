/*
 * Builds the floating overlay menu for an InAppService and restores it from saved descriptors.
 * createMenuItems turns the screen size class and ScreenMetrics into grid slot indexes and stores
 * UrlBuilder descriptors in service.menuItems. refreshMenu walks service.savedMenuItems and sends
 * each entry to one of several paths by its type: channel groups post a message, content items go
 * through the service's add methods, and the six fixed menu items are collected and drawn after
 * the loop. Every icon drawn here is put into service.icons under its slot and recorded in
 * IconDatabase. refreshMenu also adds the small M button to the window manager on each call.
 */
package com.calmenia.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calmenia.ChannelRegistry;
import com.calmenia.DragTouchListener;
import com.calmenia.ChannelInfo;
import com.calmenia.IconLongClickListener;
import com.calmenia.IconViewHolder;
import com.calmenia.InAppService;
import com.calmenia.MatrixToggleClickListener;
import com.calmenia.database.IconDatabase;
import com.calmenia.net.MobiUtils;
import com.calmenia.request.UrlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FloatingMenu {
    /**
     * Converts slot indexes into pixel x/y and supplies the column count, icon sizes and screen
     * size; every position in this class is a slot index passed through it.
     */
    private ScreenMetrics metrics;
    /**
     * Each method calls get() and uses the service directly, so these methods work only while the
     * service is still alive.
     */
    private WeakReference<InAppService> serviceRef;
    /**
     * Replaced in the constructor. A value other than 2, 3 or 4 leaves every slot in
     * createMenuItems at 0 and bigM null.
     */
    private int screenLayoutSize = 1;
    
    /**
     * The context must be an InAppService, because the cast throws ClassCastException for any
     * other Context.
     */
    public FloatingMenu(Context activity, ScreenMetrics metrics) {
        InAppService service = (InAppService) activity;
        this.serviceRef = new WeakReference<InAppService>(service);
        this.metrics = metrics;
        // The mask keeps only the screen size class of the configuration: 2 is normal, 3
        // large, 4 extra large. The fixed grid offsets below depend on this value.
        screenLayoutSize = this.serviceRef.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
    
    /**
     * Replaces service.menuItems with ten descriptors, or eleven when statistics are on. With base
     * slot k (5, 7 or 9 by size class), row 0 holds facebook k-3, offerwall k-2, channel 9 k-1 and
     * big M k. Row 1 holds twitter, channel 15 and add at k-2, k-1 and k. Row 2 holds channel 0
     * and channel 5, row 3 holds search at k, and row 4 holds the switch at k. Example: 6 columns
     * on a normal screen gives add 11, channel 5 17, search 23.
     */
    public final void createMenuItems() {
        InAppService service = this.serviceRef.get();
        service.menuItems = new ArrayList<>();
        UrlBuilder bigM = null;
        int addPos = 0;
        int channel15Pos = 0;
        int facebookPos = 0;
        int channel9Pos = 0;
        int channel5Pos = 0;
        int channel0Pos = 0;
        int twitterPos = 0;
        int offerwallPos = 0;
        int searchPos = 0;
        // Grid slots are offset by the screen size class
        if (screenLayoutSize == 2) {
            searchPos = metrics.getColumns() * 3 + 5;
            addPos = metrics.getColumns() + 5;
            facebookPos = 2;
            channel15Pos = metrics.getColumns() + 5 - 1;
            channel9Pos = 4;
            channel5Pos = metrics.getColumns() * 2 + 5;
            channel0Pos = metrics.getColumns() * 2 + 5 - 1;
            twitterPos = metrics.getColumns() + 5 - 2;
            offerwallPos = 3;
            bigM = new UrlBuilder(metrics.getX(5), metrics.getY(5), "big_m", -1, "M", 5);
        } else if (screenLayoutSize == 3) {
            searchPos = metrics.getColumns() * 3 + 7;
            addPos = metrics.getColumns() + 7;
            facebookPos = 4;
            channel15Pos = metrics.getColumns() + 7 - 1;
            channel9Pos = 6;
            channel5Pos = metrics.getColumns() * 2 + 7;
            channel0Pos = metrics.getColumns() * 2 + 7 - 1;
            twitterPos = metrics.getColumns() + 7 - 2;
            offerwallPos = 5;
            bigM = new UrlBuilder(metrics.getX(7), metrics.getY(7), "big_m", -1, "M", 7);
        } else if (screenLayoutSize == 4) {
            searchPos = metrics.getColumns() * 3 + 9;
            addPos = metrics.getColumns() + 9;
            facebookPos = 6;
            channel15Pos = metrics.getColumns() + 9 - 1;
            channel9Pos = 8;
            channel5Pos = metrics.getColumns() * 2 + 9;
            channel0Pos = metrics.getColumns() * 2 + 9 - 1;
            twitterPos = metrics.getColumns() + 9 - 2;
            offerwallPos = 7;
            bigM = new UrlBuilder(metrics.getX(9), metrics.getY(9), "big_m", -1, "M", 9);
        }
        UrlBuilder searchItem = new UrlBuilder(metrics.getX(searchPos), metrics.getY(searchPos), "search", -1, "SEARCH", searchPos);
        UrlBuilder addItem = new UrlBuilder(metrics.getX(addPos), metrics.getY(addPos), "add", -1, "ADD", addPos);
        UrlBuilder facebookItem = new UrlBuilder(metrics.getX(facebookPos), metrics.getY(facebookPos), "facebook_s", -1, "FACEBOOK", facebookPos);
        // Channel items take their icon name and type from ChannelRegistry entries 15, 9, 5 and 0
        // and keep that index as their channel index. The fixed items use -1 instead.
        UrlBuilder channel15Item = new UrlBuilder(metrics.getX(channel15Pos), metrics.getY(channel15Pos), ((ChannelInfo) ChannelRegistry.channels.get(15)).iconName, 15, ((ChannelInfo) ChannelRegistry.channels.get(15)).type, channel15Pos);
        UrlBuilder channel9Item = new UrlBuilder(metrics.getX(channel9Pos), metrics.getY(channel9Pos), ((ChannelInfo) ChannelRegistry.channels.get(9)).iconName, 9, ((ChannelInfo) ChannelRegistry.channels.get(9)).type, channel9Pos);
        UrlBuilder channel5Item = new UrlBuilder(metrics.getX(channel5Pos), metrics.getY(channel5Pos), ((ChannelInfo) ChannelRegistry.channels.get(5)).iconName, 5, ((ChannelInfo) ChannelRegistry.channels.get(5)).type, channel5Pos);
        UrlBuilder channel0Item = new UrlBuilder(metrics.getX(channel0Pos), metrics.getY(channel0Pos), ((ChannelInfo) ChannelRegistry.channels.get(0)).iconName, 0, ((ChannelInfo) ChannelRegistry.channels.get(0)).type, channel0Pos);
        UrlBuilder twitterItem = new UrlBuilder(metrics.getX(twitterPos), metrics.getY(twitterPos), "twitter_s", -1, "TWITTER", twitterPos);
        UrlBuilder offerwallItem = new UrlBuilder(metrics.getX(offerwallPos), metrics.getY(offerwallPos), "icon_offer_wall", -1, "OFFERWALL", offerwallPos);
        // List order is the order in which the items are saved and later replayed by refreshMenu.
        service.menuItems.add(bigM);
        service.menuItems.add(searchItem);
        service.menuItems.add(addItem);
        service.menuItems.add(facebookItem);
        service.menuItems.add(channel15Item);
        service.menuItems.add(channel9Item);
        service.menuItems.add(channel5Item);
        service.menuItems.add(channel0Item);
        service.menuItems.add(twitterItem);
        service.menuItems.add(offerwallItem);
        // The switch item sits one row below search, at columns*4 plus the same base slot.
        if (AppConfig.sendingStatistics) {
            int switchPos = 0;
            if (screenLayoutSize == 2) {
                switchPos = metrics.getColumns() * 4 + 5;
            } else if (screenLayoutSize == 3) {
                switchPos = metrics.getColumns() * 4 + 7;
            } else if (screenLayoutSize == 4) {
                switchPos = metrics.getColumns() * 4 + 9;
            }
            this.serviceRef.get().menuItems.add(new UrlBuilder(metrics.getX(switchPos), metrics.getY(switchPos), "red_surprise", -1, "SWITCH_OFFERWALL", switchPos));
        }
    }
    
    /**
     * Rebuilds the icons from service.savedMenuItems, which must be populated first. The six fixed
     * types are only remembered during the loop and drawn afterwards, so every other icon is
     * placed before them. If a fixed type appears twice, the later entry wins.
     */
    public final void refreshMenu() {
        int nextIndex = 0;
        InAppService service = this.serviceRef.get();
        UrlBuilder mItem = null;
        UrlBuilder searchItem = null;
        UrlBuilder addItem = null;
        UrlBuilder facebookItem = null;
        UrlBuilder twitterItem = null;
        UrlBuilder offerwallItem = null;
        while (true) {
            int index = nextIndex;
            if (index >= service.savedMenuItems.size()) {
                break;
            } else if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("M")) {
                mItem = (UrlBuilder) service.savedMenuItems.get(index);
            } else if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("SEARCH")) {
                searchItem = (UrlBuilder) service.savedMenuItems.get(index);
            } else if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("ADD")) {
                addItem = (UrlBuilder) service.savedMenuItems.get(index);
            } else if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("FACEBOOK")) {
                facebookItem = (UrlBuilder) service.savedMenuItems.get(index);
            } else if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("TWITTER")) {
                twitterItem = (UrlBuilder) service.savedMenuItems.get(index);
            } else if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("OFFERWALL")) {
                offerwallItem = (UrlBuilder) service.savedMenuItems.get(index);
            } else if (((UrlBuilder) service.savedMenuItems.get(index)).getGroupId() > 0) {
                service.postMessage(15, ((UrlBuilder) service.savedMenuItems.get(index)).getGroupId());
            } else {
                if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("DUMMY0") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("DUMMY0") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("DUMMY0") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("DUMMY0") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("DUMMY0") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("DUMMY0")) {
                    UrlBuilder dummyItem = (UrlBuilder) service.savedMenuItems.get(index);
                    if (dummyItem != null) {
                        int position = dummyItem.getPosition();
                        // Dummy holders get no bitmap and are not passed to registerIcon. They are
                        // still stored in service.icons and in the database with their own channel
                        // index.
                        this.serviceRef.get().icons.put(position, new IconViewHolder(this.serviceRef.get().overlayViewFactory.createIconView(), OverlayViewFactory.createLayoutParams(metrics.getX(position), metrics.getY(position), metrics.getIconWidth(), metrics.getIconHeight()), dummyItem.getType(), false, dummyItem.getIconName(), dummyItem.getChannelIndex(), IconViewHolder.TYPE_DUMMY, false));
                        // Every icon built in this class follows the same database sequence:
                        // getInstance, then updateIconCount("add"), then insertIcon.
                        IconDatabase.getInstance(this.serviceRef.get(), InAppService.dbLock);
                        IconDatabase.updateIconCount("add");
                        IconDatabase.getInstance(this.serviceRef.get(), InAppService.dbLock).insertIcon(dummyItem.getX(), dummyItem.getY(), dummyItem.getIconName(), dummyItem.getChannelIndex(), dummyItem.getType(), position, -1);
                    }
                } else {
                    // These six content types go through the service's silent add path. Any type
                    // not matched anywhere in this chain falls through to the plain addIcon path.
                    if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("CELEBS") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("COUPONS") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("JOKES") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("FINANCE") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("VIDEOS") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("SHOPPING")) {
                        service.addIconSilently((UrlBuilder) service.savedMenuItems.get(index));
                    } else {
                        // Surprise and switch entries share addMenuItemView and so get the
                        // TYPE_SURPRISE holder.
                        if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("SURPRISE1") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("SURPRISE2") || ((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("SURPRISE3")) {
                            addMenuItemView((UrlBuilder) service.savedMenuItems.get(index));
                        } else if (((UrlBuilder) service.savedMenuItems.get(index)).getType().equals("SWITCH_OFFERWALL")) {
                            addMenuItemView((UrlBuilder) service.savedMenuItems.get(index));
                        } else {
                            service.addIcon((UrlBuilder) service.savedMenuItems.get(index));
                        }
                    }
                }
            }
            nextIndex = index + 1;
        }
        // On screenSize 3 the small M grows by 1.2, so a 100 px icon becomes 120 px.
        int smallSize = metrics.getIconSize();
        if (service.screenSize == 3) {
            smallSize = (int) (smallSize * 1.2d);
        }
        // Overlay window of type 2003 (TYPE_SYSTEM_ALERT) with flags 40 (FLAG_NOT_FOCUSABLE plus
        // FLAG_NOT_TOUCH_MODAL) and format -3 (PixelFormat.TRANSLUCENT).
        service.iconParams = new WindowManager.LayoutParams(smallSize, smallSize, 2003, 40, -3);
        // With no gravity, x and y are offsets from the screen center. Example: width 1080 and
        // icon 100 give x = 490, putting the right edge flush with the screen. Height 1920 gives y
        // = -(0.7*960 + 50) = -722, which places it well above center.
        service.iconParams.gravity = 0;
        service.iconParams.setTitle("SMALL_M");
        service.iconParams.x = (metrics.getWidth() / 2) - (metrics.getIconSize() / 2);
        // The integer divisions h/2 and iconSize/2 happen before the conversion to double.
        service.iconParams.y = (int) (0.0d - (0.7d * ((double) (metrics.getHeight() / 2)) + ((double) (metrics.getIconSize() / 2))));
        service.smallIconView = new ImageView(service);
        service.smallIconView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        ImageView imageView = service.smallIconView;
        Resources resources = service.getResources();
        Bitmap littleMBitmap = MobiUtils.loadLocalBitmap(service, "little_m", false, true);
        imageView.setBackgroundDrawable(new BitmapDrawable(resources, littleMBitmap));
        // Alpha 190 out of 255 leaves the button about three quarters opaque.
        service.smallIconView.getBackground().setAlpha(190);
        // Tap, long press and drag each get their own listener, all bound to the service.
        service.smallIconView.setOnClickListener(
			new MatrixToggleClickListener(service));
        service.smallIconView.setOnLongClickListener(new IconLongClickListener(service));
        service.smallIconView.setOnTouchListener(new DragTouchListener(service));
        // Adds the button as a new overlay window using iconParams.
        service.windowManager.addView(service.smallIconView, service.iconParams);
        // The fixed items differ only in their holder type constant. All of them store channel
        // index -1 in the database, whatever their descriptor holds.
        if (searchItem != null) {
            int position = searchItem.getPosition();
            IconViewHolder holder = new IconViewHolder(service.overlayViewFactory.createIconView(), OverlayViewFactory.createLayoutParams(metrics.getX(position), metrics.getY(position), metrics.getIconWidth(), metrics.getIconHeight()), searchItem.getType(), false, searchItem.getIconName(), searchItem.getChannelIndex(), IconViewHolder.TYPE_SEARCH, false);
            holder.imageView.setImageBitmap(MobiUtils.loadLocalBitmap(service, searchItem.getIconName(), false, true));
            service.icons.put(position, holder);
            service.registerIcon(searchItem.getType(), position);
            IconDatabase.getInstance(service, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance(service, InAppService.dbLock).insertIcon(searchItem.getX(), searchItem.getY(), searchItem.getIconName(), -1, searchItem.getType(), position, -1);
        }
        if (mItem != null) {
            int position = mItem.getPosition();
            // The big M holder uses type 0 rather than a named constant.
            IconViewHolder holder = new IconViewHolder(service.overlayViewFactory.createIconView(), OverlayViewFactory.createLayoutParams(metrics.getX(position), metrics.getY(position), metrics.getIconWidth(), metrics.getIconHeight()), mItem.getType(), false, mItem.getIconName(), mItem.getChannelIndex(), 0, false);
            int appIconResId = MobiUtils.getAppIconResId(service);
            new MobiUtils();
            Bitmap bigMBitmap;
            // The big M icon is built from the app icon once and cached as bigm.jpg
            if (MobiUtils.getBooleanPref(service, "is_icon_availible")) {
                bigMBitmap = MobiUtils.loadLocalBitmap(service, "bigm", false, false);
            } else {
                Bitmap appIcon = BitmapFactory.decodeResource(service.getResources(), appIconResId);
                if (appIcon != null) {
                    try {
                        // Composite canvas 1.2 times the app icon. Example: a 96x96 icon gives a
                        // 115x115 canvas (115.2 truncated), an inset of (115-96)/2 = 9, and an 18
                        // px border stroke.
                        int width = (int) (appIcon.getWidth() * 1.2d);
                        int height = (int) (appIcon.getHeight() * 1.2d);
                        bigMBitmap = Bitmap.createBitmap(width, height, appIcon.getConfig());
                        Canvas canvas = new Canvas(bigMBitmap);
                        // The white shadow is stretched over the whole canvas first so the icon is
                        // drawn on top of it.
                        canvas.drawBitmap(Bitmap.createScaledBitmap(MobiUtils.loadLocalBitmap(service, "shadowall_white", false, true), width, height, true), 0.0f, 0.0f, null);
                        Bitmap scaledIcon = Bitmap.createScaledBitmap(appIcon, appIcon.getWidth(), appIcon.getHeight(), true);
                        int inset = (width - scaledIcon.getWidth()) / 2;
                        canvas.drawBitmap(scaledIcon, (float) inset, (float) ((height - scaledIcon.getHeight()) / 2), null);
                        Paint paint = new Paint();
                        paint.setColor(Color.parseColor("#F0F0F0"));
                        paint.setStrokeWidth((float) (inset * 2));
                        // drawLines takes four floats per segment, giving four segments along the
                        // left, bottom, right and top edges. The stroke is centred on each edge,
                        // so half its width, one inset, falls inside and covers the margin around
                        // the icon.
                        canvas.drawLines(new float[]{0.0f, 0.0f, 0.0f, (float) height, 0.0f, (float) height, (float) width, (float) height, (float) width, (float) height, (float) width, 0.0f, (float) width, 0.0f, 0.0f, 0.0f}, paint);
                        // The close mark is scaled to half the canvas and drawn in the top-right
                        // corner.
                        Bitmap closeIcon = Bitmap.createScaledBitmap(MobiUtils.loadLocalBitmap(service, "close_matrix_x", false, true), width / 2, height / 2, true);
                        canvas.drawBitmap(closeIcon, (float) (width - closeIcon.getWidth()), 0.0f, null);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // JPEG at quality 50 drops transparency, so the saved file is fully
                        // opaque.
                        bigMBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        StringBuilder sb = new StringBuilder();
                        // The file name is appended directly, so filesDir must already end with a
                        // separator.
                        sb.append(AppConfig.filesDir);
                        sb.append("bigm.jpg");
                        String path = sb.toString();
                        File file = new File(path);
                        file.createNewFile();
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(byteArray);
                        fileOutputStream.close();
                        // The flag is set only after the write succeeds. Any exception in this
                        // block leaves it false, so the next refresh composes the icon again.
                        MobiUtils.saveBooleanPref(service, "is_icon_availible", true);
                    } catch (Exception e) {
                        Bitmap closeIcon = MobiUtils.loadLocalBitmap(service, "close_matrix_x", false, true);
                        bigMBitmap = Bitmap.createBitmap(closeIcon.getWidth(), closeIcon.getHeight(), closeIcon.getConfig());
                        Canvas canvas = new Canvas(bigMBitmap);
                        Paint paint = new Paint();
                        paint.setColor(Color.BLACK);
                        paint.setTextSize(26.0f);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setStrokeCap(Paint.Cap.BUTT);
                        paint.setStrokeWidth(22.0f);
                        paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC));
                        canvas.drawBitmap(Bitmap.createScaledBitmap(closeIcon, (int) (closeIcon.getWidth() * 0.8d), (int) (closeIcon.getWidth() * 0.8d), false), (int) (closeIcon.getWidth() * 0.2d), 0.0f, null);
                        String appName = MobiUtils.getAppName(service);
                        if (appName.length() > 6) {
                            appName = appName.replaceFirst(" ", "\n");
                        }
                        canvas.drawText(appName, (float) (closeIcon.getWidth() / 2), (float) closeIcon.getHeight(), paint);
                    }
                } else {
                    Bitmap closeIcon = MobiUtils.loadLocalBitmap(service, "close_matrix_x", false, true);
                    bigMBitmap = Bitmap.createBitmap(closeIcon.getWidth(), closeIcon.getHeight(), closeIcon.getConfig());
                    Canvas canvas = new Canvas(bigMBitmap);
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(26.0f);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    paint.setStrokeWidth(22.0f);
                    paint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC));
                    canvas.drawBitmap(Bitmap.createScaledBitmap(closeIcon, (int) (closeIcon.getWidth() * 0.8d), (int) (closeIcon.getWidth() * 0.8d), false), (int) (closeIcon.getWidth() * 0.2d), 0.0f, null);
                    String appName = MobiUtils.getAppName(service);
                    if (appName.length() > 6) {
                        appName = appName.replaceFirst(" ", "\n");
                    }
                    canvas.drawText(appName, (float) (closeIcon.getWidth() / 2), (float) closeIcon.getHeight(), paint);
                }
            }
            holder.imageView.setImageBitmap(bigMBitmap);
            service.icons.put(position, holder);
            service.registerIcon(mItem.getType(), position);
            IconDatabase.getInstance(service, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance(service, InAppService.dbLock).insertIcon(mItem.getX(), mItem.getY(), mItem.getIconName(), -1, mItem.getType(), position, -1);
        }
        if (addItem != null) {
            int position = addItem.getPosition();
            IconViewHolder holder = new IconViewHolder(service.overlayViewFactory.createIconView(), OverlayViewFactory.createLayoutParams(metrics.getX(position), metrics.getY(position), metrics.getIconWidth(), metrics.getIconHeight()), addItem.getType(), false, addItem.getIconName(), addItem.getChannelIndex(), IconViewHolder.TYPE_ADD, false);
            holder.imageView.setImageBitmap(MobiUtils.loadLocalBitmap(service, addItem.getIconName(), false, true));
            service.icons.put(position, holder);
            service.registerIcon(addItem.getType(), position);
            IconDatabase.getInstance(service, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance(service, InAppService.dbLock).insertIcon(addItem.getX(), addItem.getY(), addItem.getIconName(), -1, addItem.getType(), position, -1);
        }
        if (facebookItem != null) {
            int position = facebookItem.getPosition();
            IconViewHolder holder = new IconViewHolder(service.overlayViewFactory.createIconView(), OverlayViewFactory.createLayoutParams(metrics.getX(position), metrics.getY(position), metrics.getIconWidth(), metrics.getIconHeight()), facebookItem.getType(), false, facebookItem.getIconName(), facebookItem.getChannelIndex(), IconViewHolder.TYPE_FACEBOOK, false);
            holder.imageView.setImageBitmap(MobiUtils.loadLocalBitmap(service, facebookItem.getIconName(), false, true));
            service.icons.put(position, holder);
            service.registerIcon(facebookItem.getType(), position);
            IconDatabase.getInstance(service, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance(service, InAppService.dbLock).insertIcon(facebookItem.getX(), facebookItem.getY(), facebookItem.getIconName(), -1, facebookItem.getType(), position, -1);
        }
        if (twitterItem != null) {
            int position = twitterItem.getPosition();
            IconViewHolder holder = new IconViewHolder(service.overlayViewFactory.createIconView(), OverlayViewFactory.createLayoutParams(metrics.getX(position), metrics.getY(position), metrics.getIconWidth(), metrics.getIconHeight()), twitterItem.getType(), false, twitterItem.getIconName(), twitterItem.getChannelIndex(), IconViewHolder.TYPE_TWITTER, false);
            holder.imageView.setImageBitmap(MobiUtils.loadLocalBitmap(service, twitterItem.getIconName(), false, true));
            service.icons.put(position, holder);
            service.registerIcon(twitterItem.getType(), position);
            IconDatabase.getInstance(service, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance(service, InAppService.dbLock).insertIcon(twitterItem.getX(), twitterItem.getY(), twitterItem.getIconName(), -1, twitterItem.getType(), position, -1);
        }
        if (offerwallItem != null) {
            int position = offerwallItem.getPosition();
            IconViewHolder holder = new IconViewHolder(service.overlayViewFactory.createIconView(), OverlayViewFactory.createLayoutParams(metrics.getX(position), metrics.getY(position), metrics.getIconWidth(), metrics.getIconHeight()), offerwallItem.getType(), false, offerwallItem.getIconName(), offerwallItem.getChannelIndex(), IconViewHolder.TYPE_OFFERWALL, false);
            holder.imageView.setImageBitmap(MobiUtils.loadLocalBitmap(service, offerwallItem.getIconName(), false, true));
            service.icons.put(position, holder);
            service.registerIcon(offerwallItem.getType(), position);
            IconDatabase.getInstance(service, InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance(service, InAppService.dbLock).insertIcon(offerwallItem.getX(), offerwallItem.getY(), offerwallItem.getIconName(), -1, offerwallItem.getType(), position, -1);
        }
    }
    
    /**
     * Counts entries whose type is one of the six fixed types and returns true only when the count
     * is exactly 6. Duplicates count too: two M entries plus ADD, SEARCH, OFFERWALL and FACEBOOK
     * return true with TWITTER absent, and seven matches return false.
     */
    public static boolean hasAllMenuItems(List list) {
        int count = 0;
        boolean found = false;
        for (int i = 0; i < list.size(); i++) {
            // The non-short-circuit | evaluates all six equals calls for every entry.
            if ((((UrlBuilder) list.get(i)).getType().equals("M") | ((UrlBuilder) list.get(i)).getType().equals("ADD") | ((UrlBuilder) list.get(i)).getType().equals("SEARCH") | ((UrlBuilder) list.get(i)).getType().equals("OFFERWALL") | ((UrlBuilder) list.get(i)).getType().equals("FACEBOOK")) | ((UrlBuilder) list.get(i)).getType().equals("TWITTER")) {
                count++;
            }
        }
        if (count == 6) {
            return true;
        }
        return found;
    }
    
    /**
     * A null descriptor is ignored. Unlike the fixed items, the descriptor's own channel index is
     * written to the database.
     */
    private void addMenuItemView(UrlBuilder urlBuilder) {
        if (urlBuilder != null) {
            int position = urlBuilder.getPosition();
            IconViewHolder holder = new IconViewHolder(this.serviceRef.get().overlayViewFactory.createIconView(), OverlayViewFactory.createLayoutParams(metrics.getX(position), metrics.getY(position), metrics.getIconWidth(), metrics.getIconHeight()), urlBuilder.getType(), false, urlBuilder.getIconName(), urlBuilder.getChannelIndex(), IconViewHolder.TYPE_SURPRISE, false);
            holder.imageView.setImageBitmap(MobiUtils.loadLocalBitmap(this.serviceRef.get(), urlBuilder.getIconName(), false, true));
            this.serviceRef.get().icons.put(position, holder);
            this.serviceRef.get().registerIcon(urlBuilder.getType(), position);
            IconDatabase.getInstance(this.serviceRef.get(), InAppService.dbLock);
            IconDatabase.updateIconCount("add");
            IconDatabase.getInstance(this.serviceRef.get(), InAppService.dbLock).insertIcon(urlBuilder.getX(), urlBuilder.getY(), urlBuilder.getIconName(), urlBuilder.getChannelIndex(), urlBuilder.getType(), position, -1);
        }
    }
}
