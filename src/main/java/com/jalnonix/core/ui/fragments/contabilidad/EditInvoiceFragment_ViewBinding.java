/*
 * Connects the widgets of an invoice editing screen to an EditInvoiceFragment: each view is found
 * under a root view by id, cast to its widget type and stored in a fragment field. Clicks, text
 * edits and switch toggles on those views are routed to the fragment's handler methods. The
 * constructor does all the binding at once and keeps its own reference to every view that got a
 * listener, plus the two text watchers, so that unbind can later detach exactly those listeners.
 * unbind is meant to run once after construction: it clears the fragment's fields, removes the
 * listeners and drops its own references, and a second call throws.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnonix.core.ui.views.InvoiceTotalView;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

/**
 * Implements Unbinder, so the owner can keep this object as a plain Unbinder and call unbind when
 * the views go away, without knowing the fragment type.
 */
public class EditInvoiceFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled and whose handlers are called; unbind sets it to null,
   * and that null is how a repeated unbind is detected.
   */
  private EditInvoiceFragment target;

  /**
   * Each of the View fields below holds a view that received a listener, so unbind can remove that
   * listener even after the matching fragment field has been nulled.
   */
  private View serieView;

  private View layoutRectifiesView;

  private View etRectifiesInvoiceView;

  private View invoiceNumberRefreshView;

  private View invoiceNumberView;

  /**
   * The exact watcher instance added to the invoice number field; removeTextChangedListener
   * matches by instance, so a new watcher could not be used to detach this one.
   */
  private TextWatcher invoiceNumberTextWatcher;

  private View invoiceDateView;

  private View operationDateView;

  private View clientView;

  private View retencionView;

  private View expirationDateView;

  private View invoiceFooterLayoutView;

  private View invoiceFooterView;

  private View criterioCajaSwitchLayoutView;

  private View criterioCajaSwitchView;

  private View operationTypeView;

  private View duaH7View;

  /**
   * Same role as the invoice number watcher, for the DUA H7 field: it is kept only so unbind can
   * remove this very instance.
   */
  private TextWatcher duaH7TextWatcher;

  private View addConceptView;

  /**
   * From here on, several views have no fragment field at all (today buttons, section titles, save
   * button), so these references are the only way unbind can reach them.
   */
  private View invoiceDateTodayView;

  private View operationDateTodayView;

  private View clientLayoutView;

  private View otrasOpcionesView;

  private View opcionesAvanzadasView;

  private View footerArrowIconView;

  private View createFooterView;

  private View clearExpirationDateView;

  private View tipoOperacionView;

  private View saveView;

  /**
   * source is the root view that is searched; findRequiredView throws when an id is absent,
   * castView throws when the view is not of the expected class, and the quoted description names
   * the field or method in that error, so a layout change breaks binding at once rather than
   * leaving a null field.
   */
  public EditInvoiceFragment_ViewBinding(final EditInvoiceFragment target, View source) {
    this.target = target;

    target.globalScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'globalScrollView'", ScrollView.class);
    // A single local is reused for every view that gets a handler: look it up, cast and assign the
    // fragment field, remember it in a binding field, then attach the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.serie, "field 'serie' and method 'openSeriesDialog'");
    target.serie = Utils.castView(view, R.id.serie, "field 'serie'", LinearLayout.class);
    serieView = view;
    // DebouncingOnClickListener forwards only to doClick and drops extra clicks that come in quick
    // succession, so a fast double tap on the series row opens the series dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSeriesDialog();
      }
    });
    target.serieTitle = Utils.findRequiredViewAsType(source, R.id.serie_title, "field 'serieTitle'", TextView.class);
    target.serieName = Utils.findRequiredViewAsType(source, R.id.serie_name, "field 'serieName'", TextView.class);
    target.serieMask = Utils.findRequiredViewAsType(source, R.id.serie_mask, "field 'serieMask'", TextView.class);
    target.serieDivider = Utils.findRequiredView(source, R.id.serie_divider, "field 'serieDivider'");
    // The rectification row and its text field below both call RectifyInvoiceClick, so tapping
    // either one starts the same flow.
    view = Utils.findRequiredView(source, R.id.layout_rectifies, "field 'layoutRectifiesInvoice' and method 'RectifyInvoiceClick'");
    target.layoutRectifiesInvoice = Utils.castView(view, R.id.layout_rectifies, "field 'layoutRectifiesInvoice'", LinearLayout.class);
    layoutRectifiesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RectifyInvoiceClick();
      }
    });
    // The edit text is given a click listener as well, so that a tap on the field itself also
    // reaches RectifyInvoiceClick rather than only the surrounding row.
    view = Utils.findRequiredView(source, R.id.et_rectifies_invoice, "field 'etRectifiesInvoice' and method 'RectifyInvoiceClick'");
    target.etRectifiesInvoice = Utils.castView(view, R.id.et_rectifies_invoice, "field 'etRectifiesInvoice'", EditText.class);
    etRectifiesInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RectifyInvoiceClick();
      }
    });
    target.rectifiesDivider = Utils.findRequiredView(source, R.id.rectifies_divider, "field 'rectifiesDivider'");
    target.rectifiesInvoiceTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_rectifies_invoice, "field 'rectifiesInvoiceTextInputLayout'", TextInputLayout.class);
    // The refresh icon is stored on the fragment as getInvoiceNumberImageView and also kept here,
    // because it has both a field and a click handler.
    view = Utils.findRequiredView(source, R.id.iv_invoice_number_refresh, "field 'getInvoiceNumberImageView' and method 'onInvoiceNumberRefreshClicked'");
    target.getInvoiceNumberImageView = Utils.castView(view, R.id.iv_invoice_number_refresh, "field 'getInvoiceNumberImageView'", ImageView.class);
    invoiceNumberRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvoiceNumberRefreshClicked();
      }
    });
    target.invoiceNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_invoice_number, "field 'invoiceNumberTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_invoice_number, "field 'invoiceNumberEditText' and method 'onInvoiceNumberTextChanged'");
    target.invoiceNumberEditText = Utils.castView(view, R.id.et_invoice_number, "field 'invoiceNumberEditText'", EditText.class);
    invoiceNumberView = view;
    // Only onTextChanged forwards, and it passes no arguments, so onInvoiceNumberTextChanged has
    // to read invoiceNumberEditText itself; the watcher also fires when the fragment sets the text
    // from code, not only when the user types.
    invoiceNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInvoiceNumberTextChanged();
      }

      // Left empty on purpose: text that is about to change is not reported to the fragment.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      // Left empty as well, so the fragment hears about each edit only once, through
      // onTextChanged.
      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(invoiceNumberTextWatcher);
    // The date field opens a handler on click rather than taking typed input, and the today icon
    // bound further down sets the same date through a separate method.
    view = Utils.findRequiredView(source, R.id.et_invoice_date, "field 'invoiceDateEditText' and method 'onInvoiceDateClick'");
    target.invoiceDateEditText = Utils.castView(view, R.id.et_invoice_date, "field 'invoiceDateEditText'", EditText.class);
    invoiceDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvoiceDateClick();
      }
    });
    // The operation date follows the same pattern as the invoice date: this field calls
    // onOperationDateClick, and a separate today icon calls onOperationDateTodayClicked.
    view = Utils.findRequiredView(source, R.id.et_operation_date, "field 'operationDateEditText' and method 'onOperationDateClick'");
    target.operationDateEditText = Utils.castView(view, R.id.et_operation_date, "field 'operationDateEditText'", EditText.class);
    operationDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperationDateClick();
      }
    });
    // Views that have no handler are assigned straight to the fragment and not kept here, because
    // unbind only has to null their fragment fields.
    target.invoiceDateTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_invoice_date, "field 'invoiceDateTextInputLayout'", TextInputLayout.class);
    target.tipoIngresoGastoTextView = Utils.findRequiredViewAsType(source, R.id.tv_tipo_ingreso_gasto, "field 'tipoIngresoGastoTextView'", TextView.class);
    target.tipoIngresoSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_tipo_ingreso, "field 'tipoIngresoSpinner'", Spinner.class);
    target.clientTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_client, "field 'clientTextInputLayout'", TextInputLayout.class);
    // The client field and the layout_client row bound later both call onSelectClientClicked.
    view = Utils.findRequiredView(source, R.id.et_client, "field 'clientEditText' and method 'onSelectClientClicked'");
    target.clientEditText = Utils.castView(view, R.id.et_client, "field 'clientEditText'", EditText.class);
    clientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClientClicked();
      }
    });
    target.retencionTextInputLayout = Utils.findRequiredViewAsType(source, R.id.til_retencion, "field 'retencionTextInputLayout'", TextInputLayout.class);
    // The retention field behaves like a button: a click calls onRetentionClicked.
    view = Utils.findRequiredView(source, R.id.et_retencion, "field 'retencionEditText' and method 'onRetentionClicked'");
    target.retencionEditText = Utils.castView(view, R.id.et_retencion, "field 'retencionEditText'", EditText.class);
    retencionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetentionClicked();
      }
    });
    // The card, arrow and divider of the other options section are bound as plain fields; the
    // section title is bound later by itself and calls onOtrasOpcionesTitleClicked.
    target.otrasOpcionesCardView = Utils.findRequiredViewAsType(source, R.id.cardview_otras_opciones, "field 'otrasOpcionesCardView'", CardView.class);
    target.otrasOpcionesArrowImageView = Utils.findRequiredViewAsType(source, R.id.iv_arrow_other_option, "field 'otrasOpcionesArrowImageView'", ImageView.class);
    target.otrasOpcionesDivider = Utils.findRequiredView(source, R.id.view_otros_divider, "field 'otrasOpcionesDivider'");
    target.imputationLayout = Utils.findRequiredViewAsType(source, R.id.layout_imputation, "field 'imputationLayout'", ViewGroup.class);
    target.imputationSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_imputacion, "field 'imputationSpinner'", Spinner.class);
    target.imputationDivider = Utils.findRequiredView(source, R.id.divider_imputacion, "field 'imputationDivider'");
    // The expiration date is opened by this field, and the clear icon bound further down calls
    // onClearExpirationDateClicked.
    view = Utils.findRequiredView(source, R.id.et_invoice_expiration_date, "field 'invoiceExpirationDateEditText' and method 'onExpirationDateClicked'");
    target.invoiceExpirationDateEditText = Utils.castView(view, R.id.et_invoice_expiration_date, "field 'invoiceExpirationDateEditText'", EditText.class);
    expirationDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpirationDateClicked();
      }
    });
    // Three views lead to onSelectFooterClicked: this layout, the footer edit text and the footer
    // arrow icon, so every part of the footer row opens the same selection.
    view = Utils.findRequiredView(source, R.id.layout_invoice_footer, "field 'invoiceFooterLayout' and method 'onSelectFooterClicked'");
    target.invoiceFooterLayout = Utils.castView(view, R.id.layout_invoice_footer, "field 'invoiceFooterLayout'", ViewGroup.class);
    invoiceFooterLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectFooterClicked();
      }
    });
    // The footer content layout and content edit text are plain fields with no handler, unlike the
    // footer selector row.
    target.invoiceFooterContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_invoice_footer_content, "field 'invoiceFooterContentLayout'", ViewGroup.class);
    target.invoiceFooterDivider = Utils.findRequiredView(source, R.id.divider_footer, "field 'invoiceFooterDivider'");
    view = Utils.findRequiredView(source, R.id.et_invoice_footer, "field 'invoiceFooterEditText' and method 'onSelectFooterClicked'");
    target.invoiceFooterEditText = Utils.castView(view, R.id.et_invoice_footer, "field 'invoiceFooterEditText'", EditText.class);
    invoiceFooterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectFooterClicked();
      }
    });
    target.invoiceFooterContentEditText = Utils.findRequiredViewAsType(source, R.id.et_invoice_footer_content, "field 'invoiceFooterContentEditText'", EditText.class);
    target.privateAnnotationsEditText = Utils.findRequiredViewAsType(source, R.id.et_invoice_private_annotations, "field 'privateAnnotationsEditText'", EditText.class);
    // The advanced options card, arrow and divider are plain fields; the section title gets its
    // own click handler near the end.
    target.opcionesAvanzadasCardview = Utils.findRequiredViewAsType(source, R.id.cardview_opciones_avanzadas, "field 'opcionesAvanzadasCardview'", CardView.class);
    target.opcionesAvanzadasArrowImageView = Utils.findRequiredViewAsType(source, R.id.iv_arrow_advanced_options, "field 'opcionesAvanzadasArrowImageView'", ImageView.class);
    target.opcionesAvanzadasDivider = Utils.findRequiredView(source, R.id.view_opciones_avanzadas_divider, "field 'opcionesAvanzadasDivider'");
    target.criterioCajaMessage = Utils.findRequiredViewAsType(source, R.id.tv_criterio_caja_message, "field 'criterioCajaMessage'", TextView.class);
    target.criterioCajaMessageLayout = Utils.findRequiredViewAsType(source, R.id.layout_criterio_caja_message, "field 'criterioCajaMessageLayout'", ViewGroup.class);
    target.criterioCajaMessageDivider = Utils.findRequiredView(source, R.id.divider_criterio_caja_message, "field 'criterioCajaMessageDivider'");
    // The row around the switch has its own click handler, separate from the switch's
    // checked-change listener bound next.
    view = Utils.findRequiredView(source, R.id.layout_criterio_caja_switch, "field 'criterioCajaSwitchLayout' and method 'onCriterioCajaSwitchLayoutClicked'");
    target.criterioCajaSwitchLayout = Utils.castView(view, R.id.layout_criterio_caja_switch, "field 'criterioCajaSwitchLayout'", ViewGroup.class);
    criterioCajaSwitchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCriterioCajaSwitchLayoutClicked();
      }
    });
    // The checked listener does not pass the new state, so onCriterioCajaSwitchCheckedChanged has
    // to read criterioCajaSwitch; it also runs when the state is changed from code.
    view = Utils.findRequiredView(source, R.id.switch_criterio_caja, "field 'criterioCajaSwitch' and method 'onCriterioCajaSwitchCheckedChanged'");
    target.criterioCajaSwitch = Utils.castView(view, R.id.switch_criterio_caja, "field 'criterioCajaSwitch'", SwitchCompat.class);
    criterioCajaSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Both arguments, the button and its new checked value, are ignored; only the notification
      // is forwarded to the fragment.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCriterioCajaSwitchCheckedChanged();
      }
    });
    target.criterioCajaSwitchDivider = Utils.findRequiredView(source, R.id.divider_criterio_caja_switch, "field 'criterioCajaSwitchDivider'");
    // The operation type field and the layout_tipo_operacion row both call onOperationTypeClicked.
    view = Utils.findRequiredView(source, R.id.et_operation_type, "field 'operationTypeEditText' and method 'onOperationTypeClicked'");
    target.operationTypeEditText = Utils.castView(view, R.id.et_operation_type, "field 'operationTypeEditText'", EditText.class);
    operationTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperationTypeClicked();
      }
    });
    // The VAT imputation layout, divider and spinner are plain fields with no handler.
    target.vatImputationLayout = Utils.findRequiredViewAsType(source, R.id.layout_vat_imputation, "field 'vatImputationLayout'", ViewGroup.class);
    target.vatImputationDivider = Utils.findRequiredView(source, R.id.divider_vat_imputation, "field 'vatImputationDivider'");
    target.vatImputationSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_vat_imputation, "field 'vatImputationSpinner'", Spinner.class);
    target.linearLayoutDUAH7 = Utils.findRequiredViewAsType(source, R.id.linearLayoutDUAH7, "field 'linearLayoutDUAH7'", LinearLayout.class);
    target.textInputLayoutDUAH7 = Utils.findRequiredViewAsType(source, R.id.textInputLayoutDUAH7, "field 'textInputLayoutDUAH7'", TextInputLayout.class);
    // The DUA H7 field gets a text watcher instead of a click listener, wired the same way as the
    // invoice number field.
    view = Utils.findRequiredView(source, R.id.editTextDUAH7, "field 'editTextDUAH7' and method 'onDUAH7TextChanged'");
    target.editTextDUAH7 = Utils.castView(view, R.id.editTextDUAH7, "field 'editTextDUAH7'", EditText.class);
    duaH7View = view;
    // As with the invoice number, only onTextChanged reaches the fragment, and without arguments,
    // so onDUAH7TextChanged reads editTextDUAH7 on each change, including changes made from code.
    duaH7TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDUAH7TextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(duaH7TextWatcher);
    // The concept list, its empty-state text and the totals view are plain fields, and the
    // fragment fills them itself.
    target.dividerDuaH7 = Utils.findRequiredView(source, R.id.dividerDuaH7, "field 'dividerDuaH7'");
    target.invoiceHasNoConceptsTextView = Utils.findRequiredViewAsType(source, R.id.tv_invoice_has_no_concepts, "field 'invoiceHasNoConceptsTextView'", TextView.class);
    target.invoiceLinesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_invoice_lines, "field 'invoiceLinesRecyclerView'", RecyclerView.class);
    target.invoiceTotalView = Utils.findRequiredViewAsType(source, R.id.invoice_total_view, "field 'invoiceTotalView'", InvoiceTotalView.class);
    // The add concept button is both stored on the fragment and kept here so its click listener
    // can be removed.
    view = Utils.findRequiredView(source, R.id.button_add_concept, "field 'button_add_concept' and method 'onAddConceptClicked'");
    target.button_add_concept = Utils.castView(view, R.id.button_add_concept, "field 'button_add_concept'", Button.class);
    addConceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddConceptClicked();
      }
    });
    // From here each view is bound only for its handler, which is why the description names only a
    // method and no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.iv_invoice_date_today, "method 'onInvoiceDateTodayClicked'");
    invoiceDateTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInvoiceDateTodayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_operation_date_today, "method 'onOperationDateTodayClicked'");
    operationDateTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperationDateTodayClicked();
      }
    });
    // A second route to onSelectClientClicked, so a tap on the client row outside the edit text
    // behaves the same as a tap on the field.
    view = Utils.findRequiredView(source, R.id.layout_client, "method 'onSelectClientClicked'");
    clientLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectClientClicked();
      }
    });
    // Tapping the title of the other options section calls onOtrasOpcionesTitleClicked; that
    // handler can use the card and arrow fields bound above.
    view = Utils.findRequiredView(source, R.id.layout_otras_opciones, "method 'onOtrasOpcionesTitleClicked'");
    otrasOpcionesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtrasOpcionesTitleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_opciones_avanzadas, "method 'onOpcionesAvanzadasTitleClick'");
    opcionesAvanzadasView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpcionesAvanzadasTitleClick();
      }
    });
    // The footer arrow icon is the third view that calls onSelectFooterClicked.
    view = Utils.findRequiredView(source, R.id.invoice_footer_arrowicon, "method 'onSelectFooterClicked'");
    footerArrowIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectFooterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_invoice_create_footer, "method 'onCreateFooterClicked'");
    createFooterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateFooterClicked();
      }
    });
    // The clear icon calls onClearExpirationDateClicked, a separate action from opening the
    // expiration date with its field.
    view = Utils.findRequiredView(source, R.id.iv_invoice_clear_expiration_date, "method 'onClearExpirationDateClicked'");
    clearExpirationDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearExpirationDateClicked();
      }
    });
    // A second route to onOperationTypeClicked, from the surrounding row.
    view = Utils.findRequiredView(source, R.id.layout_tipo_operacion, "method 'onOperationTypeClicked'");
    tipoOperacionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOperationTypeClicked();
      }
    });
    // The save button is the last view bound; it has no fragment field, so this reference is what
    // unbind uses to detach its listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    EditInvoiceFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException instead of
    // clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so an exception thrown partway through still leaves
    // this binding marked as unbound.
    this.target = null;

    // Every fragment field assigned in the constructor is set to null here, so the fragment keeps
    // no references to widgets once its view is gone.
    target.globalScrollView = null;
    target.serie = null;
    target.serieTitle = null;
    target.serieName = null;
    target.serieMask = null;
    target.serieDivider = null;
    target.layoutRectifiesInvoice = null;
    target.etRectifiesInvoice = null;
    target.rectifiesDivider = null;
    target.rectifiesInvoiceTextInputLayout = null;
    target.getInvoiceNumberImageView = null;
    target.invoiceNumberTextInputLayout = null;
    target.invoiceNumberEditText = null;
    target.invoiceDateEditText = null;
    target.operationDateEditText = null;
    target.invoiceDateTextInputLayout = null;
    target.tipoIngresoGastoTextView = null;
    target.tipoIngresoSpinner = null;
    target.clientTextInputLayout = null;
    target.clientEditText = null;
    target.retencionTextInputLayout = null;
    target.retencionEditText = null;
    target.otrasOpcionesCardView = null;
    target.otrasOpcionesArrowImageView = null;
    target.otrasOpcionesDivider = null;
    target.imputationLayout = null;
    target.imputationSpinner = null;
    target.imputationDivider = null;
    target.invoiceExpirationDateEditText = null;
    target.invoiceFooterLayout = null;
    target.invoiceFooterContentLayout = null;
    target.invoiceFooterDivider = null;
    target.invoiceFooterEditText = null;
    target.invoiceFooterContentEditText = null;
    target.privateAnnotationsEditText = null;
    target.opcionesAvanzadasCardview = null;
    target.opcionesAvanzadasArrowImageView = null;
    target.opcionesAvanzadasDivider = null;
    target.criterioCajaMessage = null;
    target.criterioCajaMessageLayout = null;
    target.criterioCajaMessageDivider = null;
    target.criterioCajaSwitchLayout = null;
    target.criterioCajaSwitch = null;
    target.criterioCajaSwitchDivider = null;
    target.operationTypeEditText = null;
    target.vatImputationLayout = null;
    target.vatImputationDivider = null;
    target.vatImputationSpinner = null;
    target.linearLayoutDUAH7 = null;
    target.textInputLayoutDUAH7 = null;
    target.editTextDUAH7 = null;
    target.dividerDuaH7 = null;
    target.invoiceHasNoConceptsTextView = null;
    target.invoiceLinesRecyclerView = null;
    target.invoiceTotalView = null;
    target.button_add_concept = null;

    // Listeners are removed through the binding's own view references, which must still be
    // non-null at this point; nulling them earlier would throw a NullPointerException here.
    serieView.setOnClickListener(null);
    layoutRectifiesView.setOnClickListener(null);
    etRectifiesInvoiceView.setOnClickListener(null);
    invoiceNumberRefreshView.setOnClickListener(null);
    ((TextView) invoiceNumberView).removeTextChangedListener(invoiceNumberTextWatcher);
    // The watcher is cleared only after it was removed, because removal needs the same instance
    // that was added.
    invoiceNumberTextWatcher = null;
    invoiceDateView.setOnClickListener(null);
    operationDateView.setOnClickListener(null);
    clientView.setOnClickListener(null);
    retencionView.setOnClickListener(null);
    expirationDateView.setOnClickListener(null);
    invoiceFooterLayoutView.setOnClickListener(null);
    invoiceFooterView.setOnClickListener(null);
    criterioCajaSwitchLayoutView.setOnClickListener(null);
    ((CompoundButton) criterioCajaSwitchView).setOnCheckedChangeListener(null);
    // The operation type field is detached here, and its row further down, since both were given
    // the same handler.
    operationTypeView.setOnClickListener(null);
    ((TextView) duaH7View).removeTextChangedListener(duaH7TextWatcher);
    // Both text watchers are removed and nulled at this point; the remaining click listeners
    // follow in the same order they were bound in.
    duaH7TextWatcher = null;
    addConceptView.setOnClickListener(null);
    invoiceDateTodayView.setOnClickListener(null);
    operationDateTodayView.setOnClickListener(null);
    clientLayoutView.setOnClickListener(null);
    otrasOpcionesView.setOnClickListener(null);
    opcionesAvanzadasView.setOnClickListener(null);
    footerArrowIconView.setOnClickListener(null);
    createFooterView.setOnClickListener(null);
    clearExpirationDateView.setOnClickListener(null);
    tipoOperacionView.setOnClickListener(null);
    // The save button is the last listener detached.
    saveView.setOnClickListener(null);
    // Last, the binding drops its own view references, so that it no longer keeps the view tree
    // alive once unbind has finished.
    serieView = null;
    layoutRectifiesView = null;
    etRectifiesInvoiceView = null;
    invoiceNumberRefreshView = null;
    invoiceNumberView = null;
    invoiceDateView = null;
    operationDateView = null;
    clientView = null;
    retencionView = null;
    expirationDateView = null;
    invoiceFooterLayoutView = null;
    invoiceFooterView = null;
    criterioCajaSwitchLayoutView = null;
    criterioCajaSwitchView = null;
    operationTypeView = null;
    duaH7View = null;
    addConceptView = null;
    invoiceDateTodayView = null;
    operationDateTodayView = null;
    clientLayoutView = null;
    otrasOpcionesView = null;
    opcionesAvanzadasView = null;
    footerArrowIconView = null;
    createFooterView = null;
    clearExpirationDateView = null;
    tipoOperacionView = null;
    saveView = null;
  }
}
