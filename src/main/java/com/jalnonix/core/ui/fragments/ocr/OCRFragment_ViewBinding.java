/*
 * Binds the OCR list fragment's speed dial and its overlay layout to the fragment's fields, on top
 * of the base list fragment's bindings. unbind clears both fields and then the base bindings.
 */
package com.jalnonix.core.ui.fragments.ocr;

import android.view.View;

import butterknife.internal.Utils;

import com.jalnonix.core.ui.fragments.BaseListFragment_ViewBinding;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class OCRFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private OCRFragment target;

  public OCRFragment_ViewBinding(OCRFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has a different type, using
    // the quoted field name in its message.
    target.speedDialView = Utils.findRequiredViewAsType(source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class);
    target.speedDialOverlayLayout = Utils.findRequiredViewAsType(source, R.id.speedDialOverlayLayout, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class);
  }

  @Override
  public void unbind() {
    OCRFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speedDialView = null;
    target.speedDialOverlayLayout = null;

    // The base bindings are cleared only after this class's own fields.
    super.unbind();
  }
}
