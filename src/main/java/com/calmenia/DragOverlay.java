package com.calmenia;

/**
 * While an icon is dragged the other icons fade, so the free cells show; finishing brings them
 * back.
 */
public final class DragOverlay {
    private final InAppService service;

    DragOverlay(InAppService service) {
        this.service = service;
    }

    public void start(IconViewHolder dragged, int index) {
        for (IconViewHolder holder : service.icons.values()) {
            // The dragged icon and the ADD icon, the drop target, stay fully visible.
            if (holder != dragged && !holder.name.equals("ADD")) {
                holder.imageView.setAlpha(0.4f);
            }
        }
    }

    public void finish(boolean visible) {
        for (IconViewHolder holder : service.icons.values()) {
            // finish(false) hides every icon, including the dragged one and ADD. finish(true)
            // brings them all back to full.
            holder.imageView.setAlpha(visible ? 1f : 0f);
        }
    }
}
