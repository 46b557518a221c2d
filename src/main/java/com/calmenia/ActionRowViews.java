/*
 * The constructor builds the row's view tree in code. A white horizontal container holds a square
 * picture one slot wide, a vertical text column that takes all remaining width, and a button image
 * half a slot wide. The public fields expose the parts that callers fill in, and root is the
 * container itself.
 */
package com.calmenia;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmenia.core.ScreenMetrics;
import com.calmenia.net.MobiUtils;

/**
 * One preview row of an article or offer: a picture beside a title and a line under it, with a
 * button mark at the end.
 */
public final class ActionRowViews {
    public final View root;
    public final LinearLayout container;
    public final ImageView image, buttonView;
    public final TextView title, subtitle;

    public ActionRowViews(InAppService service, ScreenMetrics metrics) {
        container = new LinearLayout(service);
        container.setBackgroundColor(Color.WHITE);
        image = new ImageView(service);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture is square at slot width; a slot of 120 gives 120 by 120.
        container.addView(image, new LinearLayout.LayoutParams(metrics.getSlotWidth(), metrics.getSlotWidth()));
        LinearLayout text = new LinearLayout(service);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setPadding(metrics.getPadding(), 0, metrics.getPadding(), 0);
        // Width 0 with weight 1 makes the column take whatever the picture and the button leave;
        // -2 is WRAP_CONTENT height.
        container.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        title = new TextView(service);
        text.addView(title);
        subtitle = new TextView(service);
        // An opaque dark grey in ARGB, so the subtitle reads as secondary to the title.
        subtitle.setTextColor(0xff383838);
        text.addView(subtitle);
        buttonView = new ImageView(service);
        buttonView.setImageBitmap(MobiUtils.loadLocalBitmap(service, "little_m", false, true));
        // Half a slot on each side, for example 60 by 60 for a slot of 120.
        container.addView(buttonView, new LinearLayout.LayoutParams(metrics.getSlotWidth() / 2, metrics.getSlotWidth() / 2));
        root = container;
    }
}
