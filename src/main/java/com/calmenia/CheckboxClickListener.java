/*
 * Toggles the stop-dialog checkbox on a tap. The background image is chosen from the state before
 * the tap, and the selected flag is flipped afterwards, so the image and the flag stay in step.
 */
package com.calmenia;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.calmenia.net.MobiUtils;

final class CheckboxClickListener implements View.OnClickListener {
  CheckboxClickListener(InAppService service) {
    this.service = service;
  }

  private InAppService service;

  public final void onClick(View view) {
    // Views tagged anything other than "Checkbox" are ignored.
    if (((String) view.getTag()).equals("Checkbox")) {
      // Not yet selected means this tap selects it, so the "on" image is shown.
      if (!service.confirmDialog.checkbox.getSelected()) {
        service.confirmDialog.checkbox.setBackgroundDrawable(new BitmapDrawable(
            MobiUtils.loadLocalBitmap(this.service, "popup_stopdialog_checkbox_on", false, true)));
      } else {
        service.confirmDialog.checkbox.setBackgroundDrawable(new BitmapDrawable(
            MobiUtils.loadLocalBitmap(this.service, "popup_stopdialog_checkbox", false, true)));
      }
      service.confirmDialog.checkbox.markSelected(!service.confirmDialog.checkbox.getSelected());
      return;
    }
  }
}
