/*
 * ButterKnife binding for DiskFragment: the constructor assigns the overlay and speed dial views
 * found by id to the fragment's fields, and unbind nulls them and may run only once.
 */
package com.jalnonix.core.ui.fragments.virtualdisk;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class DiskFragment_ViewBinding implements Unbinder {
  private DiskFragment target;

  public DiskFragment_ViewBinding(DiskFragment target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the quoted text names the field in
    // that message.
    target.speedDialOverlayLayout = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'speedDialOverlayLayout'", SpeedDialOverlayLayout.class);
    target.speedDialView = Utils.findRequiredViewAsType(source, R.id.speed_dial_view, "field 'speedDialView'", SpeedDialView.class);
  }

  @Override
  public void unbind() {
    DiskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speedDialOverlayLayout = null;
    target.speedDialView = null;
  }
}
