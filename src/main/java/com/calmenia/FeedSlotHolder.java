/*
 * The constructor builds the row's views in code and exposes them as fields. The picture column is
 * one slot wide at full height, and the text column takes the rest; it holds a header line (title,
 * right-aligned time and a mark a third of a slot wide) above the message. The non-final fields
 * time, postId, fromId, type and date start null, for the code that binds a post to the row.
 */
package com.calmenia;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmenia.core.ScreenMetrics;
import com.calmenia.net.MobiUtils;

import java.util.Date;

/**
 * One row of a feed panel: the sender's picture, their name and the time, the message, and a
 * small action mark; with the post the row shows.
 */
public final class FeedSlotHolder {
    public final View root;
    public final FrameLayout imageFrame;
    public final ImageView image;
    public final TextView title, timeText, message;
    public final ImageView actionView;
    public String time, postId, fromId, type;
    public Date date;

    public FeedSlotHolder(Context context, ScreenMetrics metrics) {
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.WHITE);
        // -1 is MATCH_PARENT in both directions.
        row.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        imageFrame = new FrameLayout(context);
        row.addView(imageFrame, new LinearLayout.LayoutParams(metrics.getSlotWidth(), -1));
        image = new ImageView(context);
        // FIT_START keeps the picture's aspect ratio and pins it to the top-left of the frame.
        image.setScaleType(ImageView.ScaleType.FIT_START);
        imageFrame.addView(image, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(LinearLayout.VERTICAL);
        row.addView(text, new LinearLayout.LayoutParams(0, -1, 1));
        LinearLayout header = new LinearLayout(context);
        text.addView(header);
        title = new TextView(context);
        // Width 0 with weight 1 lets the title take the free space, which pushes the time and the
        // mark to the right end.
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        timeText = new TextView(context);
        timeText.setGravity(Gravity.RIGHT);
        header.addView(timeText);
        actionView = new ImageView(context);
        actionView.setImageBitmap(MobiUtils.loadLocalBitmap(context, "little_m", false, true));
        // A third of a slot on each side, for example 40 by 40 for a slot of 120.
        header.addView(actionView, new LinearLayout.LayoutParams(metrics.getSlotWidth() / 3, metrics.getSlotWidth() / 3));
        message = new TextView(context);
        message.setTextColor(0xff383838);
        text.addView(message);
        root = row;
    }
}
