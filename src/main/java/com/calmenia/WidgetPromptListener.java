package com.calmenia;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * The On-Top-Widget prompt's buttons, told apart by their tags: "Yes" removes the prompt, drops
 * the timer and launches the service; "No" only removes the prompt.
 */
final class WidgetPromptListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(MobarioService.widgetDialog);
        // The prompt is removed for either button. A button with any other tag, or none, acts as
        // No.
        if ("Yes".equals(view.getTag())) {
            MobarioService.deleteTimerFile();
            MobarioService.launchService();
        }
    }
}
