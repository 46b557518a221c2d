/*
 * When an AlertDialog is shown, clears the negative button's background, gives the positive button
 * a fixed color and attaches a PressHighlighter that recolors it while pressed. getButton returns
 * the buttons only once the dialog is shown, hence the OnShowListener.
 */
package com.calmenia.net;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;

// Referenced classes of package com.calmenia.net:
//            PressHighlighter

final class DialogButtonStyler
        implements DialogInterface.OnShowListener {

    public final void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor("#C0C0C0"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnTouchListener(new PressHighlighter());
    }
}
