/*
 * Fills the single text view of a license row holder from the platform's standard text1 id and
 * clears it on unbind. The holder reference is cleared first, so a second unbind throws.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LicenciasOpenSourceAdapter$LicenciasOpenSourceVH_ViewBinding implements Unbinder {
  private LicenciasOpenSourceAdapter.LicenciasOpenSourceVH target;

  public LicenciasOpenSourceAdapter$LicenciasOpenSourceVH_ViewBinding(LicenciasOpenSourceAdapter.LicenciasOpenSourceVH target,
                                                                      View source) {
    this.target = target;

    // Throws if the row has no android.R.id.text1, which simple_list_item_1 provides.
    target.text1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text1'", TextView.class);
  }

  @Override
  public void unbind() {
    LicenciasOpenSourceAdapter.LicenciasOpenSourceVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
  }
}
