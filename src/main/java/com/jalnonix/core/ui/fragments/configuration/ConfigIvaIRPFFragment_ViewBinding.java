/*
 * Wires four views of the fragment's layout into its fields and sends taps on the VAT and IRPF
 * name labels to the fragment's onVatClicked and onIrpfClicked. The constructor looks up each view
 * under the source root by id, and the lookup fails at bind time if a required id is missing or
 * has the wrong type. It also keeps the two clickable views so unbind can remove their listeners.
 * unbind nulls every field it set and throws if called a second time.
 */
package com.jalnonix.core.ui.fragments.configuration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ConfigIvaIRPFFragment_ViewBinding implements Unbinder {
  private ConfigIvaIRPFFragment target;

  private View vatNameView;

  private View irpfNameView;

  public ConfigIvaIRPFFragment_ViewBinding(final ConfigIvaIRPFFragment target, View source) {
    this.target = target;

    View view;
    target.autonomoSocietyTextView = Utils.findRequiredViewAsType(source, R.id.tv_autonomo_society_message, "field 'autonomoSocietyTextView'", TextView.class);
    target.irpfSectionViewGroup = Utils.findRequiredViewAsType(source, R.id.layout_irpf, "field 'irpfSectionViewGroup'", ViewGroup.class);
    // One lookup serves both the field and the click target, so the view is found once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_vat_name, "field 'vatNameTextView' and method 'onVatClicked'");
    target.vatNameTextView = Utils.castView(view, R.id.tv_vat_name, "field 'vatNameTextView'", TextView.class);
    vatNameView = view;
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession, so a double tap
    // opens the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVatClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_irpf_name, "field 'irpfNameTextView' and method 'onIrpfClicked'");
    target.irpfNameTextView = Utils.castView(view, R.id.tv_irpf_name, "field 'irpfNameTextView'", TextView.class);
    irpfNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIrpfClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfigIvaIRPFFragment target = this.target;
    // target doubles as the "still bound" flag: once it is null, any further unbind call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autonomoSocietyTextView = null;
    target.irpfSectionViewGroup = null;
    target.vatNameTextView = null;
    target.irpfNameTextView = null;

    // The listeners are removed through the kept views because the fragment's fields were already
    // nulled above.
    vatNameView.setOnClickListener(null);
    vatNameView = null;
    irpfNameView.setOnClickListener(null);
    irpfNameView = null;
  }
}
