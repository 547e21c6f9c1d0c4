/*
 * Runs the form for creating, editing or copying an estimate, acting as the view that
 * EditEstimateController drives. Click handlers forward to the presenter, and the presenter calls
 * back the EstimateFormView methods to fill fields, open dialogs and pickers, and report saves or
 * errors. The static builders put mode, estimate and copy flags into the launch intent; readExtras
 * checks them in onCreate, and onResume passes mode and copy flag to the presenter before asking
 * it to fill the view. Client pickers, client editors and line editors run as child activities
 * whose results onActivityResult routes back into the presenter. The currentDialog slot holds one
 * presenter-driven dialog at a time and is closed before a new one opens and on destroy.
 */
package com.jalnonix.core.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.adapters.InvoiceFooterListAdapter;
import com.jalnonix.core.adapters.InvoiceLineAdapter;
import com.jalnonix.core.adapters.RetentionTypeAdapter;
import com.jalnonix.core.adapters.SerieAdapter;
import com.jalnonix.core.adapters.SwipeDragCallback;
import com.jalnonix.core.api.models.ApiErrorExtraErrors;
import com.jalnonix.core.api.models.configuration.Serie;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.EditEstimateController;
import com.jalnonix.core.presenters.InvoiceLinePresenter;
import com.jalnonix.core.data.base.EstimateFormView;
import com.jalnonix.core.data.base.InvoiceFormView2;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.ui.views.InvoiceTotalView;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

import java.io.Serializable;
import java.util.List;

/**
 * Implements EstimateFormView so the presenter can set fields, lists and dialogs without knowing
 * the widgets behind them.
 */
