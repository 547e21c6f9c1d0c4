/*
 * Drives a screen that creates, edits or copies a delivery note. The activity is the passive view
 * for EditDeliveryNoteController: button clicks go straight to the presenter, and the presenter
 * calls back through the InvoiceFormView methods (setX, showX) to fill fields, open pickers and
 * report errors. The factory methods build intents whose mode, copy and post-save flags onCreate
 * reads from the intent, or from the saved state after recreation, before it configures the
 * presenter and starts it. Client selection and line editing run in child activities, and
 * onActivityResult hands their results back to the presenter. The single dialog field holds
 * whichever progress or footer dialog is open, so it can be dismissed before it is replaced.
 */
package com.jalnonix.core.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.jalnonix.core.api.models.configuration.StockControlConfiguration;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.EditDeliveryNoteController;
import com.jalnonix.core.presenters.InvoiceLinePresenter;
import com.jalnonix.core.data.base.InvoiceFormView;
import com.jalnonix.core.data.base.InvoiceFormView2;
import com.jalnonix.core.ui.fragments.datepicker.DatePickerFragment;
import com.jalnonix.core.ui.views.InvoiceTotalView;
import com.google.android.material.textfield.TextInputLayout;
import com.v2msoft.jalnonix.R;

import logging.log.Logger;

import java.io.Serializable;
import java.util.List;

public class CreateEditDeliveryNoteActivity extends BaseActivity implements InvoiceFormView {

    /**
     * onSaveInstanceState writes mode, copy flag, post-save flag and note under these same keys,
     * so readArguments can parse the intent extras and a saved-state bundle in the same way.
     */
    private static final String EXTRA_MODE = "extra:mode";
    private static final String EXTRA_DELIVERY_NOTE = "extra:deliverynote";
    private static final String EXTRA_CREATE_BY_COPY_MODE = "extra:is_create_by_copy";
    private static final String EXTRA_SHOW_VIEW_AFTER_SAVE = "extra:showViewDeliveryNote";

    /**
     * Only MODE_EDIT needs a delivery note extra; a copy uses MODE_EDIT with the copy flag set.
     */
    private static final int MODE_NEW = 1;
    private static final int MODE_EDIT = 2;

    // result codes returned by ContabilidadEditDocumentLineActivity
    private static final int LINE_RESULT_ADDED = 1;
    /**
     * onActivityResult ignores any result value other than these three.
     */
    private static final int LINE_RESULT_UPDATED = 2;
    private static final int LINE_RESULT_REMOVED = 3;

    /**
     * REQUEST_ADD_LINE and REQUEST_EDIT_LINE share the value 4002, so results for new lines and
     * for edited lines both arrive in the REQUEST_ADD_LINE case of onActivityResult.
     */
    public static final int REQUEST_ADD_LINE = 4002;
    /**
     * Used for both the add-concept launch and the line-click launch; because it equals
     * REQUEST_ADD_LINE, the line-result switch handles both.
     */
    private static final int REQUEST_EDIT_LINE = 4002;

    @BindView(R.id.et_delivery_note_number)
    EditText deliveryNoteNumberEditText;
    @BindView(R.id.til_delivery_note_number)
    TextInputLayout deliveryNoteNumberTextInputLayout;
    @BindView(R.id.et_delivery_note_date)
    EditText deliveryNoteDateEditText;
    @BindView(R.id.til_delivery_note_date)
    TextInputLayout deliveryNoteDateTextInputLayout;
    @BindView(R.id.et_delivery_note_client)
    EditText deliveryNoteClientEditText;

