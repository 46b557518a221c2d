/*
 * A long press sets the service's dragging flag, which the icon touch listener checks on move and
 * release. Returning true consumes the long press.
 */
package com.calmenia;

import android.view.View;

public final class IconLongClickListener implements View.OnLongClickListener {
    private InAppService service;

    public IconLongClickListener(InAppService service) {
        this.service = service;
    }

    @Override
    public final boolean onLongClick(View view) {
        service.dragging = true;
        return true;
    }
}
