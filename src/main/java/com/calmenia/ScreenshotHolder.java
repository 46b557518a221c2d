package com.calmenia;

import android.graphics.drawable.BitmapDrawable;

import com.calmenia.net.MobiUtils;

/**
 * The picture put beside the post and tweet bars.
 */
public final class ScreenshotHolder {
    public final BitmapDrawable screenshot;

    ScreenshotHolder(InAppService service) {
        // Loaded once per holder, so the bundled picture is not read again for each bar.
        screenshot = new BitmapDrawable(service.getResources(), MobiUtils.loadLocalBitmap(service, "little_m", false, true));
    }
}
