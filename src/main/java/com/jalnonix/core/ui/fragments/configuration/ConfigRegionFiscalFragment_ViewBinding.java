/*
 * Connects the region fragment's labels, section layouts and dividers to its fields, and sends
 * taps on the three rows to its click handlers. Each lookup fails at bind time if the id is
 * missing or the view has the wrong type. The three clickable views are kept so unbind can remove
 * their listeners after nulling the fragment's fields. unbind may run only once.
 */
package com.jalnonix.core.ui.fragments.configuration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ConfigRegionFiscalFragment_ViewBinding implements Unbinder {
  private ConfigRegionFiscalFragment target;

  private View fiscalRegionLayoutView;

  private View companyTypeLayoutView;

  private View countryLayoutView;

  public ConfigRegionFiscalFragment_ViewBinding(final ConfigRegionFiscalFragment target,
      View source) {
    this.target = target;

    View view;
    target.countryNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'countryNameTextView'", TextView.class);
    target.fiscalRegionNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_fiscal_region_name, "field 'fiscalRegionNameTextView'", TextView.class);
    target.companyTypeNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_company_type_name, "field 'companyTypeNameTextView'", TextView.class);
    // The region layout is both the fiscalRegionSectionLayout field and the tap target for
    // onFiscalRegionClicked, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.fiscal_region_layout, "field 'fiscalRegionSectionLayout' and method 'onFiscalRegionClicked'");
    target.fiscalRegionSectionLayout = Utils.castView(view, R.id.fiscal_region_layout, "field 'fiscalRegionSectionLayout'", ViewGroup.class);
    fiscalRegionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFiscalRegionClicked();
      }
    });
    // The company type layout likewise serves as the section field and the tap target for
    // onCompanyTypeClicked.
    view = Utils.findRequiredView(source, R.id.company_type_layout, "field 'companyTypeSectionLayout' and method 'onCompanyTypeClicked'");
    target.companyTypeSectionLayout = Utils.castView(view, R.id.company_type_layout, "field 'companyTypeSectionLayout'", ViewGroup.class);
    companyTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompanyTypeClicked();
      }
    });
    // The dividers are only shown and hidden, so they stay plain Views and need no cast.
    target.countryFiscalRegionDivider = Utils.findRequiredView(source, R.id.divider, "field 'countryFiscalRegionDivider'");
    target.fiscalRegionCompanyTypeDivider = Utils.findRequiredView(source, R.id.divider2, "field 'fiscalRegionCompanyTypeDivider'");
    // country_layout has no matching field on the fragment; it is looked up only to attach the
    // listener that calls onCountryClicked.
    view = Utils.findRequiredView(source, R.id.country_layout, "method 'onCountryClicked'");
    countryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCountryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfigRegionFiscalFragment target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryNameTextView = null;
    target.fiscalRegionNameTextView = null;
    target.companyTypeNameTextView = null;
    target.fiscalRegionSectionLayout = null;
    target.companyTypeSectionLayout = null;
    target.countryFiscalRegionDivider = null;
    target.fiscalRegionCompanyTypeDivider = null;

    // All three listeners are removed so the views no longer point back at the fragment after
    // unbinding.
    fiscalRegionLayoutView.setOnClickListener(null);
    fiscalRegionLayoutView = null;
    companyTypeLayoutView.setOnClickListener(null);
    companyTypeLayoutView = null;
    countryLayoutView.setOnClickListener(null);
    countryLayoutView = null;
  }
}
