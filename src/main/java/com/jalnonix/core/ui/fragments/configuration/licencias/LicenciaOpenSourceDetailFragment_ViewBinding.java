/*
 * Binds the detail fragment's single TextView by id when constructed, and nulls it again on
 * unbind. A second unbind throws.
 */
package com.jalnonix.core.ui.fragments.configuration.licencias;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class LicenciaOpenSourceDetailFragment_ViewBinding implements Unbinder {
  private LicenciaOpenSourceDetailFragment target;

  public LicenciaOpenSourceDetailFragment_ViewBinding(LicenciaOpenSourceDetailFragment target,
      View source) {
    this.target = target;

    target.textViewDetailLicencia = Utils.findRequiredViewAsType(source, R.id.textViewDetailLicencia, "field 'textViewDetailLicencia'", TextView.class);
  }

  @Override
  public void unbind() {
    LicenciaOpenSourceDetailFragment target = this.target;
    // target is cleared on the first unbind, so a repeat call throws here instead of nulling
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewDetailLicencia = null;
  }
}
