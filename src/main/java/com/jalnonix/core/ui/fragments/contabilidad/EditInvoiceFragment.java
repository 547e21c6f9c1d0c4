/*
 * A form screen for creating, editing, copying or rectifying an invoice, or for issuing one from
 * an estimate or from delivery notes. The static factories put the mode, the invoice type and any
 * source document into the arguments. onCreate turns those arguments into an
 * EditInvoiceController, and onCreateView attaches this fragment to it as its InvoiceFormView2.
 * The controller owns the invoice and drives the form through the show, set and hide callbacks,
 * and user actions are handed back to it. Pickers run as child activities under request codes 1 to
 * 4, and onActivityResult feeds their results to the controller. Saving first copies the form into
 * the controller's invoice with collectInvoiceData, taking the period from the host toolbar or the
 * period spinner, and then calls controller.save.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.InvoiceFooterListAdapter;
import com.jalnonix.core.adapters.InvoiceLineAdapter;
import com.jalnonix.core.adapters.OperationTypeListAdapter;
import com.jalnonix.core.adapters.AccountGroupAdapter;
import com.jalnonix.core.adapters.PercentSpinnerAdapter;
import com.jalnonix.core.adapters.PeriodSpinnerAdapter;
import com.jalnonix.core.adapters.RetentionTypeAdapter;
import com.jalnonix.core.adapters.SerieAdapter;
import com.jalnonix.core.adapters.SwipeDragCallback;
import com.jalnonix.core.api.models.ApiErrorExtraErrors;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.configuration.StockControlConfiguration;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.classes.AccountGroup;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.invoices.operationtype.OperationType;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.TooltipHelper;
import com.jalnonix.core.presenters.EditInvoiceController;
import com.jalnonix.core.presenters.InvoiceLinePresenter;
import com.jalnonix.core.data.base.InvoiceFormView2;
import com.jalnonix.core.ui.activities.BaseSelectItemActivity;
import com.jalnonix.core.ui.activities.ContabilidadEditDocumentLineActivity;
import com.jalnonix.core.ui.activities.CreateEditEntityActivity;
import com.jalnonix.core.ui.activities.ListInvoicesForSelectActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.activities.SelectEntityActivity;
import com.jalnonix.core.ui.activities.ViewInvoiceActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.ui.views.InvoiceTotalView;
import com.jalnonix.core.util.HintPreferences;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class EditInvoiceFragment extends BaseFragment implements InvoiceFormView2 {


    static {
        // Runs once, when the class is loaded, so every instance's layouts can use vector drawable
        // resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Held only in this field, not in the bundle. A fragment recreated by the system starts with
     * it null, and deliverSavedInvoice then falls back to the result intent.
     */
    public EditInvoiceFragment.InvoiceSavedListener listener;

    @BindView(R.id.serie_mask)
    TextView serieMask;
    @BindView(R.id.serie_name)
    TextView serieName;
    @BindView(R.id.divider_vat_imputation)
    View vatImputationDivider;
    @BindView(R.id.layout_vat_imputation)
    ViewGroup vatImputationLayout;
    @BindView(R.id.spinner_vat_imputation)
    Spinner vatImputationSpinner;
    @BindView(R.id.button_add_concept)
    Button button_add_concept;
    @BindView(R.id.divider_imputacion)
    View imputationDivider;
    @BindView(R.id.layout_imputation)
    ViewGroup imputationLayout;
    @BindView(R.id.spinner_imputacion)
    Spinner imputationSpinner;
    /**
     * Holds AccountGroup items set by setAccountGroups. collectInvoiceData reads its selection
     * into the invoice class.
     */
    @BindView(R.id.spinner_tipo_ingreso)
    Spinner tipoIngresoSpinner;

    @BindView(R.id.recyclerview_invoice_lines)
    RecyclerView invoiceLinesRecyclerView;
    @BindView(R.id.et_client)
    EditText clientEditText;
    @BindView(R.id.til_client)
    TextInputLayout clientTextInputLayout;
    @BindView(R.id.et_invoice_number)
    EditText invoiceNumberEditText;
    @BindView(R.id.til_invoice_number)
    TextInputLayout invoiceNumberTextInputLayout;
    @BindView(R.id.et_invoice_date)
    EditText invoiceDateEditText;
    @BindView(R.id.til_invoice_date)
    TextInputLayout invoiceDateTextInputLayout;
    @BindView(R.id.et_invoice_expiration_date)
    EditText invoiceExpirationDateEditText;
    /**
     * Free text copied as is into the invoice by collectInvoiceData and returned by getDuaH7.
     * setDuaH7Error puts errors on its layout.
     */
    @BindView(R.id.editTextDUAH7)
    EditText editTextDUAH7;
    @BindView(R.id.linearLayoutDUAH7)
    LinearLayout linearLayoutDUAH7;
    @BindView(R.id.dividerDuaH7)
    View dividerDuaH7;
    @BindView(R.id.et_operation_type)
    EditText operationTypeEditText;
    @BindView(R.id.et_operation_date)
    EditText operationDateEditText;
    @BindView(R.id.et_invoice_private_annotations)
    EditText privateAnnotationsEditText;
    /**
     * Receives totals, the VAT name and the retention name from showTotals, showVatName and
     * setRetentionName.
     */
    @BindView(R.id.invoice_total_view)
    InvoiceTotalView invoiceTotalView;
    @BindView(R.id.et_retencion)
    EditText retencionEditText;
    @BindView(R.id.til_retencion)
    TextInputLayout retencionTextInputLayout;
    /**
     * The visibility of this card is the collapsed state of the advanced options. toggleSection
     * flips it and isAdvancedOptionsCollapsed reads it as GONE.
     */
    @BindView(R.id.cardview_opciones_avanzadas)
    CardView opcionesAvanzadasCardview;
    @BindView(R.id.cardview_otras_opciones)
    CardView otrasOpcionesCardView;
    @BindView(R.id.iv_arrow_advanced_options)
    ImageView opcionesAvanzadasArrowImageView;
    @BindView(R.id.iv_arrow_other_option)
    ImageView otrasOpcionesArrowImageView;
    @BindView(R.id.serie)
    LinearLayout serie;
    @BindView(R.id.view_opciones_avanzadas_divider)
    View opcionesAvanzadasDivider;
    @BindView(R.id.view_otros_divider)
    View otrasOpcionesDivider;
    @BindView(R.id.serie_divider)
    View serieDivider;
    @BindView(R.id.serie_title)
    TextView serieTitle;

    @BindView(R.id.scrollview)
    ScrollView globalScrollView;

    @BindView(R.id.layout_criterio_caja_message)
    ViewGroup criterioCajaMessageLayout;
    @BindView(R.id.divider_criterio_caja_message)
    View criterioCajaMessageDivider;
    @BindView(R.id.tv_criterio_caja_message)
    TextView criterioCajaMessage;
    /**
     * User toggles go to the controller through onCriterioCajaSwitchCheckedChanged.
     * setCashCriteriaChecked also fires that listener whenever the checked state actually changes.
     */
    @BindView(R.id.switch_criterio_caja)
    SwitchCompat criterioCajaSwitch;

    @BindView(R.id.layout_criterio_caja_switch)
    ViewGroup criterioCajaSwitchLayout;
    @BindView(R.id.divider_criterio_caja_switch)
    View criterioCajaSwitchDivider;

    // Views relacionadas con pie de factura
    @BindView(R.id.et_invoice_footer_content)
    EditText invoiceFooterContentEditText;
    @BindView(R.id.layout_invoice_footer_content)
    ViewGroup invoiceFooterContentLayout;
    @BindView(R.id.divider_footer)
    View invoiceFooterDivider;
    @BindView(R.id.et_invoice_footer)
    EditText invoiceFooterEditText;
    @BindView(R.id.layout_invoice_footer)
    ViewGroup invoiceFooterLayout;
    /**
     * Shown or hidden by the controller. A tap asks the controller for a number through
     * onInvoiceNumberRefreshClicked.
     */
    @BindView(R.id.iv_invoice_number_refresh)
    ImageView getInvoiceNumberImageView;

    @BindView(R.id.tv_tipo_ingreso_gasto)
    TextView tipoIngresoGastoTextView;
    // factura rectificativa
    @BindView(R.id.rectifies_divider)
    View rectifiesDivider;
    @BindView(R.id.layout_rectifies)
    LinearLayout layoutRectifiesInvoice;
    @BindView(R.id.et_rectifies_invoice)
    EditText etRectifiesInvoice;
    @BindView(R.id.til_rectifies_invoice)
    TextInputLayout rectifiesInvoiceTextInputLayout;

    @BindView(R.id.textInputLayoutDUAH7)
    TextInputLayout textInputLayoutDUAH7;

    /**
     * Only one of this text and the lines list is visible at a time, swapped by showConcepts and
     * showNoConcepts.
     */
    @BindView(R.id.tv_invoice_has_no_concepts)
    TextView invoiceHasNoConceptsTextView;

    /**
     * Both are set in onCreateOptionsMenu, and only when the period menu item's action view is a
     * Spinner. Until then they are null, and getSelectedPeriod, selectPeriod and
     * applyPeriodToInvoice read periodSpinner.
     */
    private PeriodSpinnerAdapter periodAdapter;
    private Spinner periodSpinner;

    /**
     * Created in onCreate from the arguments and never replaced. It holds the invoice and all form
     * state, and this fragment is its attached view.
     */
    private EditInvoiceController controller;
    /**
     * Built by setSeries. While it is null, openSeriesDialog does nothing.
     */
    private SerieAdapter serieAdapter;
    /**
     * Stays null until showImputationSection runs. collectInvoiceData takes null to mean no
     * imputation section, and selectImputation expects it to be set.
     */
    private PercentSpinnerAdapter imputationAdapter;
    /**
     * Created by showVatImputationSection. selectVatImputation and selectDefaultVatImputation look
     * values up in it.
     */
    private PercentSpinnerAdapter vatImputationAdapter;

    /**
     * The one footer dialog this fragment tracks. openFooterEditor and showFooterPicker dismiss
     * the previous one before opening a new one, and hideDialog and onDestroy dismiss it. Other
     * dialogs are not stored here.
     */
    private Dialog currentDialog;
    /**
     * True only when onCreate found the marker written by onSaveInstanceState set to true. The
     * same value goes to controller.setAlreadyLoaded.
     */
    private boolean restoredFromState = false;


    /**
     * Stores a CREATE_NEW, Issued setup under the controller's argument keys. The showAfterInsert
     * flag is passed through for the controller to read. No listener is set, so
     * deliverSavedInvoice falls back to the target fragment.
     */
    public static EditInvoiceFragment newIssuedInstance(boolean showAfterInsert) {
        EditInvoiceFragment fragment = new EditInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EditInvoiceController#PresentationMode", EditInvoiceController.PresentationMode.CREATE_NEW);
        bundle.putBoolean("EditInvoiceController#ShowAfterInsert", showAfterInsert);
        bundle.putSerializable("EditInvoiceController#InvoiceType", Invoice.TYPES.Issued);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newIssuedInstance except that the type is Received.
     */
    public static EditInvoiceFragment newReceivedInstance(boolean showAfterInsert) {
        EditInvoiceFragment fragment = new EditInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EditInvoiceController#PresentationMode", EditInvoiceController.PresentationMode.CREATE_NEW);
        bundle.putBoolean("EditInvoiceController#ShowAfterInsert", showAfterInsert);
        bundle.putSerializable("EditInvoiceController#InvoiceType", Invoice.TYPES.Received);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The type is taken from the invoice itself, and the invoice goes under the "Invoice" key. The
     * listener lives only in the field.
     */
    public static EditInvoiceFragment newEditInstance(Invoice invoice, InvoiceSavedListener listener) {
        EditInvoiceFragment fragment = new EditInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EditInvoiceController#PresentationMode", EditInvoiceController.PresentationMode.EDIT);
        bundle.putSerializable("EditInvoiceController#InvoiceType", invoice.getType());
        bundle.putSerializable("EditInvoiceController#Invoice", invoice);

        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Unlike the edit case, the invoice goes under the "SourceInvoice" key. The controller gets it
     * as the source for a RECTIFY invoice, not as the invoice being edited.
     */
    public static EditInvoiceFragment newRectifyInstance(Invoice invoice, InvoiceSavedListener listener) {
        EditInvoiceFragment fragment = new EditInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EditInvoiceController#PresentationMode", EditInvoiceController.PresentationMode.RECTIFY);
        bundle.putSerializable("EditInvoiceController#InvoiceType", invoice.getType());
        bundle.putSerializable("EditInvoiceController#SourceInvoice", invoice);

        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * The type is always Issued, whatever the estimate is. The estimate travels serialized under
     * "SourceEstimate".
     */
    public static EditInvoiceFragment newFromEstimateInstance(Estimate estimate, InvoiceSavedListener listener) {
        EditInvoiceFragment fragment = new EditInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EditInvoiceController#PresentationMode", EditInvoiceController.PresentationMode.CREATE_FROM_ESTIMATE);
        bundle.putSerializable("EditInvoiceController#InvoiceType", Invoice.TYPES.Issued);
        bundle.putSerializable("EditInvoiceController#SourceEstimate", estimate);

        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * The whole array is serialized under one key, and the type is always Issued. Line editing
     * later checks getSourceDeliveryNotes to decide whether stock rules let lines be edited.
     */
    public static EditInvoiceFragment newFromDeliveryNotesInstance(DeliveryNote[] deliveryNotes, InvoiceSavedListener listener) {
        EditInvoiceFragment fragment = new EditInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EditInvoiceController#PresentationMode", EditInvoiceController.PresentationMode.CREATE_FROM_DELIVERY_NOTES);
        bundle.putSerializable("EditInvoiceController#InvoiceType", Invoice.TYPES.Issued);
        bundle.putSerializable("EditInvoiceController#SourceDeliveryNotes", deliveryNotes);

        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Uses the same keys as newRectifyInstance, and only the mode differs, so the controller
     * treats the invoice as a copy source rather than a rectified one.
     */
    public static EditInvoiceFragment newCopyInstance(Invoice invoice, InvoiceSavedListener listener) {
        EditInvoiceFragment fragment = new EditInvoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EditInvoiceController#PresentationMode", EditInvoiceController.PresentationMode.CREATE_BY_COPY);
        bundle.putSerializable("EditInvoiceController#InvoiceType", invoice.getType());
        bundle.putSerializable("EditInvoiceController#SourceInvoice", invoice);
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Flips a card between shown and hidden, showing the divider only while the card is collapsed.
     * Collapsing sets the arrow to 180 and rotates it by -180 to end at 0. Expanding sets it to 0
     * and rotates it by 180 to end at 180, over 200 ms. The starting rotation is set explicitly,
     * so the end angle is the same even if a tap lands mid-animation.
     */
    private void toggleSection(ImageView arrow, View divider, CardView cardView) {

        // Any earlier animation is cleared first so it does not combine with the new rotation.
        arrow.clearAnimation();
        arrow.setAnimation(null);

        float toRotate = 180F;
        if (cardView.getVisibility() == View.VISIBLE) {
            cardView.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            arrow.setRotation(180F);
            toRotate = -180F;
        } else {
            cardView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            arrow.setRotation(0F);
        }
        arrow.animate().rotationBy(toRotate).setDuration(200).start();
    }

    /**
     * Returns the raw text with no trimming. Callers trim where they need to, as for the invoice
     * number.
     */
    private String getText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Uses whatever position periodAdapter.indexOfPeriod returns for the period string.
     */
    private void selectPeriodItem(String period) {
        int pos = periodAdapter.indexOfPeriod(period);
        periodSpinner.setSelection(pos);
    }

    /**
     * EDIT and any mode not listed keep the edit title. CREATE_NEW and CREATE_BY_COPY choose by
     * invoice type and keep the edit title if the type is neither Issued nor Received. Without an
     * action bar nothing happens.
     */
    private void updateTitle() {
        if (actionBar != null) {
            EditInvoiceController.PresentationMode mode = controller.getMode();
            int titleId = R.string.Editar_factura;
            if (mode == EditInvoiceController.PresentationMode.CREATE_NEW
                    || mode == EditInvoiceController.PresentationMode.CREATE_BY_COPY) {
                if (controller.getInvoiceType() == Invoice.TYPES.Issued) {
                    titleId = R.string.Emitir_factura;
                } else if (controller.getInvoiceType() == Invoice.TYPES.Received) {
                    titleId = R.string.Nueva_factura_recibida;
                }
            } else if (mode == EditInvoiceController.PresentationMode.CREATE_FROM_DELIVERY_NOTES
                    || mode == EditInvoiceController.PresentationMode.CREATE_FROM_ESTIMATE) {
                titleId = R.string.Emitir_factura;
            } else if (mode == EditInvoiceController.PresentationMode.RECTIFY) {
                titleId = R.string.Accounting_Rectify_invoice;
            }
            actionBar.setTitle(titleId);
        }
    }

    /**
     * Copies the form into the controller's invoice and stores it back with controller.setInvoice.
     * With checkInput true, a missing income or expense type or an empty number shows an error and
     * returns false. Even with checkInput false, a failed period check returns false before
     * setInvoice is reached. A missing controller also returns false.
     */
    boolean collectInvoiceData(boolean checkInput) {

        if (this.controller == null) {
            return false;
        }

        Invoice invoice = controller.getInvoice();
        if (invoice == null) {
            // A controller without an invoice gets a fresh one here, so the form can always be
            // written somewhere.
            invoice = new Invoice();
        }

        invoice.setNumber(getText(invoiceNumberEditText).trim());

        // The selection can be null, for example before setAccountGroups has run or if nothing is
        // selected.
        AccountGroup selectedAccountGroup = (AccountGroup) tipoIngresoSpinner.getSelectedItem();

        if (selectedAccountGroup == null) {
            SpinnerAdapter adapter = tipoIngresoSpinner.getAdapter();
            if (adapter instanceof AccountGroupAdapter) {
                // When the adapter is an AccountGroupAdapter, the first enabled group stands in
                // for a missing selection, so this path never raises the error below.
                selectedAccountGroup = ((AccountGroupAdapter) adapter).getItem(((AccountGroupAdapter) adapter).getFirstEnabledPosition());
            } else {
                // Only when no AccountGroupAdapter is set and input is being checked. The message
                // wording depends on whether the invoice is issued or received.
                if (checkInput) {
                    int messageId = controller.getInvoiceType() == Invoice.TYPES.Issued
                            ? R.string.error_debes_seleccionar_tipo_ingreso
                            : R.string.error_debes_seleccionar_tipo_gasto;
                    scrollToView(tipoIngresoSpinner);
                    DialogUtils.showMessageRes(R.string.Atencion, messageId, getContext());
                    return false;
                }
            }
        }
        // When no group was found and input is not checked, the invoice class keeps whatever value
        // it had.
        if (selectedAccountGroup != null) {
            invoice.setInvoiceClass(selectedAccountGroup.getAccountNumberAsNumber());
        }

        // Corregir saltos de línea
        String footerText = getText(invoiceFooterContentEditText);
        // Turns every line break into CRLF. For "a\r\nb\nc", the first replace gives "a\nb\nc" and
        // the second gives "a\r\nb\r\nc". Without the first step, an existing CRLF would become
        // "\r\r\n".
        footerText = footerText.replace("\r\n", "\n").replace("\n", "\r\n");
        invoice.setFooter(footerText);

        // Notas privadas
        invoice.setNotes(getText(privateAnnotationsEditText));

        if (checkInput) {
            // The number was trimmed when it was set, so a number of only spaces also fails here.
            if (invoice.getNumber().isEmpty()) {
                scrollToView(invoiceNumberTextInputLayout);
                invoiceNumberTextInputLayout.setError(getString(R.string.error_debes_introducir_un_numero));
                return false;
            }
        }

        // Stays 100 when showImputationSection never built the imputation adapter. Otherwise the selected
        // spinner item must be an Integer.
        int computablePercentage = 100;
        if (imputationAdapter != null) {
            // The cast requires the imputation adapter's items to be Integers.
            computablePercentage = (Integer) imputationSpinner.getSelectedItem();
        }

        Integer computablePercentageVAT = null;
        // Position 0 of the VAT imputation spinner is taken as no VAT percentage and leaves the
        // value null.
        if (vatImputationSpinner != null && vatImputationSpinner.getSelectedItemPosition() != 0) {
            Object o = vatImputationSpinner.getSelectedItem();
            if (o != null) {
                computablePercentageVAT = (Integer) o;
            }
        }

        // imputación
        if (controller.getInvoiceType() == Invoice.TYPES.Received) {
            invoice.setComputablePercentage(computablePercentage);
            invoice.setComputablePercentageVAT(computablePercentageVAT);
        }

        // H7
        String dua = editTextDUAH7.getText().toString();
        invoice.setDuaOrH7Number(dua);

        // The period check comes last, so on failure the fields above are already written but
        // setInvoice is skipped. The MainActivity branch returns false without any message from
        // this fragment.
        if (!applyPeriodToInvoice(invoice)) {
            return false;
        }

        controller.setInvoice(invoice);
        return true;
    }

    /**
     * Writes the period into the invoice and returns whether that worked. Inside MainActivity the
     * period is the period spinner's item if the toolbar's period entry is visible. Otherwise it
     * is the year text, "-" and the quarter item, so year Y and quarter Q give "Y-Q", and it must
     * pass activity.isPeriodAvailable. Any other host uses the period spinner, and shows an
     * unexpected-error dialog when there is none.
     */
    private boolean applyPeriodToInvoice(Invoice invoice) {

        if (getHostActivity() != null && getHostActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getHostActivity();
            MenuItem period = activity.getToolbar().getMenu().findItem(R.id.period);
            String periodToCheck = "";
            if (period != null && period.isVisible()) {
                // Relies on onCreateOptionsMenu having stored this menu item's Spinner action view
                // in periodSpinner.
                periodToCheck = periodSpinner.getSelectedItem().toString();
            } else {
                EditText editTextAno = (EditText) activity.getToolbar().findViewById(R.id.editTextAno);
                Spinner spinnerTrimestre = (Spinner) activity.getToolbar().findViewById(R.id.spinnerTrimestre);

                periodToCheck = editTextAno.getText().toString() + "-" + spinnerTrimestre.getSelectedItem().toString();
            }

            if (TextUtils.isEmpty(periodToCheck) || !activity.isPeriodAvailable(periodToCheck)) {
                return false;
            }

            invoice.setPeriod(periodToCheck);
        } else {
            if (periodSpinner != null) {
                invoice.setPeriod(periodSpinner.getSelectedItem().toString());
            } else {
                showMessageDialogRes(R.string.Atencion, R.string.error_Se_ha_producido_un_error_inesperado);
                return false;
            }
        }
        return true;
    }

    /**
     * Scrolls so the view's top is at the top of the scroll view.
     */
    private void scrollToView(View view) {
        // Example: the view is at window y 900, the scroll view at 200 and the current scrollY is
        // 300. The target scroll is 300 + 900 - 200 = 1000.
        int location[] = new int[2];
        int scrollLocation[] = new int[2];
        view.getLocationInWindow(location);
        globalScrollView.getLocationInWindow(scrollLocation);
        globalScrollView.smoothScrollTo(0, globalScrollView.getScrollY() + location[1] - scrollLocation[1]);
    }

    @Override
    public void enableAddConceptButton() {
        button_add_concept.setEnabled(true);
    }

    @Override
    public void hideCashCriteriaMessage() {
        criterioCajaMessageLayout.setVisibility(View.GONE);
        criterioCajaMessageDivider.setVisibility(View.GONE);
    }

    @Override
    public void showMissingProviderError() {
        // Reports the error twice, inline on the client field and in a dialog, after scrolling the
        // field into view.
        scrollToView(clientEditText);
        clientTextInputLayout.setError(getString(R.string.error_debes_seleccionar_un_proveedor));
        DialogUtils.showMessageRes(R.string.Atencion, R.string.error_debes_seleccionar_un_proveedor, getContext());
    }

    @Override
    public void showMissingCustomerError() {
        scrollToView(clientEditText);
        clientTextInputLayout.setError(getString(R.string.error_debes_seleccionar_un_cliente));
        DialogUtils.showMessageRes(R.string.Atencion, R.string.error_debes_seleccionar_un_cliente, getContext());
    }

    @Override
    public void showEditedSuccess() {
        showMessage(getString(R.string.Factura_modificada_correctamente));
    }

    @Override
    public void showCreatedSuccess() {
        showMessage(getString(R.string.Factura_introducida_correctamente));
    }

    @Override
    public void showNoFootersError() {
        DialogUtils.showMessageRes(R.string.Pie_de_factura, R.string.No_tienes_pies_de_factura, getContext());
    }

    @Override
    public void showInvoiceNumber(String number) {
        Timber.d("setClient() called with: client = [" + number + "]");
        invoiceNumberEditText.setText(number);
    }

    @Override
    public void setClientName(String name) {
        clientEditText.setText(name);
    }

    @Override
    public void showOperationDate(String date) {
        operationDateEditText.setText(date);
        operationDateEditText.setCursorVisible(false);
    }

    /**
     * Only a MainActivity host is affected. The period is refreshed silently before the year text
     * is written.
     */
    @Override
    public void showToolbarYear(String year) {
        if (getHostActivity() != null && getHostActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getHostActivity();
            activity.refreshPeriodSilent();
            EditText editTextAno = (EditText) activity.getToolbar().findViewById(R.id.editTextAno);
            editTextAno.setText(year);
        }
    }

    @Override
    public void showExpirationDate(String date) {
        invoiceExpirationDateEditText.setText(date);
    }

    @Override
    public void setFooterTitle(String title) {
        invoiceFooterEditText.setText(title);
    }

    @Override
    public void showOperationType(String description) {
        operationTypeEditText.setText(description);
    }

    @Override
    public void showInvoiceDate(String date) {
        invoiceDateEditText.setText(date);
        invoiceDateEditText.setCursorVisible(false);
    }

    /**
     * A null serie leaves the previous name and mask on screen. A serie without a mask hides the
     * mask view.
     */
    @Override
    public void showSerie(Serie serie) {
        if (serie != null) {
            serieName.setText(serie.getName());
            if (serie.getMask() == null) {
                serieMask.setVisibility(View.GONE);
            } else {
                serieMask.setVisibility(View.VISIBLE);
                serieMask.setText(serie.getMask());
            }
        }
    }

    @Override
    public void setDuaH7Error(String error) {
        textInputLayoutDUAH7.setError(error);
    }

    /**
     * The fragment closes only when the accept button is pressed.
     */
    @Override
    public void showErrorAndClose(String message) {
        String error = getString(R.string.Atencion);
        String accept = getString(R.string.Aceptar);
        DialogUtils.showDialog(error, message, getContext(), accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null, null);
    }

    /**
     * Inside MainActivity the detail replaces this screen as a fragment. Any other attached host
     * starts the view activity, and a detached fragment (null host) does nothing.
     */
    @Override
    public void openInvoiceDetail(Invoice invoice) {
        ContabilidadViewFacturaFragment fragment = ContabilidadViewFacturaFragment.newInstance(invoice);
        FragmentActivity host = getActivity();

        if (host instanceof MainActivity) {
            ((MainActivity) host).showFragment(fragment);
        } else if (host != null) {
            Intent intent = ViewInvoiceActivity.createIntent(host, invoice);
            startActivity(intent);
        }
    }

    /**
     * Inside MainActivity this reads the toolbar period item's visibility. Elsewhere it is true as
     * long as onCreateOptionsMenu created the spinner.
     */
    @Override
    public boolean isPeriodSpinnerVisible() {
        if (getHostActivity() != null && getHostActivity() instanceof MainActivity) {
            return ((MainActivity) getHostActivity()).getToolbar().getMenu().findItem(R.id.period).isVisible();
        }
        return periodSpinner != null;
    }

    @Override
    public void showCashCriteriaSwitch() {
        criterioCajaSwitchLayout.setVisibility(View.VISIBLE);
        criterioCajaSwitchDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCashCriteriaSwitch() {
        criterioCajaSwitchLayout.setVisibility(View.GONE);
        criterioCajaSwitchDivider.setVisibility(View.GONE);
    }

    /**
     * A new adapter is built on every call, so any earlier imputation selection is replaced.
     * Calling this is what makes selectImputation and the percentage read in collectInvoiceData
     * work.
     */
    @Override
    public void showImputationSection() {
        imputationLayout.setVisibility(View.VISIBLE);
        imputationDivider.setVisibility(View.VISIBLE);
        imputationAdapter = new PercentSpinnerAdapter(getContext());
        imputationSpinner.setAdapter(imputationAdapter);
    }

    @Override
    public void hideImputationSection() {
        imputationLayout.setVisibility(View.GONE);
        imputationDivider.setVisibility(View.GONE);
    }

    @Override
    public boolean isAdvancedOptionsCollapsed() {
        return opcionesAvanzadasCardview.getVisibility() == View.GONE;
    }

    @Override
    public void showCashCriteriaMessage() {

        criterioCajaMessageLayout.setVisibility(View.VISIBLE);
        criterioCajaMessageDivider.setVisibility(View.VISIBLE);
    }

    /**
     * The VAT adapter is built with the extra true flag, and collectInvoiceData treats its
     * position 0 as no value.
     */
    @Override
    public void showVatImputationSection() {
        vatImputationLayout.setVisibility(View.VISIBLE);
        vatImputationDivider.setVisibility(View.VISIBLE);
        vatImputationAdapter = new PercentSpinnerAdapter(getContext(), true);
        vatImputationSpinner.setAdapter(vatImputationAdapter);
    }

    @Override
    public void hideVatImputationSection() {
        vatImputationLayout.setVisibility(View.GONE);
        vatImputationDivider.setVisibility(View.GONE);
    }

    /**
     * The picker opens on the date currently in the field. The chosen date goes to the
     * controller's listener, not straight into the field.
     */
    @Override
    public void showInvoiceDatePicker(DatePickerFragment.DateSelectedListener listener) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDate(this.invoiceDateEditText.getText().toString(), listener);
        datePickerFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void showOperationDatePicker(DatePickerFragment.DateSelectedListener listener) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDate(this.operationDateEditText.getText().toString(), listener);
        datePickerFragment.show(getActivity().getSupportFragmentManager(), "operationDatePicker");
    }

    /**
     * Inside MainActivity, when the toolbar period entry is hidden or missing, the period goes to
     * the activity as its current year and the spinner is not touched. Otherwise the spinner
     * selection is posted, so it runs on a later pass of the UI thread. periodSpinner itself must
     * already be non-null when this is called.
     */
    @Override
    public void selectPeriod(String periodToSelect) {
        // seleccionar elemento
        if (getHostActivity() != null && getHostActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getHostActivity();
            MenuItem period = activity.getToolbar().getMenu().findItem(R.id.period);
            if (period == null || !period.isVisible()) {
                activity.setCurrentYear(periodToSelect);
                return;
            }
            periodSpinner.post(new Runnable() {
                @Override
                public void run() {
                    int pos = periodAdapter.indexOfPeriod(periodToSelect);
                    periodSpinner.setSelection(pos);
                }
            });
        } else {
            periodSpinner.post(() -> selectPeriodItem(periodToSelect));
        }
    }

    /**
     * Inside MainActivity this returns the year text, "-" and the quarter. Anywhere else it
     * returns the current period.
     */
    @Override
    public String getToolbarPeriod() {
        if (getHostActivity() != null && getHostActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getHostActivity();
            EditText editTextAno = (EditText) activity.getToolbar().findViewById(R.id.editTextAno);
            Spinner spinnerTrimestre = (Spinner) activity.getToolbar().findViewById(R.id.spinnerTrimestre);

            return editTextAno.getText().toString() + "-" + (String) spinnerTrimestre.getSelectedItem();
        }
        return JalnonixApplication.getInstance().getCurrentPeriod();
    }

    /**
     * True only when the host is a MainActivity whose toolbar has a year field that is currently
     * visible.
     */
    @Override
    public boolean isToolbarYearVisible() {

        boolean editBlocked = false;

        NavigationDrawerActivity activity = getHostActivity();

        if (activity != null && getHostActivity() instanceof MainActivity) {
            EditText editTextAno = (EditText) ((MainActivity) getHostActivity()).getToolbar().findViewById(R.id.editTextAno);
            if (editTextAno != null && editTextAno.getVisibility() == View.VISIBLE) {
                editBlocked = true;
            }
        }

        return editBlocked;
    }

    @Override
    public void showProgressDialog() {
        showLoading(true);
    }

    /**
     * If no adapter position holds the percentage, getPositionOfValue returns -1 and the selection
     * stays as it was. Requires showImputationSection to have run.
     */
    @Override
    public void selectImputation(int percentage) {

        int selectedIdx = imputationAdapter.getPositionOfValue(percentage);
        if (selectedIdx != -1) {
            imputationSpinner.setSelection(selectedIdx);
        }
    }

    @Override
    public void setFooterContent(String content) {
        invoiceFooterContentEditText.setText(content);
    }

    @Override
    public void showTotals(double taxableAmount, double vatAmount, double equivalenceSurchargeAmount, double retentionAmount, double totalAmount) {
        invoiceTotalView.updateTotals(
                taxableAmount, vatAmount, equivalenceSurchargeAmount, retentionAmount, totalAmount
        );
    }

    @Override
    public void showDuaH7(String dua) {
        editTextDUAH7.setText(dua);
    }

    /**
     * Selecting a type passes it to the controller and closes the dialog, and a null item only
     * closes it. This dialog is not kept in currentDialog.
     */
    @Override
    public void showOperationTypePicker(OperationType[] operationTypes) {

        OperationTypeListAdapter adapter = new OperationTypeListAdapter(getContext(), operationTypes);

        Dialog d = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Tipo_operacion)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OperationType selection = (OperationType) adapter.getItem(which);
                        if (selection != null) {
                            controller.selectOperationType(selection);
                        }
                        dialog.dismiss();
                    }
                }).create();
        d.show();
    }

    @Override
    public void showConfirmDialog(String title, String message, String positiveText, DialogInterface.OnClickListener onPositive, String negativeText, DialogInterface.OnClickListener onNegative) {
        DialogUtils.showDialog(title, message, getContext(),
                positiveText, onPositive, negativeText, onNegative
        );
    }

    /**
     * The position of the selected group is worked out before the adapter is set. The selection
     * itself is posted, so it happens after setAdapter on a later UI pass. groups must not be
     * null, because Arrays.asList wraps it directly.
     */
    @Override
    public void setAccountGroups(AccountGroup[] groups, AccountGroup selectedGroup) {
        // aqui elegimos valor por defecto

        final AccountGroupAdapter adapter = new AccountGroupAdapter(
                getContext(),
                Arrays.asList(groups)
        );

        final int index = adapter.getPositionOf(selectedGroup);
        tipoIngresoSpinner.setAdapter(adapter);
        tipoIngresoSpinner.post(new Runnable() {
            @Override
            public void run() {
                tipoIngresoSpinner.setSelection(index);
            }
        });
    }

    @Override
    public void hideProgressDialog() {
        showLoading(false);
    }

    @Override
    public void showError(String title, String message) {
        DialogUtils.showMessage(title, message, getContext());
    }

    @Override
    public void showConcepts() {
        invoiceHasNoConceptsTextView.setVisibility(View.GONE);
        invoiceLinesRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPrivateNotes(String notes) {
        privateAnnotationsEditText.setText(notes);
    }

    /**
     * Uses request code 1, the same as showCustomerPicker. onActivityResult handles both results
     * the same way, as an Entity passed to the controller.
     */
    @Override
    public void showSupplierPicker() {
        Intent intent = SelectEntityActivity.createSupplierIntent(getContext());
        startActivityForResult(intent, 1);
        Activity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    /**
     * Looks up the adapter position holding the value 999, leaving the selection unchanged if
     * there is none. Requires showVatImputationSection to have run.
     */
    @Override
    public void selectDefaultVatImputation() {
        int idx = vatImputationAdapter.getPositionOfValue(999);
        if (idx != -1) {
            vatImputationSpinner.setSelection(idx);
        }
    }

    /**
     * The listener takes priority. Without one, the saved invoice goes to getTargetFragment() as request 500 with
     * RESULT_OK under "EditInvoiceController#Invoice".
     */
    @Override
    public void deliverSavedInvoice(Invoice invoice) {
        if (listener != null) {
            listener.onInvoiceSaved(invoice);
        } else {
            Intent intent = new Intent();
            intent.putExtra("EditInvoiceController#Invoice", invoice);
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(500, Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * The first call creates the adapter, layout manager and swipe/drag helper. Later calls reuse
     * the adapter and replace its data, so the ItemTouchHelper is attached only once. Tapping a
     * row opens the line editor through onEditLine.
     */
    @Override
    public void showLines(List<Line> lines, String vatName, String currencySymbol, List<ApiErrorExtraErrors> extraErrors) {
        if (invoiceLinesRecyclerView.getAdapter() == null) {
            InvoiceLineAdapter invoiceLinesAdapter = new InvoiceLineAdapter(
                    lines,
                    vatName,
                    currencySymbol, InvoiceLineAdapter.DocumentMode.EditDocument, extraErrors);
            invoiceLinesAdapter.setClickListener((line, position) -> onEditLine(line, position));
            invoiceLinesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            invoiceLinesRecyclerView.setAdapter(invoiceLinesAdapter);
            ViewCompat.setNestedScrollingEnabled(invoiceLinesRecyclerView, false);
            attachLineTouchHelper(invoiceLinesAdapter);
        } else if (invoiceLinesRecyclerView.getAdapter() instanceof InvoiceLineAdapter) {
            InvoiceLineAdapter adapter = (InvoiceLineAdapter) invoiceLinesRecyclerView.getAdapter();
            adapter.setData(lines, vatName, currencySymbol, InvoiceLineAdapter.DocumentMode.EditDocument, extraErrors);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The row index is stored in the controller before the editor starts. That is how a result of
     * 2 (modified) or 3 (deleted) under request 2 knows which line to change.
     */
    private void onEditLine(Line line, int position) {
        controller.setEditingLineIndex(position);
        Timber.d("onEditClicked() called with: line = [" + line + "], position = [" + position + "]");

        // Lines can be edited when stock control is driven by invoices, or by delivery notes being invoiced.
        boolean canEdit = false;
        if (controller != null && controller.getStockControlConfiguration() != null && controller.getStockControlConfiguration().getInvoiceStockControlType() == StockControlConfiguration.AllInvoicesStockControlTypes.Create_edit) {
            canEdit = true;
        }

        if (controller != null && controller.getSourceDeliveryNotes() != null && controller.getStockControlConfiguration() != null && controller.getStockControlConfiguration().getDeliveryNoteStockControlType() == StockControlConfiguration.AllDeliveryNotesStockControlTypes.Invoice) {
            canEdit = true;
        }

        // The editor gets the line, the editability worked out above, manual mode and the invoice
        // type. Its result comes back under request code 2.
        Intent intent = ContabilidadEditDocumentLineActivity.buildEditLineIntentWithType(getContext(), line,
                canEdit,
                InvoiceLinePresenter.MODE_MANUAL,
                controller.getInvoice().getType());
        startActivityForResult(intent, 2);
    }

    /**
     * Called only from the first showLines call. The callback works directly on the adapter's
     * rows.
     */
    private void attachLineTouchHelper(InvoiceLineAdapter invoiceLinesAdapter) {
        SwipeDragCallback callback = new SwipeDragCallback(invoiceLinesAdapter);
        new ItemTouchHelper(callback).attachToRecyclerView(invoiceLinesRecyclerView);
    }

    /**
     * Does nothing unless the host is a MainActivity.
     */
    @Override
    public void pausePeriodSync() {
        if (getHostActivity() != null && getHostActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getHostActivity();
            activity.pauseSync();
            activity.cancelPendingPeriodUpdate();
        }
    }

    /**
     * The title is set here because updateTitle needs the action bar and the controller's mode,
     * both of which exist by this point.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        updateTitle();
    }

    /**
     * Only the message text changes. Whether it is shown is decided by showCashCriteriaMessage and
     * hideCashCriteriaMessage.
     */
    @Override
    public void showCashCriteria(boolean enabled) {
        int stringId;
        if (enabled) {
            stringId = R.string.En_criterio_de_caja;
        } else {
            stringId = R.string.Fuera_criterio_de_caja;
        }
        criterioCajaMessage.setText(stringId);
    }

    /**
     * Opens the "other options" card so the notes can be seen, then reloads them from the
     * controller's invoice.
     */
    @Override
    public void refreshNotesField() {
        otrasOpcionesCardView.setVisibility(View.VISIBLE);
        setPrivateNotes(controller.getInvoice().getNotes());
    }

    @Override
    public void setSerieVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        serie.setVisibility(visibility);
        serieTitle.setVisibility(visibility);
        serieDivider.setVisibility(visibility);
    }

    @Override
    public void showFooterSection() {
        invoiceFooterLayout.setVisibility(View.VISIBLE);
        invoiceFooterDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the footer content layout, which showFooterSection does not show again.
     */
    @Override
    public void hideFooterSection() {
        invoiceFooterLayout.setVisibility(View.GONE);
        invoiceFooterDivider.setVisibility(View.GONE);
        invoiceFooterContentLayout.setVisibility(View.GONE);
    }

    /**
     * The client field is filled with a prompt string. It stays until setClientName writes the
     * chosen entity's name.
     */
    @Override
    public void showSupplierLabels() {
        clientTextInputLayout.setHint(getString(R.string.Proveedor_required));
        clientEditText.setText(R.string.Selecciona_un_proveedor);
        tipoIngresoGastoTextView.setText(R.string.Tipo_de_gasto_required);
    }

    @Override
    public void showCustomerLabels() {
        clientTextInputLayout.setHint(getString(R.string.Cliente_required));
        clientEditText.setText(R.string.Selecciona_un_cliente);
        tipoIngresoGastoTextView.setText(R.string.Tipo_de_ingreso_required);
    }

    /**
     * Setting the error puts it on both the layout and the field and scrolls down to the field.
     * Clearing it clears both errors.
     */
    @Override
    public void setRectifiedInvoiceError(boolean error) {
        rectifiesInvoiceTextInputLayout.setError(error
                ? getString(R.string.error_campo_no_puede_estar_vacio)
                : null);

        if (error) {
            globalScrollView.scrollTo(0, etRectifiesInvoice.getBottom());
            etRectifiesInvoice.setError(getString(R.string.Accounting_select_invoice_to_rectify));
        } else {
            etRectifiesInvoice.setError(null);
        }
    }

    @Override
    public void setCashCriteriaChecked(boolean checked) {
        criterioCajaSwitch.setChecked(checked);
    }

    @Override
    public void showVatName(String vatName) {
        invoiceTotalView.setVatName(vatName);
    }

    @Override
    public void setRetentionName(String retentionName) {
        invoiceTotalView.setRetentionName(retentionName);
        retencionTextInputLayout.setHint(retentionName);
    }

    @Override
    public void showGetInvoiceNumberButton() {
        getInvoiceNumberImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 3. An OK result passes the edited entity back to the controller, as the pickers
     * do.
     */
    @Override
    public void openEntityEditor(Entity entity) {
        Intent intent = CreateEditEntityActivity.buildEditIntent(getContext(), entity, false);
        startActivityForResult(intent, 3);
    }

    /**
     * Non-empty alert text is parsed as HTML, in legacy mode on Android N and later and with the
     * older single-argument call before that. Null or empty text shows a generic unexpected-error
     * message instead.
     */
    @Override
    public void showAlert(String alerta) {
        if (alerta != null && alerta.length() > 0) {

            Spanned msg;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                msg = Html.fromHtml(alerta, Html.FROM_HTML_MODE_LEGACY);
            } else {
                msg = Html.fromHtml(alerta);
            }

            DialogUtils.showMessage(getString(R.string.Atencion), msg, getContext());
        } else {
            DialogUtils.showMessageRes(R.string.Atencion, R.string.error_inesperado, getContext());
        }
    }

    /**
     * Ignored while loading. Any earlier missing-client error is cleared before the controller
     * opens the supplier or customer picker.
     */
    @OnClick
    void onSelectClientClicked() {

        if (this.loading) {
            return;
        }

        clientTextInputLayout.setError(null);
        clientTextInputLayout.setErrorEnabled(false);
        controller.pickEntity();
    }

    /**
     * With no retention type, the text is the "no retention" string filled with the user's
     * retention name, where the default label AppConstants.retentionLabel is swapped for the
     * localized word. Otherwise it is the formatted percent, "%", " - " and the type's name.
     */
    @Override
    public void setRetention(RetentionType retentionType) {
        String text;

        if (retentionType == null) {
            String retentionName = application.getMeUser().getRetentionName();

            if (AppConstants.retentionLabel.equals(retentionName)) {
                retentionName = getString(R.string.Retencion);
            }

            text = String.format(getString(R.string.Sin_retencion), retentionName);
        } else {
            text = String.format("%s - %s", DialogUtils.formatNumber(retentionType.getPercent().doubleValue()) + "%", retentionType.getName());
        }

        retencionEditText.setText(text);
    }

    /**
     * The percentage is matched against values in the VAT imputation adapter. A miss leaves the
     * selection unchanged.
     */
    @Override
    public void selectVatImputation(int percentage) {
        int idx = vatImputationAdapter.getPositionOfValue(percentage);
        if (idx != -1) {
            vatImputationSpinner.setSelection(idx);
        }
    }

    /**
     * Does nothing until setSeries has built the adapter. A pick is applied with true as the
     * second argument, while setSeries applies its default with false. This dialog is not kept in
     * currentDialog.
     */
    @OnClick
    public void openSeriesDialog() {

        if (serieAdapter == null) {
            return;
        }

        String dialogTitle = getString(R.string.Accounting_Selecciona_una_serie);

        Dialog serieSelectionDialog = new AlertDialog.Builder(getContext())
                .setTitle(dialogTitle)
                .setAdapter(serieAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Serie selectedSerie = serieAdapter.getItem(which);
                        controller.applySerie(selectedSerie, true);
                    }
                })
                .create();

        serieSelectionDialog.show();

    }

    /**
     * The adapter is told the user's current retention name. A null item is passed on to the
     * controller as no retention, and setRetention shows it as such.
     */
    @Override
    public void showRetentionPicker(List<RetentionType> retentionTypes, String retentionName) {
        String currentRetentionType = application.getMeUser().getRetentionName();
        RetentionTypeAdapter adapter = new RetentionTypeAdapter(getContext(), retentionTypes, currentRetentionType);
        final String dialogTitle = getString(R.string.Seleccionar_generico) + " " + retentionName;
        Dialog retentionSelectDialog = new AlertDialog.Builder(getContext())
                .setTitle(dialogTitle)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RetentionType selection = adapter.getItem(which);
                        if (selection == null) {
                            Timber.d("Selected NO RETENTION");
                        } else {
                            Timber.d("Selected retention type [%s]", selection);
                        }
                        controller.setRetentionType(selection);
                    }
                })
                .create();
        retentionSelectDialog.show();
    }

    @Override
    public void showEmptyLinesError() {
        DialogUtils.showMessageRes(R.string.Atencion, R.string.error_debes_introducir_un_concepto_como_minimo, getContext());
    }

    /**
     * Requires periodSpinner, which exists only after onCreateOptionsMenu found a Spinner action
     * view.
     */
    @Override
    public String getSelectedPeriod() {
        return periodSpinner.getSelectedItem().toString();
    }

    @Override
    public String getDuaH7() {
        return editTextDUAH7.getText().toString();
    }

    /**
     * Always shows the rectified section and clears its inline error. A null invoice shows the "no
     * invoice selected" text in place of a number.
     */
    @Override
    public void showRectifiedInvoice(Invoice invoice) {

        setRectifiedInvoiceVisible(true);
        etRectifiesInvoice.setError(null);

        if (invoice != null) {
            etRectifiesInvoice.setText(invoice.getNumber());
        } else {
            etRectifiesInvoice.setText(getString(R.string.Accounting_No_invoice_selected));
        }
    }

    @Override
    public void showNoConcepts() {
        invoiceHasNoConceptsTextView.setVisibility(View.VISIBLE);
        invoiceLinesRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideGetInvoiceNumberButton() {
        getInvoiceNumberImageView.setVisibility(View.GONE);
    }

    @Override
    public void hideDialog() {
        dismissCurrentDialog();
    }

    /**
     * Builds a new invoice from the source one and points its rectification at the source id
     * before it is loaded. The order matters, because applyRectifiedInvoice gets the link already set.
     */
    public void rectifyFromInvoice(Invoice rectifiedInvoice) {

        // negateLines works on the clone, not on the selected invoice object, and the clone's id
        // link is set before the controller applies it.
        Invoice invoiceToEdit = controller.negateLines(rectifiedInvoice.clone());
        invoiceToEdit.setRectifiesInvoiceId(rectifiedInvoice.getId());
        controller.applyRectifiedInvoice(invoiceToEdit);
    }

    @Override
    public void setRectifiedInvoiceVisible(boolean visible) {
        rectifiesDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        layoutRectifiesInvoice.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The form is collected without validation before the controller state is written, so unsaved
     * edits go into BaseFragment#ControllerData. The marker key tells onCreate that the bundle came from
     * here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // collectInvoiceData(false) skips the required-field checks, so partial input is still
        // saved.
        super.onSaveInstanceState(outState);

        collectInvoiceData(false);

        outState.putBundle("BaseFragment#ControllerData", controller.saveInstanceState());

        // The key is spelled exactly as onCreate looks it up, so the two must stay identical.
        outState.putBoolean("EditInvoiceController#OnSavedInstanteState", true);

        if (controller != null) {
            controller.saveLinesDiscountFlag(outState);
        }
    }

    /**
     * The discount-dialog flag is restored after the views' own state. It pairs with
     * saveLinesDiscountFlag in onSaveInstanceState.
     */
    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);

        if (controller != null) {
            controller.restoreLinesDiscountFlag(bundle);
        }
    }

    /**
     * If getArguments() is null a fresh controller is made. Otherwise the controller is built from that
     * bundle and the bundle is emptied straight after, so any later read of that same bundle finds
     * nothing. Saved data from onSaveInstanceState then overrides it below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() == null) {
            // Nueva instancia
            controller = new EditInvoiceController();
        } else {
            // Reflotando instancia cruda
            controller = new EditInvoiceController(getArguments());
            // limpiamos el bundle
            getArguments().clear();
        }

        // detect restore
        if (savedInstanceState != null) {
            // Saved controller data is laid over the controller that was just built from the
            // arguments.
            Bundle controllerData = savedInstanceState.getBundle("BaseFragment#ControllerData");
            if (controllerData != null) {
                controller.restoreInitialized(controllerData);
            }

            // setAlreadyLoaded gets true only when the bundle has the marker written by onSaveInstanceState. A
            // saved state without it is treated as not loaded.
            if (savedInstanceState.containsKey("EditInvoiceController#OnSavedInstanteState")) {
                restoredFromState = savedInstanceState.getBoolean("EditInvoiceController#OnSavedInstanteState");
                controller.setAlreadyLoaded(restoredFromState);
            } else {
                controller.setAlreadyLoaded(false);
            }
        }
    }

    /**
     * Request codes are 1 for the customer or supplier picker, 3 for the entity editor, 2 for the
     * line editor and 4 for choosing the invoice to rectify. Any result other than RESULT_OK, such
     * as a cancelled picker, leaves everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Entity entity;
        switch (requestCode) {
            case 1:
                entity = (Entity) BaseSelectItemActivity.getSelectedItem(data);
                controller.setEntity(entity);
                break;
            case 3:
                entity = CreateEditEntityActivity.getEntityFromIntent(data);
                controller.setEntity(entity);
                break;
            case 2:

                // For request 2 the editor reports 1 for a created line, 2 for a modified one and
                // 3 for a deleted one. Any other value does nothing.
                int result = ContabilidadEditDocumentLineActivity.getResultExtra(data);
                Line line;
                switch (result) {
                    case 1: // crea
                        line = ContabilidadEditDocumentLineActivity.getLineExtra(data);
                        controller.addLine(line);
                        break;

                    case 2: // modifica
                        line = ContabilidadEditDocumentLineActivity.getLineExtra(data);
                        // The index is the one onEditLine stored. The create case does not need
                        // it, which is why onAddConceptClicked never sets it.
                        controller.updateLine(line, controller.getEditingLineIndex());
                        break;

                    case 3: // eliminar

                        controller.removeLine(controller.getEditingLineIndex());
                        break;

                }
                break;
            case 4:

                Invoice selectedInvoice = ListInvoicesForSelectActivity.getSelectedInvoice(data);

                // Returning with no invoice chosen clears the rectified link.
                if (selectedInvoice == null) {
                    controller.setRectifiedInvoice(null);
                } else {

                    // Picking the invoice being edited shows a message and returns before anything
                    // in the controller changes.
                    if (selectedInvoice.getId() == controller.getInvoice().getId()) {
                        showMessageDialogRes(R.string.Atencion, R.string.Accounting_error_cant_rectify_yourself);
                        return;
                    }

                    // The link is set before the question is asked, so it stays whichever answer
                    // is given. "Yes" also refills the form through rectifyFromInvoice, and "No"
                    // sets the same link again and closes the dialog.
                    controller.setRectifiedInvoice(selectedInvoice);
                    DialogUtils.showDialog(getString(R.string.Atencion),
                            getString(R.string.Accounting_rellenar_form_with_invoice_question),
                            getContext(),
                            getString(R.string.Si), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rectifyFromInvoice(selectedInvoice);
                                }
                            },
                            getString(R.string.No), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    controller.setRectifiedInvoice(selectedInvoice);
                                    dialog.dismiss();
                                }
                            });
                }
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates and binds first, because the controller's callbacks in onResume write straight
        // into the bound views.
        View view = inflater.inflate(R.layout.fragment_contabilidad_edit_invoice, container, false);
        ButterKnife.bind(this, view);

        // The view is attached before onResume(), so callbacks fired during it already have a view
        // to update.
        controller.attachView(this);
        controller.onResume();

        // el tooltip de opciones
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The options tooltip is shown once. It is marked as shown right away, so later
            // screens skip it.
            if (!HintPreferences.isInvoiceOptionsHintShown(activity)) {
                TooltipHelper.show(activity, opcionesAvanzadasArrowImageView,
                        R.string.Hint_Sabias_que_title,
                        R.string.Hint_Invoice_create_options);
                HintPreferences.setInvoiceOptionsHintShown(activity);
            }
        }

        // Nested scrolling is turned off so the lines list does not run its own nested scroll
        // inside the outer ScrollView.
        ViewCompat.setNestedScrollingEnabled(invoiceLinesRecyclerView, false);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The period menu comes from the activity's inflater. Toolbar buttons are wired only for a
        // MainActivity host, and the spinner is set up only when the period item's action view is
        // a Spinner.
        activity.getMenuInflater().inflate(R.menu.period, menu);

        View actionView = menu.findItem(R.id.period).getActionView();

        bindPeriodButtons(activity);

        if (actionView instanceof Spinner) {
            periodSpinner = (Spinner) actionView;

            // create adapter & customize it
            periodAdapter = new PeriodSpinnerAdapter(
                    actionView.getContext(),
                    Boolean.TRUE,
                    false,
                    getHostActivity() == null
            );

            periodSpinner.setAdapter(periodAdapter);

            // refreshPeriod runs before the item listener below is attached.
            controller.refreshPeriod();

            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selections reach the controller only while isAdded() returns true and a
                    // controller exists.
                    if (isAdded() && controller != null) {
                        controller.setPeriod(
                                periodAdapter.getItem(position)
                        );
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Only a MainActivity host has these toolbar buttons. Its toolbar is refreshed first, and each
     * button is wired only if it is found. Accept sends the typed year and chosen quarter to the
     * controller, and cancel reloads the period from the controller.
     */
    private void bindPeriodButtons(final Activity activity) {
        if (activity instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) activity;
            mainActivity.refreshToolbar(false, false);

            // set listener to buttons
            ImageButton buttonAceptar = (ImageButton) mainActivity.getToolbar().findViewById(R.id.imageButtonAceptar);
            if (buttonAceptar != null) {
                buttonAceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAcceptPeriod(mainActivity, view);
                    }
                });
            }

            final ImageButton buttonCancelar = (ImageButton) mainActivity.getToolbar().findViewById(R.id.imageButtonCancelar);
            if (buttonCancelar != null) {
                buttonCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCancelPeriod(buttonCancelar, view);
                    }
                });
            }
        }
    }

    @Override
    @OnClick
    public void onOpcionesAvanzadasTitleClick() {
        toggleSection(opcionesAvanzadasArrowImageView, opcionesAvanzadasDivider, opcionesAvanzadasCardview);
    }

    @OnClick
    void onOtrasOpcionesTitleClicked() {
        toggleSection(otrasOpcionesArrowImageView, otrasOpcionesDivider, otrasOpcionesCardView);
    }

    /**
     * Builds the period as year text, "-" and the quarter item, so year Y with quarter Q gives
     * "Y-Q". Nothing happens unless both toolbar fields exist and the fragment is still attached.
     */
    private void onAcceptPeriod(MainActivity activity, View view) {

        EditText editTextAno = (EditText) activity.getToolbar().findViewById(R.id.editTextAno);
        Spinner spinnerTrimestre = (Spinner) activity.getToolbar().findViewById(R.id.spinnerTrimestre);

        if (editTextAno != null && spinnerTrimestre != null) {
            DialogUtils.hideKeyboard(editTextAno);

            String anno = editTextAno.getText().toString();
            String trimestre = (String) spinnerTrimestre.getSelectedItem();

            if (isAdded()) {
                if (controller != null) {
                    controller.setPeriod(anno + "-" + trimestre);
                }
            }
        }
    }

    /**
     * Hides the keyboard and lets the controller restore its period, which drops an unconfirmed
     * typed year.
     */
    private void onCancelPeriod(ImageButton buttonCancelar, View vista) {

        DialogUtils.hideKeyboard(buttonCancelar);

        if (isAdded()) {
            if (controller != null) {
                controller.refreshPeriod();
            }
        }
    }

    /**
     * Applying the discount is left to the controller. The dialog closes on its own, because it is
     * a standard button.
     */
    private void onRefreshDiscountAccepted(double discount, DialogInterface dialog, int which) {
        if (controller != null) {
            controller.applyLinesDiscount(discount);
        }
    }

    /**
     * Tells the controller the discount dialog is no longer showing, so restoring state will not
     * bring it back.
     */
    private void onRefreshDiscountDeclined(DialogInterface dialog, int which) {
        if (controller != null) {
            controller.setShowingLinesDiscount(false);
        }
        dialog.dismiss();
    }

    @OnClick
    void onInvoiceNumberRefreshClicked() {
        controller.onNumberPressed();
    }

    @OnClick
    void onExpirationDateClicked() {
        controller.pickExpirationDate();
    }

    @OnClick
    void onInvoiceDateClick() {
        controller.pickInvoiceDate();
    }

    @OnClick
    void onOperationDateClick() {
        controller.pickOperationDate();
    }

    @OnClick
    void onOperationTypeClicked() {
        controller.showOperationTypes();
    }

    @OnClick
    void onCriterioCajaSwitchLayoutClicked() {
        criterioCajaSwitch.toggle();
    }

    @OnCheckedChanged
    void onCriterioCajaSwitchCheckedChanged() {
        // Runs for user toggles and for setCashCriteriaChecked alike, and sends the current
        // checked state to the controller.
        controller.setCashCriteria(criterioCajaSwitch.isChecked());
    }

    @OnClick
    void onRetentionClicked() {
        controller.showRetentionTypes();
    }

    @OnClick
    void onCreateFooterClicked() {
        controller.editFooter();
    }

    @OnClick
    void onSelectFooterClicked() {
        controller.loadFooters();
    }

    @OnClick
    void onSaveClicked() {

        // The checked collect must succeed first. Any missing account group, empty number or
        // rejected period stops the save.
        if (!collectInvoiceData(true)) {
            return;
        }

        controller.save();
    }

    /**
     * The dialog cannot be cancelled, so the only way out is Yes or No. The controller is marked
     * as showing it right after it appears, and that flag is written into the saved state. No
     * clears it, and Yes hands the discount to the controller.
     */
    @Override
    public void showRefreshDiscountDialog(double discount) {
        if (getActivity() == null) {
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Atencion)
                .setCancelable(false)
                .setMessage(String.format(getString(R.string.Refrescar_descuento_dialog_XXX), Double.valueOf(discount)))
                .setPositiveButton(R.string.Si, (dialog, which) -> onRefreshDiscountAccepted(discount, dialog, which))
                .setNegativeButton(R.string.No, (dialog, which) -> onRefreshDiscountDeclined(dialog, which))
                .create()
                .show();

        if (controller != null) {
            controller.setShowingLinesDiscount(true);
        }
    }

    /**
     * A null list keeps the old adapter. Otherwise the adapter is rebuilt, and the selected serie
     * is applied with false, where a user pick uses true.
     */
    @Override
    public void setSeries(List<Serie> series, Serie selectedSerie) {

        if (series != null) {
            serieAdapter = new SerieAdapter(
                    getContext(),
                    series,
                    controller.needsSerieSelection(), true);

            if (selectedSerie != null) {
                controller.applySerie(selectedSerie, false);
            }
        }
    }

    @OnClick
    void onClearExpirationDateClicked() {
        controller.clearExpirationDate();
    }

    @OnClick
    void onInvoiceDateTodayClicked() {
        controller.initDates();
    }

    @OnClick
    void onOperationDateTodayClicked() {
        controller.setDefaultOperationDate();
    }

    @OnTextChanged
    void onInvoiceNumberTextChanged() {
        // Clears the number error on every text change, whether typed or set through
        // showInvoiceNumber.
        invoiceNumberTextInputLayout.setError(null);
        invoiceNumberTextInputLayout.setErrorEnabled(false);
    }

    @OnTextChanged
    void onDUAH7TextChanged() {
        textInputLayoutDUAH7.setError(null);
    }

    /**
     * Clears the rectified error, then opens the invoice list and tells it whether this invoice
     * already rectifies one. The choice comes back under request code 4.
     */
    @OnClick
    public void RectifyInvoiceClick() {
        setRectifiedInvoiceError(false);

        boolean alreadyRectifies = controller.getInvoice().getRectifiesInvoiceId() != null;

        Intent invList = ListInvoicesForSelectActivity.createIntent(getContext(), alreadyRectifies);
        startActivityForResult(invList, 4);
    }

    @OnClick
    void onAddConceptClicked() {

        // Lines can be edited when stock control is driven by invoices, or by delivery notes being invoiced.
        boolean canEdit = false;
        if (controller != null && controller.getStockControlConfiguration() != null && controller.getStockControlConfiguration().getInvoiceStockControlType() == StockControlConfiguration.AllInvoicesStockControlTypes.Create_edit) {
            canEdit = true;
        }

        if (controller != null && controller.getSourceDeliveryNotes() != null && controller.getStockControlConfiguration() != null && controller.getStockControlConfiguration().getDeliveryNoteStockControlType() == StockControlConfiguration.AllDeliveryNotesStockControlTypes.Invoice) {
            canEdit = true;
        }

        // A new line starts from the controller's discount percentage and comes back under request
        // 2 with result 1. No editing index is set for it.
        Intent i = ContabilidadEditDocumentLineActivity.buildNewLineIntentWithType(getContext(), controller.getDiscountPercentage(),
                canEdit,
                InvoiceLinePresenter.MODE_MANUAL,
                controller.getInvoice().getType());
        startActivityForResult(i, 2);
    }

    @Override
    public void showCustomerPicker() {
        // Uses request code 1, the same as showSupplierPicker.
        Intent intent = SelectEntityActivity.createClientIntent(getContext(), false);
        startActivityForResult(intent, 1);
        Activity activity = getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    public void setDuaH7Visible(boolean visible) {
        linearLayoutDUAH7.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerDuaH7.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // The controller is detached after super.onDestroy, then any footer dialog still open is
        // dismissed.
        super.onDestroy();
        if (controller != null) {
            controller.detachView();
        }
        dismissCurrentDialog();
    }

    /**
     * The field is cleared even when the dialog was not showing, so a later call finds nothing to
     * dismiss.
     */
    private void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * Both buttons are created with null listeners and replaced after show(), because getButton
     * returns the buttons only once the dialog is shown. The replacement listeners keep the dialog
     * open, so errors stay visible. Save checks both fields before returning, so both errors can
     * show at once, and on success it only calls the callback without dismissing.
     */
    @Override
    public void openFooterEditor(Callback callback) {

        dismissCurrentDialog();

        View view = getLayoutInflater().inflate(R.layout.view_create_invoice_footer, null, false);

        final TextInputLayout titleTextInputLayout = (TextInputLayout) view.findViewById(R.id.til_footer_title);
        final EditText titleEditText = (EditText) view.findViewById(R.id.et_footer_title);
        final TextInputLayout contentTextInputLayout = (TextInputLayout) view.findViewById(R.id.til_footer_content);
        final EditText contentEditText = (EditText) view.findViewById(R.id.et_footer_content);

        // Typing in either field clears that field's error.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleTextInputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentTextInputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogWithCustomTitle)
                .setTitle(R.string.Crear_nuevo_pie_de_factura)
                .setView(view)
                .setPositiveButton(R.string.GUARDAR, null)
                .setNegativeButton(R.string.Cancelar, null)
                .setCancelable(false)
                .create();

        // Stored before show so hideDialog or onDestroy can dismiss it.
        currentDialog = dialog;

        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = titleEditText.getText().toString().trim();
                boolean abort = false;
                if (title.isEmpty()) {
                    titleTextInputLayout.setError(getString(R.string.error_campo_no_puede_estar_vacio));
                    abort = true;
                }

                String content = contentEditText.getText().toString().trim();
                if (content.isEmpty()) {
                    contentTextInputLayout.setError(getString(R.string.error_campo_no_puede_estar_vacio));
                    abort = true;
                }

                if (abort) {
                    return;
                }

                callback.onSelected(title, content);
            }
        });

        // Cancel only notifies the callback and does not dismiss the dialog here. It stays open
        // until something calls dismissCurrentDialog, such as hideDialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDismiss();
            }
        });

    }

    /**
     * Replaces any tracked dialog. A tap reads the footer straight from the list by position, so
     * the adapter must keep the list's order. As with any AlertDialog list, a tap also closes the
     * dialog.
     */
    @Override
    public void showFooterPicker(List<InvoiceFooter> footers) {
        dismissCurrentDialog();

        InvoiceFooterListAdapter adapter = new InvoiceFooterListAdapter(getContext(), footers);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Pie_de_factura)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InvoiceFooter selected = footers.get(which);
                        controller.applyFooter(selected);
                    }
                })
                .setCancelable(true)
                .setPositiveButton(R.string.Aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();


        currentDialog = dialog;
        dialog.show();
    }


    /**
     * Implemented by whoever opened the screen. deliverSavedInvoice prefers it over the
     * target-fragment result.
     */
    public interface InvoiceSavedListener {
        void onInvoiceSaved(Invoice invoice);
    }
}