public class CreateEditEstimateActivity extends BaseActivity implements EstimateFormView {
    /**
     * Request codes only need to differ from one another; onActivityResult switches on them to
     * tell the three child activities apart.
     */
    private static final int REQUEST_SELECT_ITEM = 3000;
    private static final int REQUEST_SELECT_TARGET = 3001;
    private static final int REQUEST_SELECT_LINE = 3002;
    /**
     * Launch intents and saved instance state share these keys, so readExtras can parse either
     * bundle; EXTRA_ESTIMATE also carries the saved estimate back in the result intent.
     */
    private static final String EXTRA_ESTIMATE = "extra:estimate";
    private static final String EXTRA_MODE = "extra:mode";
    private static final String EXTRA_IS_CREATE_BY_COPY = "extra:is_create_by_copy";
    private static final String EXTRA_SHOW_VIEW_ESTIMATE = "extra:showViewEstimate";
    private static final String EXTRA_EDITING_ESTIMATE_LINE_INDEX = "extra:editingEstimateLineIndex";
    /**
     * Values of the mode extra; any value other than MODE_CREATE gets the edit title in onResume.
     */
    private final static int MODE_CREATE = 1;
    private final static int MODE_EDIT = 2;
    /**
     * Created with the activity so readExtras can hand it the estimate before attachView runs in
     * onCreate.
     */
    private EditEstimateController presenter = new EditEstimateController();
    private int mode;
    /**
     * Set only by buildCopyIntent; passed to the presenter through setDuplicate and forces the
     * create title even though the mode is MODE_EDIT.
     */
    private boolean isCreateByCopy = false;
    /**
     * When true, onEstimateSaved also opens ViewEstimateActivity for the saved estimate.
     */
    private boolean showViewEstimate = false;
    /**
     * Position of the line last opened for editing; the line editor's result carries no index, so
     * this value decides which line gets replaced or removed, and it is kept across recreation.
     */
    private int editingLineIndex;
    /**
     * Holds the footer picker or footer editor so it can be closed before another opens and on
     * destroy.
     */
    private Dialog currentDialog;
    /**
     * Stays null until setSeries gets a list; openSeriesDialog does nothing before that.
     */
    private SerieAdapter seriesAdapter = null;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.estimate_client_EditText)
    EditText estimateClientEditText;
    @BindView(R.id.estimate_client_TextInputLayout)
    TextInputLayout estimateClientTextInputLayout;
    @BindView(R.id.estimate_date_editText)
    EditText estimateDateEditText;
    @BindView(R.id.estimate_date_TextInputLayout)
    TextInputLayout estimateDateTextInputLayout;
    @BindView(R.id.estimate_valid_date_editText)
    EditText estimateValidDateEditText;
    @BindView(R.id.concepts_recyclerView)
    RecyclerView estimateLinesRecyclerView;
    @BindView(R.id.layout_hasNoConcepts_TextView)
    TextView estimateHasNoConceptsTextView;
    @BindView(R.id.otras_opciones_cardView)
    CardView otrasOpcionesCardView;
    @BindView(R.id.otras_opciones_flecha)
    ImageView otrasOpcionesArrowImageView;
    @BindView(R.id.otras_opciones_divider)
    View otrasOpcionesDivider;
    @BindView(R.id.get_mask_estimate_number_toTextView)
    TextView serieMask;
    @BindView(R.id.serie_name_textView)
    TextView serieName;
    @BindView(R.id.estimate_number_TextInputLayout)
    TextInputLayout estimateNumberTextInputLayout;
    @BindView(R.id.update_estimate_number_toEditText)
    EditText estimateNumberEditText;
    @BindView(R.id.estimate_notes_editText)
    EditText estimateNotesEditText;
    @BindView(R.id.estimate_totalView)
    InvoiceTotalView estimateTotalView;
    @BindView(R.id.estimate_footer_editText)
    EditText estimateFooterEditText;
    @BindView(R.id.estimate_footer_content_editText)
    EditText estimateFooterContentEditText;
    @BindView(R.id.globalScrollView)
    ScrollView globalScrollView;
    @BindView(R.id.retencion_TextInputLayout)
    TextInputLayout retencionTextInputLayout;
    @BindView(R.id.retencion_editText)
    EditText retencionEditText;

    /**
     * A known entity opens the editor in edit mode and null opens a blank customer form; both
     * results come back under REQUEST_SELECT_TARGET and reach presenter.setTarget.
     */
    @Override
    public void openClientEditor(Entity estimateEntity) {
        Intent intent;
        if (estimateEntity != null) {
            intent = CreateEditEntityActivity.buildEditIntent(this, estimateEntity,
                    false);
        } else {
            intent = CreateEditEntityActivity.buildCustomerIntent(this);
        }
        intent.putExtra("extra:from_estimate", true);
        startActivityForResult(intent, REQUEST_SELECT_TARGET);
    }

    @Override
    public void showConcepts() {
        estimateHasNoConceptsTextView.setVisibility(View.GONE);
        estimateLinesRecyclerView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.select_footer_btn)
    void onSelectFooterClicked() {
        presenter.loadFooters();
    }

    @Override
    public void setFooterTitle(String title) {
        estimateFooterEditText.setText(title);
    }

    @Override
    public void setFooterContent(String footerContent) {
        estimateFooterContentEditText.setText(footerContent);
    }

    @OnClick(R.id.create_footer_btn)
    void onCreateFooterClicked() {
        presenter.showFooterDialog();
    }

    @Override
    public void openEntityPicker() {
        // Selection comes back under REQUEST_SELECT_ITEM and is read with
        // BaseSelectItemActivity.getSelectedItem.
        Intent intent = SelectEntityActivity.createClientIntent(CreateEditEstimateActivity.this, true);
        startActivityForResult(intent, REQUEST_SELECT_ITEM);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public void openDatePicker(DatePickerFragment.DateSelectedListener dateSelectedListener) {
        // The picker starts from the date field's current text, and the chosen date goes to the
        // listener the presenter supplied, not back to this activity.
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setDate(estimateDateEditText.getText().toString(), dateSelectedListener);
        dialogFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void setDate(String presupuestoDateString) {
        estimateDateEditText.setText(presupuestoDateString);
    }

    @Override
    public void showNoFooters() {
        DialogUtils.showMessageRes(R.string.Pie_de_presupuesto, R.string.No_tienes_pies_de_presupuesto, this);
    }

    @Override
    public void showFooterPicker(final List<InvoiceFooter> footers) {
        // Closes any earlier dialog first so only one footer dialog exists in currentDialog.
        dismissCurrentDialog();
        InvoiceFooterListAdapter adapter = new InvoiceFooterListAdapter(this, footers);
        currentDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.Pie_de_presupuesto)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The footers list is final because this listener captures it; the tapped
                        // index picks the footer handed to applyFooter.
                        presenter.applyFooter(footers.get(which));
                    }
                })
                .setCancelable(true)
                .create();
        currentDialog.show();
    }

    @Override
    public void setNotes(String notes) {
        estimateNotesEditText.setText(notes);
    }

    /**
     * clientName must be non-null because isEmpty is called on it; an empty name swaps the hint to
     * Sin_cliente and a non-empty one to Cliente.
     */
    @Override
    public void setClientName(String clientName) {
        estimateClientEditText.setText(clientName);
        // Both the layout and the field errors are cleared so a previous missing-client error
        // vanishes once a name is set.
        estimateClientTextInputLayout.setError(null);
        estimateClientEditText.setError(null);
        int hint = clientName.isEmpty() ? R.string.Sin_cliente : R.string.Cliente;
        estimateClientTextInputLayout.setHint(getString(hint));
    }

    @Override
    public void showLines(List<Line> lines, String taxNameToShow, String currencySymbol,
                          List<ApiErrorExtraErrors> errorExtraErrors) {

        // The first call builds the adapter, click listener and swipe/drag helper; later calls
        // only push new data, so the listener and touch helper are attached once.
        if (estimateLinesRecyclerView.getAdapter() == null) {
            final InvoiceLineAdapter linesAdapter = new InvoiceLineAdapter(lines, taxNameToShow, currencySymbol,
                    InvoiceLineAdapter.DocumentMode.EditDocument, errorExtraErrors);

            linesAdapter.setClickListener(new InvoiceLineAdapter.LineClickListener() {
                @Override
                public void onClick(Line item, int position) {
                    // Recorded before launching the editor because the REQUEST_SELECT_LINE result
                    // brings back only the line and a result code.
                    editingLineIndex = position;
                    Timber.d("onEditClicked() called with: line = [" + item + "], position = [" + position + "]");
                    Intent intent = ContabilidadEditDocumentLineActivity.buildEditLineIntent(CreateEditEstimateActivity.this,
                            item,
                            Boolean.TRUE,
                            InvoiceLinePresenter.MODE_OTHER);
                    startActivityForResult(intent, REQUEST_SELECT_LINE);
                }
            });
            estimateLinesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            estimateLinesRecyclerView.setAdapter(linesAdapter);
            attachLineTouchHelper(linesAdapter);

        } else if (estimateLinesRecyclerView.getAdapter() instanceof InvoiceLineAdapter) {
            final InvoiceLineAdapter linesAdapter = (InvoiceLineAdapter) estimateLinesRecyclerView.getAdapter();
            linesAdapter.setData(lines, taxNameToShow, currencySymbol, InvoiceLineAdapter.DocumentMode.EditDocument, errorExtraErrors);
            // A full refresh is used because setData may change the row count, the tax label and
            // the error list together.
            linesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swipe and drag handling live in SwipeDragCallback, which works directly on the adapter's
     * data.
     */
    private void attachLineTouchHelper(InvoiceLineAdapter linesAdapter) {
        SwipeDragCallback callback =
                new SwipeDragCallback(linesAdapter);

        new ItemTouchHelper(callback).attachToRecyclerView(estimateLinesRecyclerView);
    }

    @OnClick(R.id.add_estimateLine_btn)
    void onAddConceptClicked() {
        // The new line starts with the presenter's current line discount; its result shares
        // REQUEST_SELECT_LINE with editing and is told apart by the result extra.
        Intent intent = ContabilidadEditDocumentLineActivity.buildNewLineIntent(this,
                presenter.getLineDiscount(),
                Boolean.FALSE,
                InvoiceLinePresenter.MODE_OTHER);
        startActivityForResult(intent, REQUEST_SELECT_LINE);
    }

    @Override
    public void showTotals(double taxableAmount, double vatAmount, double equivalenceSurchargeAmount, double retentionAmount, double totalAmount) {
        estimateTotalView.updateTotals(taxableAmount, vatAmount, equivalenceSurchargeAmount, retentionAmount, totalAmount);
    }

    @Override
    public void showHint(String presupuestoDateError) {
        estimateDateTextInputLayout.setError(presupuestoDateError);
    }

    @Override
    public void showDueDate(String expirationDate) {
        estimateValidDateEditText.setText(expirationDate);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // Null or empty messages fall back to the generic error; anything else is rendered as
        // HTML, using FROM_HTML_MODE_LEGACY on API 24+ and the older single-argument form below
        // that.
        if (errorMessage != null && errorMessage.length() > 0) {
            Spanned text = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(errorMessage, Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(errorMessage);
            DialogUtils.showMessage(getString(R.string.Atencion), text, this);
        } else {
            DialogUtils.showMessageRes(R.string.Atencion, R.string.error_inesperado, this);
        }
    }

    @Override
    public void showCreatedSuccess() {
        showMessage(getString(R.string.Presupuesto_introducido_correctamente));
    }

    @Override
    public void showEditedSuccess() {
        showMessage(getString(R.string.Presupuesto_editado_correctamente));
    }

    @Override
    public void showRetentionPicker(final List<RetentionType> retentions, String retentionNameToUse) {

        // The current user's retention name is given to the adapter alongside the list.
        String userRetentionName = getCurrentUser().getRetentionName();
        final RetentionTypeAdapter adapter = new RetentionTypeAdapter(this, retentions, userRetentionName);
        String title = getString(R.string.Seleccionar_generico) + " " + retentionNameToUse;
        // This dialog is not stored in currentDialog, so dismissCurrentDialog does not close it.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null item is a valid choice meaning no retention, and it is passed to
                        // the presenter like any other.
                        RetentionType selected = adapter.getItem(which);
                        if (selected == null) {
                            Timber.d("Selected NO RETENTION");
                        } else {
                            Timber.d("Selected retention type [%s]", selected);
                        }
                        presenter.setRetention(selected);

                    }
                })
                .create()
                .show();
    }

    @Override
    public void setVatName(String vatNameToUse) {
        estimateTotalView.setVatName(vatNameToUse);
    }

    @Override
    public void onEstimateSaved(Estimate estimate) {
        // The result is set before finish so the caller receives RESULT_OK with the estimate,
        // which getEstimateFromIntent reads back.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ESTIMATE, estimate);
        setResult(RESULT_OK, intent);
        finish();

        // finish does not end this method, so the view screen is still started; the application
        // context is used because this activity is finishing.
        if (showViewEstimate) {
            startActivity(ViewEstimateActivity.buildIntent(getApplicationContext(), estimate));
        }
    }

    @Override
    public void setEstimateNumber(String update_number) {
        estimateNumberEditText.setText(update_number);
    }

    @Override
    public void showUnexpectedError() {
        // Any open footer dialog is closed so the error message is not hidden behind it.
        dismissCurrentDialog();
        DialogUtils.showMessageRes(R.string.Atencion, R.string.error_inesperado, this);
    }

    @Override
    public void showNoConcepts() {
        estimateHasNoConceptsTextView.setVisibility(View.VISIBLE);
        estimateLinesRecyclerView.setVisibility(View.GONE);

    }

    @Override
    public void showNeedsOneConceptError() {
        DialogUtils.showMessageRes(R.string.Atencion, R.string.error_debes_introducir_un_concepto_como_minimo, this);
    }

    @OnClick(R.id.estimate_date_editText)
    void onEstimateDateClick() {
        presenter.pickPresupuestoDate();
    }

    @OnClick(R.id.fecha_today_button)
    void onInvoiceDateTodayClicked() {
        presenter.setDefaultDate();
    }

    @OnClick(R.id.otras_opciones_title)
    void onOtrasOpcionesTitleClicked() {
        // Any running arrow animation is cleared first so the toggle starts from the fixed angle
        // set in toggleOptionsCard.
        ImageView arrowImageView = otrasOpcionesArrowImageView;
        arrowImageView.clearAnimation();
        arrowImageView.setAnimation(null);
        View divider = otrasOpcionesDivider;
        CardView cardView = otrasOpcionesCardView;
        toggleOptionsCard(arrowImageView, divider, cardView);
    }

    /**
     * Collapsing sets the arrow to 180 and animates by -180, ending at 0; expanding sets 0 and
     * animates by +180, ending at 180. Setting the start angle first keeps quick repeated taps
     * from piling up rotation, and each turn lasts 200 ms.
     */
    private void toggleOptionsCard(ImageView arrowImageView, View divider, CardView cardView) {
        float angle;

        if (cardView.getVisibility() == View.VISIBLE) {
            cardView.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            arrowImageView.setRotation(180);
            angle = -180;
        } else {
            cardView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            arrowImageView.setRotation(0);
            angle = 180;
        }

        arrowImageView
                .animate()
                .rotationBy(angle)
                .setDuration(200)
                .start();
    }

    @OnClick(R.id.valid_date_today_button)
    void onValidDateClicked() {
        presenter.pickExpirationDate();
    }

    @OnClick(R.id.clear_valid_date_button)
    void onClearValidDateClicked() {
        presenter.clearExpirationDate();
    }

    @OnClick(R.id.estimate_client_EditText)
    void onSelectClientClicked() {
        // The error is cleared and disabled before the presenter decides whether to open the
        // picker or the client editor.
        estimateClientTextInputLayout.setError(null);
        estimateClientTextInputLayout.setErrorEnabled(false);
        presenter.viewTarget();
    }

    @OnClick(R.id.save_presupuesto_button)
    void onSaveClicked() {
        // The number is trimmed, so a number of only spaces counts as empty; notes are passed
        // untrimmed.
        String invoiceNumber = getTextOf(estimateNumberEditText).trim();
        // Line breaks become CRLF without doubling: "a\r\nb\nc" first turns into "a\nb\nc" and
        // then into "a\r\nb\r\nc".
        final String footerContent = getTextOf(estimateFooterContentEditText).replace("\r\n", "\n").replace("\n", "\r\n");
        String notes = getTextOf(estimateNotesEditText);
        // With an empty number nothing is saved; the form scrolls to the number field and shows
        // the error there.
        if (invoiceNumber.isEmpty()) {
            scrollToView(estimateNumberTextInputLayout);
            estimateNumberTextInputLayout.setError(getString(R.string.error_debes_introducir_un_numero));
        } else {
            presenter.save(invoiceNumber, footerContent, notes);
        }
    }

    private String getTextOf(EditText ed) {
        return ed.getText().toString();
    }

    /**
     * Example: field at window y 900, scroll view at window y 200, current scrollY 300 gives a
     * target of 300 + 900 - 200 = 1000.
     */
    private void scrollToView(View view) {
        // The target is the view's offset from the scroll view's top, added to the current scroll.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int[] scrollLocation = new int[2];
        globalScrollView.getLocationInWindow(scrollLocation);
        globalScrollView.smoothScrollTo(0, globalScrollView.getScrollY() + location[1] - scrollLocation[1]);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_edit_estimate);
        // Views must be bound before any presenter callback touches them, so binding comes before
        // attachView.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // After recreation the saved state replaces the launch extras; onSaveInstanceState writes
        // the same keys that readExtras expects.
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        readExtras(extras);

        // The estimate has already reached the presenter through readExtras when the view is
        // attached.
        presenter.attachView(this);
        // Cancelled is the default result, so leaving without saving reports RESULT_CANCELED; only
        // onEstimateSaved replaces it.
        setResult(RESULT_CANCELED);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The action bar comes from the toolbar set above, so it is not null here.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * No estimate extra is added; the presenter starts from an empty estimate in create mode.
     */
    public static Intent buildCreateIntent(Context context, boolean showViewEstimate) {
        Intent intent = new Intent(context, CreateEditEstimateActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_CREATE);
        intent.putExtra(EXTRA_IS_CREATE_BY_COPY, false);
        intent.putExtra(EXTRA_SHOW_VIEW_ESTIMATE, showViewEstimate);
        return intent;
    }

    /**
     * No show-view extra is added, so showViewEstimate stays false and saving only returns to the
     * caller.
     */
    public static Intent buildEditIntent(Context context, Estimate estimate) {
        Intent intent = new Intent(context, CreateEditEstimateActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_EDIT);
        intent.putExtra(EXTRA_ESTIMATE, estimate);
        intent.putExtra(EXTRA_IS_CREATE_BY_COPY, false);
        return intent;
    }

    /**
     * Keeps MODE_EDIT and the source estimate, then only flips the copy flag, which the presenter
     * learns through setDuplicate.
     */
    public static Intent buildCopyIntent(Context context, Estimate estimateToCopy) {
        Intent intent = buildEditIntent(context, estimateToCopy);
        intent.putExtra(EXTRA_IS_CREATE_BY_COPY, true);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached before dialogs close so it no longer calls into this destroyed
        // view.
        if (presenter != null) {
            presenter.detachView();
        }
        dismissCurrentDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation simply finishes, leaving the RESULT_CANCELED set in onCreate unless a
            // save already replaced it.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The field is cleared even when the dialog was already hidden, so no stale dialog reference
     * is kept.
     */
    private void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    @OnClick(R.id.refresh_estimate_number)
    void onRefreshEstimateNumberClick() {
        presenter.loadSerieName();
    }

    @OnClick(R.id.retencion_container)
    void onRetentionClicked() {
        presenter.showRetentions();
    }

    @Override
    public void setRetentionText(RetentionType retentionType) {
        String text;
        // With no retention the label uses the current user's retention name, but
        // AppConstants.retentionLabel is swapped for the localized Retencion string before
        // formatting into Sin_retencion.
        if (retentionType == null) {
            String userRetentionName = getJalnonixApplication().getMeUser().getRetentionName();
            userRetentionName = AppConstants.retentionLabel.equals(userRetentionName)
                    ? getString(R.string.Retencion)
                    : userRetentionName;
            text = String.format(getString(R.string.Sin_retencion), userRetentionName);
        } else {
            // A chosen retention shows as "percent% - name", with the percent formatted by
            // DialogUtils.formatNumber.
            String percentString = DialogUtils.formatNumber(retentionType.getPercent().doubleValue()) + "%";
            text = String.format("%s - %s",
                    percentString,
                    retentionType.getName());
        }

        retencionEditText.setText(text);
    }

    @Override
    public void setRetentionName(String retentionLabel) {
        // The same label is used for the field hint and the totals row so both name the retention
        // alike.
        retencionTextInputLayout.setHint(retentionLabel);
        estimateTotalView.setRetentionName(retentionLabel);
    }

    /**
     * Throws when the bundle is null, when the mode is missing, or when edit mode has no estimate
     * key; optional keys that are absent leave the fields at their defaults.
     */
    private void readExtras(Bundle extras) {
        if (extras == null) {
            throw new IllegalStateException("CreateEditEstimateActivity cannot be started without extras! Use one of the buildIntent methods");
        } else {
            if (!extras.containsKey(EXTRA_MODE)) {
                throw new IllegalStateException("CreateEditEstimateActivity must be started with the EXTRA_MODE extra");
            }
            mode = extras.getInt(EXTRA_MODE);
            if (mode == MODE_EDIT && !extras.containsKey(EXTRA_ESTIMATE)) {
                throw new IllegalStateException("If CreateEditEstimateActivity is started with the EXTRA_MODE set to MODE_EDIT, it must also be started with a non-null estimate with the EXTRA_ESTIMATE key");
            }

            if (extras.containsKey(EXTRA_IS_CREATE_BY_COPY)) {
                isCreateByCopy = extras.getBoolean(EXTRA_IS_CREATE_BY_COPY);
            }

            if (extras.containsKey(EXTRA_SHOW_VIEW_ESTIMATE)) {
                showViewEstimate = extras.getBoolean(EXTRA_SHOW_VIEW_ESTIMATE, false);
            }

            if (extras.containsKey(EXTRA_EDITING_ESTIMATE_LINE_INDEX)) {
                editingLineIndex = extras.getInt(EXTRA_EDITING_ESTIMATE_LINE_INDEX, 0);
            }

            // The estimate is passed on in any mode where it is present, which includes the copy
            // case that reuses the edit intent.
            if (extras.containsKey(EXTRA_ESTIMATE)) {
                Estimate estimate = (Estimate) extras.getSerializable(EXTRA_ESTIMATE);

                if (presenter != null) {
                    presenter.setEstimate(estimate);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Mode and copy flag are sent on every resume, before presenter.onResume and fillView, so
        // returning from a child activity refills the form with the current state.
        presenter.setMode(mode);
        presenter.setDuplicate(isCreateByCopy);
        presenter.onResume();
        presenter.fillView();
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (mode == MODE_CREATE) {
                actionBar.setTitle(R.string.Crear_presupuesto);
            } else {
                actionBar.setTitle(R.string.Editar_presupuesto);
            }
            // The copy check runs after the mode check so a copy always shows the create title.
            if (isCreateByCopy) {
                actionBar.setTitle(R.string.Crear_presupuesto);
            }
        }
        // Nested scrolling is turned off so the line list scrolls with globalScrollView instead of
        // inside it.
        ViewCompat.setNestedScrollingEnabled(estimateLinesRecyclerView, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match readExtras, so onCreate can rebuild the activity from this bundle
        // alone.
        outState.putInt(EXTRA_MODE, mode);
        outState.putInt(EXTRA_EDITING_ESTIMATE_LINE_INDEX, editingLineIndex);
        outState.putBoolean(EXTRA_IS_CREATE_BY_COPY, isCreateByCopy);
        outState.putBoolean(EXTRA_SHOW_VIEW_ESTIMATE, showViewEstimate);
        if (presenter != null) {
            // The estimate is written only when the presenter has one; the presenter then saves
            // its own state into the same bundle.
            if (presenter.getEstimate() != null) {
                outState.putSerializable(EXTRA_ESTIMATE, presenter.getEstimate());
            }
            presenter.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and before onResume, so the presenter's state is back before
        // fillView runs.
        super.onRestoreInstanceState(savedInstanceState);

        if (presenter != null) {
            presenter.restoreState(savedInstanceState);
        }
    }

    /**
     * For callers reading this activity's result: null intent, no extras, a missing key or a value
     * that is not an Estimate all give null.
     */
    public static Estimate getEstimateFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty() && extras.containsKey(EXTRA_ESTIMATE)) {
            Serializable serializable = extras.getSerializable(EXTRA_ESTIMATE);
            if (serializable instanceof Estimate) {
                return (Estimate) serializable;
            }
        }
        return null;
    }

    @OnClick(R.id.get_mask_estimate_number_toTextView)
    public void openSeriesDialog() {
        // Taps are ignored until setSeries has built the adapter.
        if (seriesAdapter == null) {
            return;
        }

        String title = getString(R.string.Accounting_Selecciona_una_serie);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setAdapter(seriesAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped serie goes to the presenter, which is expected to call
                        // showSerie to update the labels.
                        Serie selected = seriesAdapter.getItem(which);
                        presenter.setSerie(selected);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void showSerie(Serie serie) {
        // A null serie leaves the current labels as they are; a serie with a null mask hides the
        // mask label.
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
    public void setSeries(List<Serie> estimateSeries, Serie defaultEstimateSerie) {
        // A null list leaves any earlier adapter in place; the adapter is built with the
        // presenter's needsNumber flag.
        if (estimateSeries != null) {
            seriesAdapter = new SerieAdapter(getApplicationContext(), estimateSeries, this.presenter.needsNumber(), false);
            if (defaultEstimateSerie != null) {
                // The default serie goes through the presenter rather than showSerie directly, so
                // it is selected the same way a tap would.
                this.presenter.setSerie(defaultEstimateSerie);
            }
        }
    }

    @Override
    public void hideDialog() {
        dismissCurrentDialog();
    }

    @Override
    public void confirmDiscountRefreshPrompt(double discountPercentage) {
        // Not cancelable, so the user must answer; the percentage is formatted into the
        // Refrescar_descuento_dialog_XXX string.
        new AlertDialog.Builder(this)
                .setTitle(R.string.Atencion)
                .setCancelable(false)
                .setMessage(String.format(getString(R.string.Refrescar_descuento_dialog_XXX), discountPercentage))
                .setPositiveButton(R.string.Si, (dialog, which) ->
                        confirmDiscountRefresh(discountPercentage, dialog, which)
                )
                .setNegativeButton(R.string.No, (dialog, which) ->
                        cancelDiscountRefresh(dialog, which)
                )
                .create()
                .show();
        // The flag is set true as soon as the prompt is shown; only No turns it back to false,
        // while Yes applies the discount to the lines.
        if (presenter != null) {
            presenter.setShowingLinesDiscount(true);
        }
    }

    private void confirmDiscountRefresh(double discountPercentage, DialogInterface dialog, int id) {
        if (presenter != null) {
            this.presenter.applyDiscountToLines(discountPercentage);
        }
    }

    private void cancelDiscountRefresh(DialogInterface dialog, int id) {
        if (presenter != null) {
            presenter.setShowingLinesDiscount(false);
        }
        dialog.dismiss();
    }

    @Override
    public void openFooterEditor(final InvoiceFormView2.Callback callback) {
        // Closes any earlier dialog, as only one may sit in currentDialog.
        dismissCurrentDialog();
        View view = getLayoutInflater().inflate(R.layout.view_create_invoice_footer, null, false);

        final TextInputLayout tillFootTitle = (TextInputLayout) view.findViewById(R.id.til_footer_title);
        final EditText editFootTitle = (EditText) view.findViewById(R.id.et_footer_title);
        final TextInputLayout tillFootContent = (TextInputLayout) view.findViewById(R.id.til_footer_content);
        final EditText editFootContent = (EditText) view.findViewById(R.id.et_footer_content);

        // Typing in either field clears that field's error, so a failed save does not leave a
        // stale message.
        editFootTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tillFootTitle.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing to do here
            }
        });

        editFootContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tillFootContent.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing to do here
            }
        });

        // Buttons get null listeners here; AlertDialog dismisses on its own button handlers, so
        // real handlers are attached after show.
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DialogWithCustomTitle)
                .setTitle(R.string.Crear_nuevo_pie_de_presupuesto)
                .setView(view)
                .setPositiveButton(R.string.GUARDAR, null)
                .setNegativeButton(R.string.Cancelar, null)
                .setCancelable(false)
                .create();
        currentDialog = alertDialog;
        alertDialog.show();

        // getButton returns the button only after show, which is why the listeners are set here; a
        // blank title or content then keeps the dialog open with an error.
        Button positive = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String title = editFootTitle.getText().toString().trim();
                if (title.isEmpty()) {
                    tillFootTitle.setError(getString(R.string.error_campo_no_puede_estar_vacio));
                    return;
                }

                final String content = editFootContent.getText().toString().trim();
                if (content.isEmpty()) {
                    tillFootContent.setError(getString(R.string.error_campo_no_puede_estar_vacio));
                    return;
                }
                // The trimmed title and content go to the callback; neither button closes the
                // dialog itself, and hideDialog can close it through currentDialog.
                callback.onSelected(title, content);
            }
        });

        Button negative = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only notifies the callback.
                callback.onDismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, so backing out of a child activity changes
        // nothing.
        if (resultCode == RESULT_OK) {
            Entity entity;
            switch (requestCode) {
                case REQUEST_SELECT_ITEM:
                    entity = (Entity) BaseSelectItemActivity.getSelectedItem(data);
                    break;
                case REQUEST_SELECT_TARGET:
                    entity = CreateEditEntityActivity.getEntityFromIntent(data);
                    break;
                case REQUEST_SELECT_LINE:
                    // Only the result codes 1, 2 and 3 are handled; any other value changes
                    // nothing.
                    int editResult = ContabilidadEditDocumentLineActivity.getResultExtra(data);
                    switch (editResult) {
                        // line added
                        case 1:
                            Line addedLine = ContabilidadEditDocumentLineActivity.getLineExtra(data);
                            presenter.addLine(addedLine);
                            break;
                        // line edited
                        case 2:
                            Line editedLine = ContabilidadEditDocumentLineActivity.getLineExtra(data);
                            // Replace and remove both use editingLineIndex set in the line click
                            // listener.
                            presenter.replaceLine(editedLine, editingLineIndex);
                            break;
                        // line deleted
                        case 3:
                            presenter.removeLine(editingLineIndex);
                            break;
                    }
                    // Line results return here so the presenter.setTarget call below runs only for
                    // the two entity requests.
                    return;
                default:
                    return;
            }
            // Reached only for REQUEST_SELECT_ITEM and REQUEST_SELECT_TARGET, after either picking
            // a client or creating or editing one.
            presenter.setTarget(entity);
        }
    }

}
