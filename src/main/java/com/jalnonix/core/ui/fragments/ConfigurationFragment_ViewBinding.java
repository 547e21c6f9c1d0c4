/*
 * Connects ConfigurationFragment's view fields and click handlers to a view tree. The constructor
 * looks up each required view by id and assigns it to the fragment's field. It attaches a
 * debouncing listener to each clickable row that calls the matching handler, keeping those rows so
 * unbind can detach them. unbind clears the fields and listeners and may run only once per
 * instance.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class ConfigurationFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; null after unbind, which also marks the binding as cleared.
   */
  private ConfigurationFragment target;

  /**
   * Clickable rows kept only so unbind can remove their listeners.
   */
  private View viewChangeUserTimezone;

  private View viewChangeCompanyTimezone;

  private View viewUpdatePlanType;

  private View viewCambiarRegionFiscal;

  private View viewCambiarPassword;

  private View viewCambiarIdioma;

  private View viewCambiarDatosFacturacion;

  private View viewLicenciasOpenSource;

  private View viewSalir;

  public ConfigurationFragment_ViewBinding(final ConfigurationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
    // another type, so the layout must hold every one of these ids.
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.tipo_plan_text = Utils.findRequiredViewAsType(source, R.id.plan_type_tv, "field 'tipo_plan_text'", TextView.class);
    target.nombre_region_fiscal = Utils.findRequiredViewAsType(source, R.id.nombre_region_fiscal, "field 'nombre_region_fiscal'", TextView.class);
    target.datos_facturacion = Utils.findRequiredViewAsType(source, R.id.datos_facturacion, "field 'datos_facturacion'", TextView.class);
    target.language_flag = Utils.findRequiredViewAsType(source, R.id.language_flag, "field 'language_flag'", ImageView.class);
    target.language = Utils.findRequiredViewAsType(source, R.id.language, "field 'language'", TextView.class);
    target.configurationLayout = Utils.findRequiredViewAsType(source, R.id.configuration_layout, "field 'configurationLayout'", LinearLayout.class);
    target.lblAppVersion = Utils.findRequiredViewAsType(source, R.id.lbl_app_version, "field 'lblAppVersion'", TextView.class);
    target.userTimezoneTv = Utils.findRequiredViewAsType(source, R.id.userTimeZone, "field 'userTimezoneTv'", TextView.class);
    target.companyTimezoneTv = Utils.findRequiredViewAsType(source, R.id.companyTimeZone, "field 'companyTimezoneTv'", TextView.class);
    // One row drives two handlers, ChangeUserTimezone with the view and then UserTimezone, in that
    // order on each click.
    view = Utils.findRequiredView(source, R.id.changeUserTimezone, "method 'ChangeUserTimezone' and method 'UserTimezone'");
    viewChangeUserTimezone = view;
    // The debouncing listener ignores a click that comes right after another until its posted
    // reset has run, so a double tap does not fire the handlers twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ChangeUserTimezone(p0);
        target.UserTimezone();
      }
    });
    // Same pairing as the user row: ChangeCompanyTimezone first, then CompanyTimezone.
    view = Utils.findRequiredView(source, R.id.changeCompanyTimezone, "method 'ChangeCompanyTimezone' and method 'CompanyTimezone'");
    viewChangeCompanyTimezone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ChangeCompanyTimezone(p0);
        target.CompanyTimezone();
      }
    });
    // Only this handler receives the clicked view; the others take no arguments.
    view = Utils.findRequiredView(source, R.id.UpdatePlanType, "method 'UpdatePlanTypeClick'");
    viewUpdatePlanType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UpdatePlanTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.CambiarRegionFiscal, "method 'onCambiarRegionFiscalClick'");
    viewCambiarRegionFiscal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCambiarRegionFiscalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.CambiarPassword, "method 'onCambiarPasswordClick'");
    viewCambiarPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCambiarPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.CambiarIdioma, "method 'onCambiarIdiomaClick'");
    viewCambiarIdioma = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCambiarIdiomaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.CambiarDatosFacturacion, "method 'onCambiarDatosFacturacionClick'");
    viewCambiarDatosFacturacion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCambiarDatosFacturacionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayoutLicenciasOpenSource, "method 'onCLickLicencias'");
    viewLicenciasOpenSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickLicencias();
      }
    });
    view = Utils.findRequiredView(source, R.id.Salir, "method 'SalirClick'");
    viewSalir = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SalirClick();
      }
    });
  }

  /**
   * Drops the fragment's references to the old view tree and the listeners pointing back at it.
   */
  @Override
  public void unbind() {
    ConfigurationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the cleanup, so a second call fails the check above.
    this.target = null;

    target.email = null;
    target.tipo_plan_text = null;
    target.nombre_region_fiscal = null;
    target.datos_facturacion = null;
    target.language_flag = null;
    target.language = null;
    target.configurationLayout = null;
    target.lblAppVersion = null;
    target.userTimezoneTv = null;
    target.companyTimezoneTv = null;

    // Each listener is removed before its reference is dropped, so a click on a view still on
    // screen no longer reaches the fragment.
    viewChangeUserTimezone.setOnClickListener(null);
    viewChangeUserTimezone = null;
    viewChangeCompanyTimezone.setOnClickListener(null);
    viewChangeCompanyTimezone = null;
    viewUpdatePlanType.setOnClickListener(null);
    viewUpdatePlanType = null;
    viewCambiarRegionFiscal.setOnClickListener(null);
    viewCambiarRegionFiscal = null;
    viewCambiarPassword.setOnClickListener(null);
    viewCambiarPassword = null;
    viewCambiarIdioma.setOnClickListener(null);
    viewCambiarIdioma = null;
    viewCambiarDatosFacturacion.setOnClickListener(null);
    viewCambiarDatosFacturacion = null;
    viewLicenciasOpenSource.setOnClickListener(null);
    viewLicenciasOpenSource = null;
    viewSalir.setOnClickListener(null);
    viewSalir = null;
  }
}
