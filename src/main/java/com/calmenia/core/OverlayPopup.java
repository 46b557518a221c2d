/*
 * Wraps a PopupWindow created from the given context and installs OutsideTouchListener as its
 * touch interceptor. onDismiss is an empty hook for subclasses.
 */
package com.calmenia.core;

import android.content.Context;
import android.widget.PopupWindow;

public class OverlayPopup {
    private PopupWindow popupWindow;
    private NameHolder nameHolder = new NameHolder();

    public OverlayPopup(Context context) {
        this.popupWindow = new PopupWindow(context);
        this.nameHolder.setName("dana cole");
        this.popupWindow.setTouchInterceptor(new OutsideTouchListener());
    }

    protected void onDismiss() {
    }
}