    /**
     * Request codes for the client selector and client editor; both results end in
     * presenter.setCustomer.
     */
    public static final int REQUEST_SELECT_CLIENT = 4000;
    private static final int EDIT_INVOICE_CLIENT = 4001;
    private static final String EXTRA_ESTIMATE = "extra:estimate";
    @BindView(R.id.til_delivery_note_client)
    TextInputLayout deliveryNoteClientTextInputLayout;
    @BindView(R.id.rv_delivery_note_lines)
    RecyclerView deliveryNoteLinesRecyclerView;
    @BindView(R.id.tv_delivery_note_has_no_concepts)
    TextView deliveryNoteHasNoConceptsTextView;
    @BindView(R.id.button_add_concept)
    Button button_add_concept;
    @BindView(R.id.et_delivery_note_total)
    InvoiceTotalView deliveryNoteTotalView;
    @BindView(R.id.et_delivery_note_notes)
    EditText deliveryNoteNotesEditText;
    @BindView(R.id.otrasOpcionesArrowImageView)
    ImageView otrasOpcionesArrowImageView;
    @BindView(R.id.otrasOpcionesDivider)
    View otrasOpcionesDivider;
    @BindView(R.id.otrasOpcionesCardView)
    CardView otrasOpcionesCardView;
    @BindView(R.id.deliveryNoteFooterEditText)
    EditText deliveryNoteFooterEditText;
    @BindView(R.id.deliveryNoteFooterContentEditText)
    EditText deliveryNoteFooterContentEditText;
    @BindView(R.id.et_retencion)
    EditText retencionEditText;
    @BindView(R.id.til_retencion)
    TextInputLayout retencionTextInputLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.advanced_options_selected_series)
    TextView serieName;
    @BindView(R.id.advanced_options_serie_mask)
    TextView serieMask;

    @BindView(R.id.scrollView)
    ScrollView globalScrollView;

    /**
     * Null until setSeries receives a non-null list; openSeriesDialog does nothing while it is
     * null.
     */
    private SerieAdapter seriesAdapter = null;

    /**
     * modo de pantalla (crear, editar)
     */
    private int mode;
    /**
     * Set only by createCopyIntent; it switches the title to create mode and is passed to the
     * presenter as the copying flag.
     */
    private boolean createByCopy = false;
    /**
     * When true, returnResult opens ViewDeliveryNoteActivity for the saved note right after
     * finishing.
     */
    private boolean showViewAfterSave = false;

    /**
     * Shared slot for the progress dialog, the footer editor and the footer list; every writer
     * calls dismissDialog first so at most one of these is tracked at a time.
     */
    private Dialog dialog;

    /**
     * Adapter position of the line last opened for editing; onActivityResult uses it to replace or
     * remove that line, and it is saved across recreation because the result can arrive after the
     * activity is rebuilt.
     */
    private int editingLinePosition;
    /**
     * Bundle key under which editingLinePosition is saved and restored.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final String linePositionKey = "KEY_POSITION_LINE_EDITING";

    /**
     * Created with the activity and attached to it in onCreate; it holds the delivery note being
     * built and all form state.
     */
    private EditDeliveryNoteController presenter = new EditDeliveryNoteController();

    /**
     * Set by readArguments only in non-edit mode, when the intent carries an estimate; otherwise
     * it stays null when passed to createFromEstimate.
     */
    private Estimate estimate;

    /**
     * Blank new note; showViewAfterSave decides whether the saved note is opened in its view
     * screen after saving.
     */
    public static Intent createNewIntent(Context context, boolean showViewAfterSave) {
        Intent intent = new Intent(context, CreateEditDeliveryNoteActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_NEW);
        intent.putExtra(EXTRA_CREATE_BY_COPY_MODE, false);
        intent.putExtra(EXTRA_SHOW_VIEW_AFTER_SAVE, showViewAfterSave);
        return intent;
    }

    /**
     * New note seeded from an estimate; the post-save flag is not set, so readArguments leaves
     * showViewAfterSave false.
     */
    public static Intent createFromEstimateIntent(Context context, Estimate estimate) {
        Intent intent = new Intent(context, CreateEditDeliveryNoteActivity.class);
        intent.putExtra(EXTRA_ESTIMATE, estimate);
        intent.putExtra(EXTRA_MODE, MODE_NEW);
        intent.putExtra(EXTRA_CREATE_BY_COPY_MODE, false);
        return intent;
    }

    /**
     * Edit mode requires EXTRA_DELIVERY_NOTE; readArguments throws without it.
     */
    public static Intent createEditIntent(Context context, DeliveryNote deliveryNote) {
        Intent intent = new Intent(context, CreateEditDeliveryNoteActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_EDIT);
        intent.putExtra(EXTRA_DELIVERY_NOTE, deliveryNote);
        intent.putExtra(EXTRA_CREATE_BY_COPY_MODE, false);
        return intent;
    }

    /**
     * Reuses the edit intent, note included, and only flips the copy flag, so a copy starts in
     * MODE_EDIT with the source note loaded.
     */
    public static Intent createCopyIntent(Context context, DeliveryNote deliveryNoteToCopy) {
        Intent intent = createEditIntent(context, deliveryNoteToCopy);
        intent.putExtra(EXTRA_CREATE_BY_COPY_MODE, true);
        return intent;
    }

    /**
     * Reads the note that returnResult puts in the result intent; returns null for a null intent,
     * empty extras, a missing key, or a value that is not a DeliveryNote.
     */
    @Nullable
    public static DeliveryNote getDeliveryNoteFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        // getExtras can be null when the intent carries no extras, hence the combined null and
        // empty check.
        Bundle bundle = intent.getExtras();
        if (bundle != null && !bundle.isEmpty()) {
            if (bundle.containsKey(EXTRA_DELIVERY_NOTE)) {
                Serializable serializable = bundle.getSerializable(EXTRA_DELIVERY_NOTE);
                if (serializable instanceof DeliveryNote) {
                    return (DeliveryNote) serializable;
                }
            }
        }

        return null;
    }

    /**
     * Enables swipe and drag on the lines list through SwipeDragCallback; showLines calls this
     * only when it first creates the adapter, so the helper is attached once.
     */
    private void attachItemTouchHelper(InvoiceLineAdapter adapter) {
        ItemTouchHelper.Callback callback = new SwipeDragCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(deliveryNoteLinesRecyclerView);
    }

    private String getTextOf(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * Lists the series from seriesAdapter; choosing one passes it to presenter.setSerie.
     */
    @OnClick(R.id.advanced_options_selected_series)
    public void openSeriesDialog() {
        if (seriesAdapter == null) {
            return;
        }

        String title = getString(R.string.Accounting_Selecciona_una_serie);

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setAdapter(seriesAdapter, (dialog, which) -> {
                    Serie serie = seriesAdapter.getItem(which);
                    presenter.setSerie(serie);
                })
                .create()
                .show();
    }

    @Override
    public void showTotals(double taxableAmount, double vatAmount, double equivalenceSurchargeAmount, double retentionAmount, double totalAmount) {
        deliveryNoteTotalView.updateTotals(taxableAmount, vatAmount, equivalenceSurchargeAmount, retentionAmount, totalAmount);
    }

    /**
     * Persists the screen flags and the presenter's current note so readArguments can rebuild them
     * in onCreate, then lets the presenter save its own state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_MODE, mode);
        outState.putBoolean(EXTRA_CREATE_BY_COPY_MODE, createByCopy);
        outState.putBoolean(EXTRA_SHOW_VIEW_AFTER_SAVE, showViewAfterSave);
        // Stored under EXTRA_DELIVERY_NOTE so that, on recreation, readArguments hands the
        // in-progress note back to presenter.setDeliveryNote.
        outState.putSerializable(EXTRA_DELIVERY_NOTE, presenter.getDeliveryNote());
        outState.putInt(linePositionKey, editingLinePosition);
        if (presenter != null) {
            presenter.saveState(outState);
        }
    }

    /**
     * Runs after onCreate, so the presenter's extra state is restored on top of what readArguments
     * already set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            editingLinePosition = savedInstanceState.getInt(linePositionKey);
            if (presenter != null) {
                presenter.restoreState(savedInstanceState);
            }
        }
    }

    /**
     * Routes child-activity results to the presenter; cancelled results are ignored and leave the
     * form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any resultCode other than RESULT_OK, such as the user backing out of a picker, skips
        // every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CLIENT:
                    Entity entity = (Entity) BaseSelectItemActivity.getSelectedItem(data);
                    presenter.setCustomer(entity);
                    break;

                // The entity editor can return without an entity; then the current customer is
                // kept.
                case EDIT_INVOICE_CLIENT:
                    entity = CreateEditEntityActivity.getEntityFromIntent(data);
                    if (entity == null) return;
                    presenter.setCustomer(entity);
                    break;

                // Also receives results of REQUEST_EDIT_LINE launches because both constants are
                // 4002; the nested switch tells add, update and remove apart.
                case REQUEST_ADD_LINE:
                    switch (ContabilidadEditDocumentLineActivity.getResultExtra(data)) {
                        case LINE_RESULT_ADDED:
                            Line line = ContabilidadEditDocumentLineActivity.getLineExtra(data);
                            presenter.addLine(line);
                            break;

                        // Replaces the line at the position recorded when the user tapped it in
                        // showLines.
                        case LINE_RESULT_UPDATED:
                            line = ContabilidadEditDocumentLineActivity.getLineExtra(data);
                            presenter.replaceLine(line, editingLinePosition);
                            break;

                        // Removes the line at the recorded position; no line extra is read in this
                        // case.
                        case LINE_RESULT_REMOVED:
                            presenter.removeLine(editingLinePosition);
                            break;
                    }
                    break;
            }
        }

    }

    /**
     * Opens the line editor for a new line with the presenter's current discount percentage.
     */
    @OnClick(R.id.button_add_concept)
    @SuppressWarnings("unused")
    void onAddConceptClicked() {
        // True only when a stock-control configuration exists and its delivery-note type is
        // Create_edit; a missing configuration means false.
        Boolean hasStockControl = presenter != null && presenter.getStockControlConfiguration() != null
                && presenter.getStockControlConfiguration().getDeliveryNoteStockControlType() == StockControlConfiguration.AllDeliveryNotesStockControlTypes.Create_edit;
        Intent intent = ContabilidadEditDocumentLineActivity.buildNewLineIntent(this, presenter.getDiscountPercentage(), hasStockControl, InvoiceLinePresenter.MODE_SERVICE);
        startActivityForResult(intent, REQUEST_EDIT_LINE);
    }

    /**
     * Shows or hides the other-options card with the arrow animation.
     */
    @OnClick(R.id.otrasOpcionesTextView)
    @SuppressWarnings("unused")
    void onOtrasOpcionesTitleClicked() {
        toggleOptionsCard(otrasOpcionesArrowImageView, otrasOpcionesDivider, otrasOpcionesCardView);
    }

    @OnClick(R.id.boton_pie_albaran)
    @SuppressWarnings("unused")
    void onCreateFooterClicked() {
        presenter.showFooterDialog();
    }

    /**
     * Asks the presenter for a fresh number for the current series.
     */
    @OnClick(R.id.refreshButton)
    @SuppressWarnings("unused")
    void onRefreshDeliveryNoteNumberClick() {
        presenter.loadSerieNumber();
    }

    @OnClick(R.id.et_delivery_note_date)
    @SuppressWarnings("unused")
    void onDeliveryNoteDateClick() {
        presenter.pickDate();
    }

    @OnClick(R.id.et_retencion)
    @SuppressWarnings("unused")
    void onRetentionClicked() {
        presenter.loadRetentions();
    }

    /**
     * Clears any earlier "select a client" error before the presenter continues with client
     * selection.
     */
    @OnClick(R.id.et_delivery_note_client)
    @SuppressWarnings("unused")
    void onSelectClientClicked() {
        deliveryNoteClientTextInputLayout.setError(null);
        deliveryNoteClientTextInputLayout.setErrorEnabled(false);
        presenter.proceed();
    }

    @OnClick(R.id.select_footer)
    @SuppressWarnings("unused")
    void onSelectFooterClicked() {
        presenter.loadFooters();
    }

    /**
     * Checks that a number is present, then hands number, footer and notes to the presenter, which
     * does the remaining checks and the save.
     */
    @OnClick(R.id.buttonSave)
    @SuppressWarnings("unused")
    void onSaveClicked() {
        String invoiceNumber = getTextOf(deliveryNoteNumberEditText).trim();
        // Normalises every line break to CRLF: "a\r\nb\nc" becomes "a\nb\nc" and then
        // "a\r\nb\r\nc". Converting CRLF to LF first keeps existing CRLF pairs from turning into
        // "\r\r\n".
        String footer = getTextOf(deliveryNoteFooterContentEditText)
                .replace("\r\n", "\n")
                .replace("\n", "\r\n");
        String notes = getTextOf(deliveryNoteNotesEditText);
        // A number that is blank after trimming stops the save, scrolls to the field and shows the
        // error there.
        if (invoiceNumber.isEmpty()) {
            scrollToView(deliveryNoteNumberTextInputLayout);
            deliveryNoteNumberTextInputLayout.setError(getString(R.string.error_debes_introducir_un_numero));
            return;
        }

        presenter.saveDeliveryNote(invoiceNumber, footer, notes);
    }

    /**
     * Order matters: the views must be bound and the presenter attached before readArguments,
     * because readArguments passes the note to the presenter, and mode, estimate and copy flag
     * must be set before presenter.onResume starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_edit_delivery_note);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        presenter.attachView(this);
        presenter.setContext(this);

        // On recreation the saved bundle replaces the intent extras; it holds the same keys,
        // written in onSaveInstanceState.
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        readArguments(extras);
        presenter.setMode(mode);

        presenter.createFromEstimate(estimate);
        presenter.setCopying(createByCopy);
        presenter.onResume();
        // Defaults the result to cancelled so leaving by back or up reports no note; returnResult
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Detaches the presenter so it stops calling back into a destroyed view, and dismisses any
     * tracked dialog so none outlives the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        dismissDialog();
    }

    @OnClick(R.id.et_delivery_note_date_today)
    @SuppressWarnings("unused")
    void onDeliveryNoteDateTodayClicked() {
        presenter.setToday();
    }

    /**
     * Safe to call with no dialog or with one already closed; it always clears the field.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Sets the title from the mode each time the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (mode == MODE_NEW) {
                actionBar.setTitle(R.string.Crear_albaran);
            } else {
                actionBar.setTitle(R.string.Editar_albaran);
            }
            // A copy is started in MODE_EDIT, so this overrides the edit title with the create
            // title.
            if (createByCopy){
                actionBar.setTitle(R.string.Crear_albaran);
            }
        }

        // Lets the outer ScrollView handle scrolling so the lines list does not scroll on its own
        // inside it.
        ViewCompat.setNestedScrollingEnabled(deliveryNoteLinesRecyclerView, false);
    }

    /**
     * Parses mode, copy flag, post-save flag, estimate and note from either the intent extras or
     * the saved state. It throws IllegalStateException when the bundle is null, the mode is
     * missing, or edit mode lacks a note.
     */
    private void readArguments(Bundle readArguments) {
        if (readArguments == null) {
            throw new IllegalStateException("CreateEditDeliveryNoteActivity cannot be started without extras! Use one of the buildIntent methods");
        }
        if (readArguments.containsKey(EXTRA_MODE)) {
            mode = readArguments.getInt(EXTRA_MODE);
            if (mode == MODE_EDIT) {
                if (!readArguments.containsKey(EXTRA_DELIVERY_NOTE)) {
                    throw new IllegalStateException("If CreateEditDeliveryNoteActivity is started with the EXTRA_MODE set to MODE_EDIT, it must also be started with a non-null delivery note with the EXTRA_DELIVERY_NOTE key");
                }
            } else {
                // The estimate is only read in non-edit mode; in edit mode any estimate extra is
                // ignored.
                if (readArguments.containsKey(EXTRA_ESTIMATE)) {
                    estimate = (Estimate) readArguments.getSerializable(EXTRA_ESTIMATE);
                }
            }
        } else {
            throw new IllegalStateException("CreateEditDeliveryNoteActivity must be started with the EXTRA_MODE extra");
        }
        // Missing flags keep their field defaults of false.
        if (readArguments.containsKey(EXTRA_CREATE_BY_COPY_MODE)) {
            createByCopy = readArguments.getBoolean(EXTRA_CREATE_BY_COPY_MODE);
        }
        if(readArguments.containsKey(EXTRA_SHOW_VIEW_AFTER_SAVE)){
            showViewAfterSave = readArguments.getBoolean(EXTRA_SHOW_VIEW_AFTER_SAVE, false);
        }
        // Applied in every mode, so a copy intent or a restored in-progress note also reaches the
        // presenter; a null value is skipped.
        if (readArguments.containsKey(EXTRA_DELIVERY_NOTE)) {
            if (presenter != null) {
                DeliveryNote deliveryNote = (DeliveryNote) readArguments.getSerializable(EXTRA_DELIVERY_NOTE);
                if (deliveryNote != null) {
                    presenter.setDeliveryNote(deliveryNote);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the card's visibility and rotates the arrow by 180 degrees from a fixed start. Hiding
     * sets 180 and animates to 0; showing sets 0 and animates to 180. The divider is shown only
     * while the card is hidden.
     */
    private void toggleOptionsCard(ImageView arrowImageView, View otherOptionsDivider, CardView otherOptionsCardView) {
        // Cancels any running rotation so a quick double tap starts from the fixed angle set
        // below.
        arrowImageView.clearAnimation();
        arrowImageView.setAnimation(null);

        float totalRotation = 0.0f;
        if (otherOptionsCardView.getVisibility() == View.VISIBLE) {
            otherOptionsCardView.setVisibility(View.GONE);
            otherOptionsDivider.setVisibility(View.VISIBLE);
            arrowImageView.setRotation(180.0f);
            totalRotation = -180.0f;
        } else {
            otherOptionsCardView.setVisibility(View.VISIBLE);
            otherOptionsDivider.setVisibility(View.GONE);
            arrowImageView.setRotation(0);
            totalRotation = +180.0f;
        }

        arrowImageView.animate()
                .rotationBy(totalRotation)
                .setDuration(200L)
                .start();

    }

    @Override
    public void setNotes(String notes) {
        deliveryNoteNotesEditText.setText(notes);
    }

    @Override
    public void enableAddConceptButton() {
        button_add_concept.setEnabled(true);
    }

    /**
     * Shows the chosen retention, or the "no retention" text when retentionType is null.
     */
    @Override
    public void setRetention(RetentionType retentionType) {
        String text;

        // Null means no retention; the text names the user's retention label instead of a
        // percentage.
        if (retentionType == null) {
            String retentionName = getJalnonixApplication().getMeUser().getRetentionName();
            // When the user's label equals AppConstants.retentionLabel, the localised
            // R.string.Retencion is shown instead.
            if (AppConstants.retentionLabel.equals(retentionName)) {
                retentionName = getString(R.string.Retencion);
            }
            text = String.format(getString(R.string.Sin_retencion), retentionName);
        } else {
            // This produces text shaped like "<percent>% - <name>", with the percent formatted by
            // DialogUtils.formatDecimal.
            text = String.format("%s - %s",  DialogUtils.formatNumber(retentionType.getPercent().doubleValue()) + "%", retentionType.getName());
        }
        retencionEditText.setText(text);
    }

    @Override
    public void setFooter(String footer) {
        deliveryNoteFooterEditText.setText(footer);
    }

    @Override
    public void setVatName(String vatLabel) {
        deliveryNoteTotalView.setVatName(vatLabel);
    }

    @Override
    public void openEntitySelector() {
        Intent intent = SelectEntityActivity.createClientIntent(this, false);
        startActivityForResult(intent, REQUEST_SELECT_CLIENT);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    public void openEntityEditor(Entity entity) {
        Intent intent = CreateEditEntityActivity.buildEditIntent(this, entity, false);
        startActivityForResult(intent, EDIT_INVOICE_CLIENT);
    }

    /**
     * Shows a title and content form for a new footer. Both fields are required, and typing in a
     * field clears its error. A valid entry goes to callback.onSelected and cancel goes to
     * callback.onDismiss.
     */
    @Override
    public void showFooterDialog(InvoiceFormView2.Callback callback) {
        dismissDialog();

        View dialogView = getLayoutInflater().inflate(R.layout.view_create_invoice_footer, null, false);
        TextInputLayout titleTextInputLayout = (TextInputLayout) dialogView.findViewById(R.id.til_footer_title);
        EditText titleEditText = (EditText) dialogView.findViewById(R.id.et_footer_title);
        TextInputLayout contentTextInputLayout = (TextInputLayout) dialogView.findViewById(R.id.til_footer_content);
        EditText contentEditText = (EditText) dialogView.findViewById(R.id.et_footer_content);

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

        // Buttons get null listeners here and real ones after show; AlertDialog only creates its
        // buttons once shown, and a listener set directly on the button stops the dialog closing
        // on its own when input is invalid.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogWithCustomTitle)
                .setTitle(R.string.Crear_nuevo_pie_de_albaran)
                .setView(dialogView)
                .setPositiveButton(R.string.GUARDAR, null)
                .setNegativeButton(R.string.Cancelar, null)
                .setCancelable(false)
                .create();
        // Stored so closeFooterEditor, hideDialog or onDestroy can dismiss it; neither button
        // dismisses it after the listeners are replaced.
        this.dialog = dialog;

        dialog.show();
        Button guardarButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button cancelarButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // The title is checked first; if it is blank, the content is not checked until the title
        // is filled.
        guardarButton.setOnClickListener(arg0 -> {
            String titleContent = titleEditText.getText().toString().trim();
            if (titleContent.isEmpty()) {
                titleTextInputLayout.setError(getString(R.string.error_campo_no_puede_estar_vacio));
                return;
            }

            String footerContent = contentEditText.getText().toString().trim();
            if (footerContent.isEmpty()) {
                contentTextInputLayout.setError(getString(R.string.error_campo_no_puede_estar_vacio));
            } else {
                callback.onSelected(titleContent, footerContent);
            }
        });

        // Cancel only notifies the callback, and the dialog stays open until it is dismissed
        // through the stored field.
        cancelarButton.setOnClickListener(arg0 -> callback.onDismiss());
    }

    /**
     * Lists the existing footers; a tap passes the chosen footer to presenter.applyFooter, and
     * AlertDialog closes the list after an item is chosen.
     */
    @Override
    public void showFooterList(List<InvoiceFooter> footerList) {
        dismissDialog();

        final InvoiceFooterListAdapter adapter = new InvoiceFooterListAdapter(this, footerList);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.Pie_de_albaran)
                .setAdapter(adapter, (d, which) -> presenter.applyFooter(footerList.get(which)))
                .setCancelable(true)
                .create();
        this.dialog = dialog;

        dialog.show();
    }

    /**
     * Closes any progress dialog first so the error is not hidden behind it.
     */
    @Override
    public void showNetworkError() {
        dismissDialog();
        DialogUtils.showMessageRes(R.string.Atencion, R.string.error_inesperado, this);
    }

    @Override
    public void showNoFootersError() {
        DialogUtils.showMessageRes(R.string.Pie_de_albaran, R.string.No_tienes_pies_de_albaran, this);
    }

    /**
     * Rebuilds the series adapter from the list and marks the current series; a null list leaves
     * the previous adapter in place.
     */
    @Override
    public void setSeries(@Nullable List<Serie> seriesList, @Nullable Serie currentSerie) {
        if (seriesList != null) {
            // Passes presenter.isNumberingMissing to the adapter, reading the presenter's state at
            // the moment the list arrives.
            seriesAdapter = new SerieAdapter(getApplicationContext(), seriesList, presenter.isNumberingMissing(), false);

            if (currentSerie != null) {
                presenter.setSerie(currentSerie);
            }
        }
    }

    /**
     * Null leaves the shown series unchanged; a series without a mask hides the mask label.
     */
    @Override
    public void setSerie(@Nullable Serie serie) {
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

    /**
     * Builds a retention list whose title joins R.string.Seleccionar_generico and genericKind with
     * a space.
     */
    @Override
    public void showRetentionPicker(final List<RetentionType> retentionTypes, final String genericKind) {
        String retentionName = getCurrentUser().getRetentionName();
        final RetentionTypeAdapter adapter = new RetentionTypeAdapter(this, retentionTypes, retentionName);
        String title = getString(R.string.Seleccionar_generico) + " " + genericKind;

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RetentionType selection = adapter.getItem(which);
                        // A null item stands for no retention and is still passed to
                        // presenter.setRetention.
                        if (selection == null) {
                            Logger.log("Selected NO RETENTION");
                        } else {
                            Logger.log("Selected retention type [%s]", selection);
                        }

                        presenter.setRetention(selection);
                    }
                });

        builder.create().show();
    }

    /**
     * Seeds the picker with the date text now in the field; the listener reports the chosen date
     * back to the presenter.
     */
    @Override
    public void showDatePicker(DatePickerFragment.DateSelectedListener listener) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setDate(deliveryNoteDateEditText.getText().toString(), listener);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void setDate(String dateString) {
        deliveryNoteDateEditText.setText(dateString);
    }

    @Override
    public void setDateError(String error) {
        deliveryNoteDateTextInputLayout.setError(error);
    }

    @Override
    public void setFooterContent(String footerContent) {
        deliveryNoteFooterContentEditText.setText(footerContent);
    }

    @Override
    public void showEditSuccess() {
        showMessage(getString(R.string.Albaran_editado_correctamente));
    }

    @Override
    public void showCreatedSuccess() {
        showMessage(getString(R.string.Albaran_introducido_correctamente));
    }

    @Override
    public void showConceptRequiredError() {
        DialogUtils.showMessageRes(R.string.Atencion, R.string.error_debes_introducir_un_concepto_como_minimo, this);
    }

    /**
     * Sets the error on the EditText itself, not its layout; setClientName clears both when a
     * client is chosen.
     */
    @Override
    public void showNoCustomer() {
        scrollToView(deliveryNoteClientEditText);
        deliveryNoteClientEditText.setError(getString(R.string.error_debes_seleccionar_un_cliente));
        DialogUtils.showMessageRes(R.string.Atencion, R.string.error_debes_seleccionar_un_cliente, this);
    }

    /**
     * Returns the saved note to the caller under EXTRA_DELIVERY_NOTE, which
     * getDeliveryNoteFromIntent reads, then finishes.
     */
    @Override
    public void returnResult(DeliveryNote deliveryNote) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_DELIVERY_NOTE, deliveryNote);
        setResult(RESULT_OK, returnIntent);
        finish();

        // Runs after finish(), so the view screen opens as this one closes.
        if(showViewAfterSave){
            Intent intent = ViewDeliveryNoteActivity.buildIntent(getApplicationContext(), deliveryNote);
            startActivity(intent);
        }

    }

    @Override
    public void hideDialog() {
        dismissDialog();
    }

    /**
     * Shows the blocking progress dialog; hideDialog closes it.
     */
    @Override
    public void goBack() {
        dismissDialog();
        dialog = ProgressDialog.show(this, null, getString(R.string.Cargando), true, false);
    }

    /**
     * Closes the footer editor, which has no close path of its own once its buttons are
     * overridden.
     */
    @Override
    public void closeFooterEditor() {
        dismissDialog();
    }

    @Override
    public void finishView() {
        finish();
    }


    /**
     * Builds the lines adapter on the first call and reuses it afterwards, so the click listener
     * and touch helper are attached only once.
     */
    @Override
    public void showLines(List<Line> lines, final String tax, final String currencySymbol, List<ApiErrorExtraErrors> errorExtraErrors) {
        // No adapter yet means this is the first call since the activity was created.
        if (deliveryNoteLinesRecyclerView.getAdapter() == null) {
            InvoiceLineAdapter adapter = new InvoiceLineAdapter(lines, tax, currencySymbol, InvoiceLineAdapter.DocumentMode.EditDocument, errorExtraErrors);

            final CreateEditDeliveryNoteActivity activity = this;

            adapter.setClickListener(new InvoiceLineAdapter.LineClickListener() {
                @Override
                public void onClick(Line line, int position) {
                    // Remembered before launching the editor so onActivityResult can apply the
                    // result to this position.
                    editingLinePosition = position;

                    Logger.log("onEditClicked() called with: " + "line = [" + line + "], position = [" + position + "]");
                    boolean hasStockControl = presenter != null && presenter.getStockControlConfiguration() != null
                            && presenter.getStockControlConfiguration().getDeliveryNoteStockControlType() == StockControlConfiguration.AllDeliveryNotesStockControlTypes.Create_edit;
                    Intent intent = ContabilidadEditDocumentLineActivity.buildEditLineIntent(activity, line, hasStockControl, InvoiceLinePresenter.MODE_SERVICE);
                    startActivityForResult(intent, REQUEST_EDIT_LINE);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            deliveryNoteLinesRecyclerView.setLayoutManager(layoutManager);
            deliveryNoteLinesRecyclerView.setAdapter(adapter);
            attachItemTouchHelper(adapter);

        } else if (deliveryNoteLinesRecyclerView.getAdapter() instanceof InvoiceLineAdapter) {
            // Later calls swap the data in place and redraw the whole list.
            InvoiceLineAdapter adapter = ((InvoiceLineAdapter) deliveryNoteLinesRecyclerView.getAdapter());
            adapter.setData(lines, tax, currencySymbol, InvoiceLineAdapter.DocumentMode.EditDocument, errorExtraErrors);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideConceptList() {
        deliveryNoteHasNoConceptsTextView.setVisibility(View.VISIBLE);
        deliveryNoteLinesRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showConceptList() {
        deliveryNoteHasNoConceptsTextView.setVisibility(View.GONE);
        deliveryNoteLinesRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHtmlMessage(String text) {
        Spanned html = Html.fromHtml(text);
        DialogUtils.showMessage(getString(R.string.Atencion), html, this);
    }

    /**
     * Asks whether to apply the discount to the lines; the dialog cannot be cancelled, so one of
     * the two buttons decides.
     */
    @Override
    public void showDiscountDialog(double discountApplied) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.Atencion)
                .setCancelable(false)
                .setMessage(String.format(getString(R.string.Refrescar_descuento_dialog_XXX), discountApplied))
                .setPositiveButton(R.string.Si, (dialog, which) -> onDiscountAccepted(discountApplied, dialog, which))
                .setNegativeButton(R.string.No, (dialogInterface, i) -> onDiscountRejected(dialogInterface, i))
                .create()
                .show();

        // Set right after show; the dialog does not block, so this runs before the user answers.
        if (presenter != null) {
            presenter.setShowingLinesDiscount(true);
        }
    }

    /**
     * Applies the discount; the showing flag is not reset here, and the dialog closes by
     * AlertDialog's default button handling.
     */
    private void onDiscountAccepted(double discount, DialogInterface dialogInterface, int i) {
        if (presenter != null) {
            presenter.applyLinesDiscount(discount);
        }
    }

    /**
     * Clears the showing flag set in showDiscountDialog and closes the dialog.
     */
    private void onDiscountRejected(DialogInterface dialogInterface, int i) {
        if (presenter != null) {
            presenter.setShowingLinesDiscount(false);
        }
        dialogInterface.dismiss();
    }

    @Override
    public void setRetentionName(String retencion) {
        retencionTextInputLayout.setHint(retencion);
        deliveryNoteTotalView.setRetentionName(retencion);
    }

    /**
     * Clears errors set by showNoCustomer once a client name is shown.
     */
    @Override
    public void setClientName(String name) {
        deliveryNoteClientEditText.setText(name);
        deliveryNoteClientTextInputLayout.setError(null);
        deliveryNoteClientEditText.setError(null);
    }

    @Override
    public void showDeliveryNoteNumber(String deliveryNoteNumber) {
        deliveryNoteNumberEditText.setText(deliveryNoteNumber);
    }

    //<editor-fold desc="Scroll to field">
    private void scrollToView(View view) {
        // The target is the view's offset from the scroll view's top, added to the current scroll.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int[] scrollLocation = new int[2];
        globalScrollView.getLocationInWindow(scrollLocation);
        // Example: view at window y 900, scroll view at y 200, scrollY 300, giving a target of 300
        // + 900 - 200 = 1000.
        globalScrollView.smoothScrollTo(0, globalScrollView.getScrollY() + location[1] - scrollLocation[1]);
    }
    //</editor-fold>
}
