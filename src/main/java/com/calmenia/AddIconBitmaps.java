package com.calmenia;

import android.graphics.Bitmap;

import com.calmenia.net.MobiUtils;

/**
 * The ADD icon's images: as it is, as the drop target for M, and as the delete target.
 */
public final class AddIconBitmaps {
    public final Bitmap normalBitmap, dropBitmap, deleteBitmap;

    /**
     * All three images are loaded up front, so changing the icon's state loads nothing.
     */
    AddIconBitmaps(InAppService service) {
        normalBitmap = MobiUtils.loadLocalBitmap(service, "add", false, true);
        dropBitmap = MobiUtils.loadLocalBitmap(service, "add_drop", false, true);
        deleteBitmap = MobiUtils.loadLocalBitmap(service, "add_delete", false, true);
    }
}
