/*
 * Shows one invoice in detail (header, totals, lines, notes, AEAT certificate card and attached
 * files) and offers a speed dial of actions: edit, rectify, copy, payments, PDF download or share,
 * attach, send, and the AEAT camera. The invoice arrives through a factory and is kept across
 * recreation through the saved-state bundle. It is bound to the views by bindInvoiceViews on every
 * onResume and whenever an edit, payments or upload result replaces it. Actions that need storage
 * or camera permission store a numeric code in pendingPermissionAction before asking, and
 * onRequestPermissionsResult replays the matching method once permission is granted. Screens
 * started for a result report back through onActivityResult by request code, and attachment
 * visibility is refreshed from a server query and from two broadcast receivers that live from
 * onCreateView to onDestroy.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.adapters.InvoiceLineAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.configuration.DomainConfiguration;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.user.Company;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.service.InvoiceService;
import com.jalnonix.core.service.VirtualDiskService;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.callback.ResultCallback;
import com.jalnonix.core.controls.InvoiceStatus;
import com.jalnonix.core.data.LabeledRange;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.TooltipHelper;
import com.jalnonix.core.download.DocumentAttachService;
import com.jalnonix.core.presenters.FileIconUtils;
import com.jalnonix.core.util.AttachmentUploader;
import com.jalnonix.core.util.SdkVersionChecker;
import com.jalnonix.core.util.SpanishRegionUtils;
import com.jalnonix.core.util.FileUtils;
import com.jalnonix.core.util.HintPreferences;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.PermissionUtils;
import com.jalnonix.core.ui.activities.AeatTutorialActivity;
import com.jalnonix.core.ui.activities.CameraAeatActivity;
import com.jalnonix.core.ui.activities.EditInvoiceActivity;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.activities.SendDocumentActivity;
import com.jalnonix.core.ui.activities.ViewInvoicePaymentsActivity;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.fragments.virtualdisk.UploadedListFragment;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Vista detalle Invoice
 */
public class ContabilidadViewFacturaFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener
{
    /**
     * The invoice is set on the field rather than in the arguments, so it survives recreation only
     * through the "param:invoice" entry written in onSaveInstanceState. onlyView keeps its default
     * of false, so the delete menu, the speed dial, the scroll behaviour and the hint tooltip are
     * all active.
     */
    public static ContabilidadViewFacturaFragment newInstance( Invoice invoice)
    {
        ContabilidadViewFacturaFragment fragment = new ContabilidadViewFacturaFragment();
        fragment.invoice = invoice;
        return fragment;
    }

    /**
     * Read-only variant. With onlyView set, onCreateOptionsMenu returns before inflating the
     * delete menu, setupSpeedDial hides the speed dial and adds no actions, setupScrollBehavior
     * installs no listener, and onResume never shows the hint tooltip.
     */
    public static ContabilidadViewFacturaFragment newViewOnlyInstance( Invoice invoice)
    {
        ContabilidadViewFacturaFragment fragment = new ContabilidadViewFacturaFragment();
        fragment.invoice = invoice;
        fragment.onlyView = true;
        return fragment;
    }

    // region Fields
    @BindView(R.id.invoice_number_text_view)
    TextView invoiceNumberTextView;
    @BindView(R.id.invoice_date_text_view)
    TextView invoiceDateTextView;
    /**
     * Receives the whole invoice through setInvoice in bindInvoiceViews, so it is refreshed each
     * time the invoice is rebound.
     */
    @BindView(R.id.invoice_status_view)
    InvoiceStatus invoiceStatusView;
    @BindView(R.id.entity_name_text_view)
    TextView entityNameTextView;
    /**
     * Filled once in setupSpeedDial. After that it is hidden and shown by the scroll listener and
     * is the anchor of the one-time hint tooltip in onResume.
     */
    @BindView(R.id.speedDial)
    SpeedDialView speedDialView;
    @BindView(R.id.speedDialOverlay)
    SpeedDialOverlayLayout speedDialOverlayLayout;
    /**
     * The five total fields are rewritten on every bindInvoiceViews call, each formatted through
     * application.formatCurrency.
     */
    @BindView(R.id.total_iva)
    TextView total_iva;
    @BindView(R.id.total_re)
    TextView total_re;
    @BindView(R.id.total_subtotal)
    TextView total_subtotal;
    @BindView(R.id.total_total)
    TextView total_total;
    /**
     * A positive retention amount is shown with a leading "- ". Zero or negative amounts are shown
     * as their absolute value with no prefix.
     */
    @BindView(R.id.total_retencion)
    TextView total_retencion;

    /**
     * A new InvoiceLineAdapter is set on every bind, and nested scrolling is turned off so the
     * outer NestedScrollView does the scrolling.
     */
    @BindView(R.id.invoiceLinesRecyclerView)
    RecyclerView invoiceLinesRecyclerView;

    /**
     * The RE and VAT titles take their text from the logged-in user's tax names in
     * bindInvoiceViews rather than from fixed strings.
     */
    @BindView(R.id.tituloRE) TextView tituloRETextView;
    @BindView(R.id.tituloIVA) TextView tituloIVATextView;
    @BindView(R.id.tituloRET)
    TextView retentionTitleTextView;

    /**
     * Given a shared-element transition name in onActivityCreated, as are the number, status,
     * date, client and AEAT badge views.
     */
    @BindView(R.id.header_layout) ViewGroup headerLayout;

    @BindView(R.id.notas_text_view)TextView notesTextView;
    @BindView(R.id.nested_scroll) NestedScrollView nestedScrollView;

    /**
     * Always set to the opposite visibility of the attachments card by setAttachmentsVisible.
     * hideAttachments hides both the bar and the card.
     */
    @BindView(R.id.ficheros_adjuntos_progress_bar)
    ProgressBar ficherosAdjuntosProgressBar;
    /**
     * Its GONE state is the flag isAttachmentsHidden reads to decide whether the attachment list
     * fragment still has to be created or only reloaded.
     */
    @BindView(R.id.cardView_ficheros_adjuntos)
    CardView cardViewFicherosAdjuntos;

    /**
     * Shown only for received invoices that have an approved AEAT file while AEAT certification is
     * enabled both in the domain configuration and in FeatureFlags. Clicking it fetches and
     * downloads that file.
     */
    @BindView(R.id.aeat_certified_view)
    CardView aeatCertifiedView;

    /**
     * Made visible by the certificate card click while the file is fetched. It is hidden again
     * when the fetch fails or when the storage permission for action 6 is denied.
     */
    @BindView(R.id.aeat_progress_bar)
    ProgressBar aeatProgressBar;

    /**
     * This class only ever sets it to VISIBLE, from showOperationDetails, for import operations of
     * companies in the Spanish fiscal region.
     */
    @BindView(R.id.linearLayoutOpcionesAvanzadas)
    LinearLayout linearLayoutOpcionesAvanzadas;

    @BindView(R.id.textViewDUAH7)
    TextView textViewDUAH7;

    /**
     * Visible only when the invoice's RE total is above zero. Otherwise it is hidden and its
     * amount reset to a formatted zero.
     */
    @BindView(R.id.recargoEquivalenciaLinearLayout)
    LinearLayout recargoEquivalenciaLinearLayout;

    @BindView(R.id.message_text_view)
    TextView messageTextView;

    /**
     * Only given a transition name here. Its content is not set in this class.
     */
    @BindView(R.id.aeat_badge_image)
    ImageView aeatBadgeImage;
    @BindView(R.id.notes_title_text_view)
    TextView notesTitleTextView;
    /**
     * Held in a field so it outlives openEditInvoiceFragment. It passes the saved invoice to
     * onInvoiceUpdated, which rebinds the views.
     */
    EditInvoiceFragment.InvoiceSavedListener editInvoiceListener;
    /**
     * The latest editor built by openEditInvoiceFragment, targeted back at this fragment with
     * request code 500. copyInvoice and rectifyInvoice use local variables of the same name and
     * leave this field untouched.
     */
    EditInvoiceFragment editInvoiceFragment;

    /**
     * Code of the action waiting for a permission result, matched in onRequestPermissionsResult. -1 means none has been
     * requested yet.
     */
    private int pendingPermissionAction = -1;

    /**
     * Assigned only in onCreate and linked to the fragment in onCreateView. It creates picture
     * files, opens the file picker, receives forwarded activity results and is released in
     * onDestroy.
     */
    private AttachmentUploader cameraController;
    /**
     * Set by a successful getFile call after the certificate card is clicked, and read by
     * openAeatFile. It is saved in the instance state, so a permission grant that arrives after
     * recreation can still open it.
     */
    private VirtualDiskFile aeatFile;
    /**
     * Path returned by cameraController.createPictureFile. It is saved in the instance state so
     * that a request-code 1998 result can still be given the path after the fragment is recreated.
     */
    private String pictureTempFile;
    /**
     * Must be non-null by onCreateView, because setupSpeedDial calls isIssuedInvoice. Most actions
     * dereference it without a check. Results from editing, payments and uploads replace it.
     */
    private Invoice invoice;
    /**
     * Set only by newViewOnlyInstance or restored from the state bundle.
     */
    private boolean onlyView;

    // endregion

    // region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Restoring first is required because cameraController is built from this.invoice. This is
        // the only place cameraController is assigned, and onCreateView relies on it being set.
        super.onCreate(savedInstanceState);
        // On a first creation the bundle is null, so the values set by the factory are kept. After
        // recreation the bundle restores them before the uploader is built.
        restoreFromBundle(savedInstanceState);

        cameraController = new AttachmentUploader(this.invoice);
        // Gives the uploader a Context before any view exists. The fragment itself is linked
        // later, in onCreateView.
        cameraController.attach(getContext());

    }

    /**
     * The keys written here must match the "param:*" keys read in restoreFromBundle and onViewStateRestored. Null
     * fields are skipped, so their keys are absent on restore. onlyView is always written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // invoice, aeatFile and pictureTempFile are written only when set, while onlyView is
        // written every time, so its key is always present after a save.
        if (outState != null) {
            if (invoice != null) outState.putSerializable("param:invoice", invoice);
            if (aeatFile != null) outState.putSerializable("param:aeatfile", aeatFile);
            if (pictureTempFile != null) outState.putString("param:picturetempfile", pictureTempFile);
            outState.putBoolean("param:onlyview", onlyView);
        }
    }

    /**
     * Fills only fields that are still null, so values already set by the factory or by
     * restoreFromBundle are kept. onlyView is also restored in restoreFromBundle.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null)
        {
            if (invoice == null && savedInstanceState.containsKey("param:invoice"))
                invoice = (Invoice)savedInstanceState.getSerializable("param:invoice");
            if (aeatFile == null && savedInstanceState.containsKey("param:aeatfile"))
                aeatFile = (VirtualDiskFile)savedInstanceState.getSerializable("param:aeatfile");
            if (pictureTempFile == null && savedInstanceState.containsKey("param:picturetempfile"))
                pictureTempFile = savedInstanceState.getString("param:picturetempfile");
            // Unlike the other fields, onlyView is overwritten whenever its key is present, even
            // though restoreFromBundle has already set it from the same bundle.
            if (savedInstanceState.containsKey("param:onlyview"))
                onlyView =savedInstanceState.getBoolean("param:onlyview");
        }
    }

    /**
     * Restoring fields state
     */
    private void restoreFromBundle(Bundle savedInstanceState) {
        // An empty bundle counts as no saved state. Unlike onViewStateRestored, each key found
        // here overwrites the current field value.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            if (savedInstanceState.containsKey("param:invoice")) {
                invoice = (Invoice) savedInstanceState.getSerializable("param:invoice");
            }
            if (savedInstanceState.containsKey("param:aeatfile")) {
                aeatFile = (VirtualDiskFile) savedInstanceState.getSerializable("param:aeatfile");
            }
            if (savedInstanceState.containsKey("param:picturetempfile")) {
                pictureTempFile = savedInstanceState.getString("param:picturetempfile");
            }
            if (savedInstanceState.containsKey("param:onlyview")) {
                onlyView = savedInstanceState.getBoolean("param:onlyview");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The uploader is released before the receivers are removed.
        if (cameraController != null) cameraController.release();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onCreateView never ran. The catch makes onDestroy tolerate
        // that for both receivers.
        try {
            getContext().unregisterReceiver(uploadCompleteReceiver);
            getContext().unregisterReceiver(deleteCompleteReceiver);
        } catch (IllegalArgumentException ignored) {}
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so an invoice replaced while another screen was on top (for
        // example by onActivityResult case 500 or by an editor listener) is shown on return.
        bindInvoiceViews();

        actionBar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));

        // Hint view
        final FragmentActivity activity = getActivity();
        if (activity != null)
        {
            // The flag is set right after the tooltip is shown, so the hint appears at most once
            // per installation. It is never shown in view-only mode.
            if (!HintPreferences.isInvoicesViewHintShown(activity) && !onlyView) {
                TooltipHelper.showTooltip(activity, speedDialView, R.string.Hint_Sabias_que_title, R.string.Hint_Invoices_view);
                HintPreferences.setInvoicesViewHintShown(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Transition names are applied only from Lollipop on. They let shared-element transitions
        // pair these views with views carrying the same names in the launching screen.
        if (SdkVersionChecker.isAtLeastLollipop())
        {
            ViewCompat.setTransitionName(headerLayout, "TRANSITION_PARAM_CONTAINER");
            ViewCompat.setTransitionName(invoiceNumberTextView, "TRANSITION_PARAM_NUMBER");
            ViewCompat.setTransitionName(invoiceStatusView, "TRANSITION_PARAM_STATUS");
            ViewCompat.setTransitionName(invoiceDateTextView, "TRANSITION_PARAM_DATE");
            ViewCompat.setTransitionName(entityNameTextView, "TRANSITION_PARAM_CLIENT");
            ViewCompat.setTransitionName(aeatBadgeImage, "TRANSITION_PARAM_AEAT");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // In view-only mode no delete action is added, so onOptionsItemSelected never receives
        // delete_action from this fragment.
        if (onlyView)
            return;

        AppCompatActivity activity = (AppCompatActivity)getActivity();
        if (activity != null)
        {
            activity.getMenuInflater().inflate(R.menu.delete, menu);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowTitleEnabled(true);

                // The title is the Factura string alone when there is no invoice, otherwise that
                // string, a space and the invoice number.
                actionBar.setTitle(this.invoice == null ? getString(R.string.Factura) : getString(R.string.Factura) + " " +  this.invoice.getNumber());
            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_view_invoice, container, false);
        // Binding must come before setupSpeedDial and registerUploadReceivers, because both use
        // the bound views or update them later.
        ButterKnife.bind(this, view);

        // Relies on cameraController having been built in onCreate, which always runs before
        // onCreateView.
        cameraController.attachFragment(this);

        setupSpeedDial();

        // Pairs with the unregister calls in onDestroy.
        registerUploadReceivers();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled result from any request code, including
        // the AEAT chain, is dropped without a message.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent;
            switch (requestCode) {

                // The edited invoice replaces the field but is not rebound here. onResume, which
                // runs after this result, calls bindInvoiceViews.
                case 500:
                    if (data != null && data.getSerializableExtra("EditInvoiceController#Invoice") != null) {
                        this.invoice = (Invoice) data.getSerializableExtra("EditInvoiceController#Invoice");
                    }
                    break;
                // After the tutorial (1994) the AEAT camera is opened, and its result comes back
                // as 1995.
                case 1994:
                    intent = new Intent(getActivity(), CameraAeatActivity.class);
                    startActivityForResult(intent, 1995);
                    break;
                case 1995:
                     // A null image range ends the AEAT chain silently. Otherwise a preview of
                     // that range for this invoice is opened, and its result comes back as 1996.
                     LabeledRange labeledRange = CameraAeatActivity.getDocumentImage(data);
                    if (labeledRange != null) {
                        intent = IntentFactory.createInvoiceImagePreviewIntent(getContext(), labeledRange, this.invoice);
                        startActivityForResult(intent, 1996);
                    }
                    break;
                case 1996:
                    // After the AEAT preview the full invoice is fetched again so the new
                    // approved-file state and attachments show. The screen then scrolls to the
                    // bottom.
                    InvoiceService.getInvoiceDetail(this.invoice, new ApiCallbacks.Callback<Invoice>() {
                        @Override
                        public void onSuccess(Invoice model) {
                            // The attachment query uses only the invoice id, which is the same
                            // before and after the model is replaced, so calling it before the
                            // assignment gives the same list.
                            loadAttachmentsStatus();
                            ContabilidadViewFacturaFragment.this.invoice = model;
                            bindInvoiceViews();

                            // Scroll down
                            nestedScrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    nestedScrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                        @Override
                        public void onFailure(Throwable t, ApiError apiError) {
                            final FragmentActivity activity = getActivity();
                            // The callback can arrive after the fragment has left its activity.
                            // Returning early avoids touching views or resources then.
                            if (activity == null || !isAdded()) {
                                return;
                            }
                            showLoading(false);
                            showMessage(t.getMessage());
                        }
                    });

                    break;
                case 1997:
                    // The payments screen returns the updated invoice. It is rebound only when one
                    // is present.
                    Invoice invoiceUpdated = ViewInvoicePaymentsActivity.getInvoiceFromIntent(data);
                    if (invoiceUpdated != null) {
                        this.invoice = invoiceUpdated;
                        bindInvoiceViews();
                    }
                    break;
                case 1998:
                    // The saved temp picture path is added under TEMP_PICTURE_FILE before the
                    // result is forwarded. A new Intent is created when the result carries no
                    // data, so the path is still delivered.
                    if (cameraController != null) {
                        if(data == null) data = new Intent();
                        data.putExtra("TEMP_PICTURE_FILE", pictureTempFile);
                        cameraController.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    // Every other request code is handed to the uploader unchanged, so its own
                    // request codes must not collide with 500 or 1994–1998.
                    if (cameraController != null) cameraController.onActivityResult(requestCode, resultCode, data);
                    break;

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils decides whether the request was granted. On a grant, the method that
        // stored the code is called again and now passes its permission check. For example,
        // download without storage permission stores 1, and a grant then calls downloadInvoicePdf,
        // which exports the PDF.
        if (PermissionUtils.onPermissionResult(getActivity(), requestCode, permissions, grantResults)) {
            switch(pendingPermissionAction) {
                case 1: downloadInvoicePdf(); break;
                case 2: shareInvoicePdf(); break;
                case 3: showAttachDialog(); break;
                case 4: ensureCameraPermissionAndLoadPicture(); break;
                case 5: sendInvoiceDocument(); break;
                case 6: openAeatFile(); break;
            }
        } else if (pendingPermissionAction == 6) {
            aeatProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_action:
                confirmDeleteInvoice();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Issued invoices, and received invoices without an approved AEAT file, get a plain
     * confirm-and-delete. Any other invoice gets three choices: delete the AEAT documents and then
     * the invoice, unlink the documents and then delete the invoice, or cancel. In every chain the
     * invoice is deleted only after the first call succeeds, and any failure stops the chain and
     * shows the error text.
     */
    private void confirmDeleteInvoice() {
        if (this.invoice.isIssued() || !this.invoice.getHasAeatAprovedFile()) {
            DialogUtils.showDialog(
                    getString(R.string.Atencion),
                    getString(R.string.Estas_seguro_eliminar_factura),
                    getActivity(),
                    getString(R.string.Aceptar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoading(true);
                            // Deletion uses the application's current period, whereas the AEAT
                            // card submenu uses the invoice's own period.
                            InvoiceService.deleteInvoice(
                                    application.getCurrentPeriod(),
                                    invoice,
                                    new ApiCallbacks.Callback<Long>() {
                                        @Override
                                        public void onSuccess(Long model) {
                                            showLoading(false);
                                            showMessage(getString(R.string.Factura_eliminada_correctamente));
                                            // finish() runs only after a successful deletion, so a
                                            // failed call leaves the user on this screen with the
                                            // error message.
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(Throwable t, ApiError apiError) {
                                            showLoading(false);
                                            showMessage(t.getMessage());
                                        }
                                    });
                        }
                    },
                    getString(R.string.Cancelar),
                    null
            );
        } else {
            DialogUtils.showDialogThreeButtons(
                    getString(R.string.Atencion),
                    getString(R.string.Estas_seguro_eliminar_factura_aeat),
                    getActivity(),
                    getString(R.string.Dialog_answer_yes_delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoading(true);
                            // The Boolean returned by deleteAeatDocuments is not inspected here.
                            // Any successful response goes on to delete the invoice.
                            InvoiceService.deleteAeatDocuments(
                                    application.getCurrentPeriod(),
                                    invoice.getId(),
                                    new ApiCallbacks.Callback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean model) {
                                            InvoiceService.deleteInvoice(
                                                    application.getCurrentPeriod(),
                                                    invoice,
                                                    new ApiCallbacks.Callback<Long>() {
                                                        @Override
                                                        public void onSuccess(Long model) {
                                                            showLoading(false);
                                                            showMessage(getString(R.string.Factura_eliminada_correctamente));
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t, ApiError apiError) {
                                                            showLoading(false);
                                                            showMessage(t.getMessage());
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onFailure(Throwable t, ApiError apiError) {
                                            showLoading(false);
                                            showMessage(t.getMessage());
                                        }
                                    });
                        }
                    },
                    getString(R.string.Cancelar),
                    null,
                    getString(R.string.Dialog_answer_no_delete_but_invoice_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This branch keeps the AEAT documents and only unlinks them from the
                            // invoice before deleting the invoice.
                            InvoiceService.unlinkAeatDocuments(
                                    application.getCurrentPeriod(),
                                    invoice.getId(),
                                    new ApiCallbacks.Callback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean model) {
                                            InvoiceService.deleteInvoice(
                                                    application.getCurrentPeriod(),
                                                    invoice,
                                                    new ApiCallbacks.Callback<Long>() {
                                                        @Override
                                                        public void onSuccess(Long model) {
                                                            showLoading(false);
                                                            showMessage(getString(R.string.Factura_eliminada_correctamente));
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable t, ApiError apiError) {
                                                            showLoading(false);
                                                            showMessage(t.getMessage());
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onFailure(Throwable t, ApiError apiError) {
                                            showLoading(false);
                                            showMessage(t.getMessage());
                                        }
                                    });
                        }
                    }
            );
        }
    }

    // region Invoice visible handlers

    private void bindInvoiceViews() {
        JalnonixApplication application = JalnonixApplication.getInstance();

        // With no invoice, or no logged-in user, the views keep whatever they show and only the
        // progress indicator is hidden.
        if (invoice == null || !application.isLoggedIn()) {
            hideProgress();
            return;
        }

        // The API date string is parsed into a Date, then shown in the application's display
        // format.
        final Date date = ApiErrorParser.parseDate(invoice.getInvoiceDate());

        this.invoiceNumberTextView.setText(invoice.getNumber());
        this.invoiceDateTextView.setText(application.formatDisplayDate(date));

        this.invoiceStatusView.setInvoice(invoice);

        // The counterpart shown is the target organization for issued invoices and the issuer
        // organization for received ones.
        if (isIssuedInvoice()) {
            entityNameTextView.setText(invoice.getTarget().getOrganization());
        }
        else {
            entityNameTextView.setText(invoice.getIssuer().getOrganization());
        }


        String notas = invoice.getNotes();
        // Null and empty notes are treated the same: both the notes text and its title are hidden.
        if (notas != null && !notas.isEmpty()) {
            this.notesTextView.setVisibility(View.VISIBLE);
            this.notesTitleTextView.setVisibility(View.VISIBLE);
            this.notesTextView.setText( notas);
        }
        else
        {
            this.notesTextView.setVisibility(View.GONE);
            this.notesTitleTextView.setVisibility(View.GONE);
        }


        this.total_subtotal.setText(application.formatCurrency(invoice.getTotalTaxableAmount()));

        // For example, a retention of 15 is shown as "- " plus the formatted 15. A retention of
        // -15 is shown as the formatted 15 with no prefix, and zero as a formatted zero.
        if (invoice.getRetentionAmount() > 0) {
            this.total_retencion.setText(String.format("- %s", application.formatCurrency(invoice.getRetentionAmount())));

        }
        else {
            this.total_retencion.setText(application.formatCurrency(Math.abs(invoice.getRetentionAmount())));
        }

        this.total_iva.setText(application.formatCurrency(invoice.getTotalVatAmount()));

        this.total_total.setText(application.formatCurrency(invoice.getTotalAmount()));

        // check if the invoice has total Re amount
        if (invoice.getTotalReAmount() > 0) {
            recargoEquivalenciaLinearLayout.setVisibility(View.VISIBLE);
            this.total_re.setText(application.formatCurrency(invoice.getTotalReAmount()));
        }
        else {
            recargoEquivalenciaLinearLayout.setVisibility(View.GONE);
            this.total_re.setText(application.formatCurrency(0.0));
        }

        // The user from getMeUser is dereferenced without a check. Its VAT, RE and retention names
        // become the row titles.
        MeUser user = application.getMeUser();
        String vatName = user.getVatName();
        String recargoEquivalencia = user.getRecargoEquivalenciaName();
        String retentionName = user.getRetentionName();

        this.tituloIVATextView.setText(vatName + ":");
        this.tituloRETextView.setText(recargoEquivalencia);
        // When the user's retention name equals AppConstants.retentionLabel, the localized
        // Retencion string is shown instead.
        if(AppConstants.retentionLabel.equals(retentionName))
            retentionName=this.getString(R.string.Retencion);
        this.retentionTitleTextView.setText(retentionName + ":");

        DomainConfiguration domainConfig = application.getDomainConfiguration();
        // The card is shown only if all five conditions hold: received invoice, approved AEAT
        // file, domain configuration present, certification enabled, and the feature flag on.
        // Otherwise the click listener is also cleared, so a hidden card cannot start a fetch.
        if (isIssuedInvoice() || !invoice.getHasAeatAprovedFile() || domainConfig == null || !domainConfig.isAeatCertificationEnabled() || !FeatureFlags.AEAT_ENABLED) {
            aeatCertifiedView.setVisibility(View.GONE);
            aeatCertifiedView.setOnClickListener(null);
        } else {
            aeatCertifiedView.setVisibility(View.VISIBLE);
            aeatProgressBar.setVisibility(View.GONE);
            aeatCertifiedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aeatProgressBar.setVisibility(View.VISIBLE);
                    // The file is fetched by its approved-file id and stored in aeatFile before
                    // openAeatFile. That way a permission request in between (action 6) can reopen
                    // the same file once permission is granted.
                    VirtualDiskService.getFile(invoice.getAeatAprovedFileId(), new ApiCallbacks.Callback<VirtualDiskFile>() {
                        @Override
                        public void onSuccess(VirtualDiskFile model) {
                            if (model != null) {
                                ContabilidadViewFacturaFragment.this.aeatFile = model;
                                openAeatFile();
                            } else {
                                showError(getString(R.string.Atencion), getString(R.string.error_inesperado));
                            }
                        }
                        @Override
                        public void onFailure(Throwable t, ApiError apiError) {
                            aeatProgressBar.setVisibility(View.GONE);
                            showError(getString(R.string.Atencion), t.getMessage());
                        }
                    });
                }
            });
        }

        List<Line> lines = invoice.getLines();
        // The line list is rebound with the same user, so the line rows use the same tax name and
        // currency symbol as the totals.
        bindInvoiceLines(lines, user);

        showOperationDetails();
        // Attachment visibility is queried again on every bind. The card therefore follows server
        // state after edits and returns from other screens.
        loadAttachmentsStatus();

        // Ends the loading indicator that actions such as copy or edit may have turned on.
        showLoading(false);
    }

    /**
     * Missing names fall back to "I.V.A." and "€". The adapter runs in ViewDocument mode with a
     * null final argument, and a new one is set on every call. Nested scrolling is disabled so the
     * outer NestedScrollView handles scrolling.
     */
    public void bindInvoiceLines(List<Line> lines, MeUser user){
        String vatName = user.getVatName();
        String currencySymbol = user.getCurrencySymbol();

        if (vatName == null) vatName = "I.V.A.";
        if (currencySymbol == null) currencySymbol = "€";
        InvoiceLineAdapter adapter  = new InvoiceLineAdapter(lines, vatName, currencySymbol, InvoiceLineAdapter.DocumentMode.ViewDocument,  null);
        invoiceLinesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        invoiceLinesRecyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(invoiceLinesRecyclerView, false);
    }

    private void showOperationDetails() {
        final Company company = application.getCurrentCompany();
        // The DUA/H7 block is shown only when the operation type equals the import label and the
        // current company is in the Spanish fiscal region. A missing DUA/H7 number is formatted as
        // an empty string.
        if (!TextUtils.isEmpty(invoice.getOperationType()) && invoice.getOperationType().equals(AppConstants.ImportOrigin.importLabel) && company != null && company.getFiscalRegion().isFiscalRegionEspaña()) {
            linearLayoutOpcionesAvanzadas.setVisibility(View.VISIBLE);
            textViewDUAH7.setText(getString(R.string.dua_h7, invoice.getDuaOrH7Number() != null ? invoice.getDuaOrH7Number() : ""));
        }
    }

    // endregion

    // region Button handlers

    @OnClick
    public void OpenAeatCardSubmenu(View view) {
        // The popup is anchored to the clicked view, and its item clicks go to this fragment's
        // onMenuItemClick.
        PopupMenu aeatDeleteMenu = new PopupMenu(getContext(), view);
        aeatDeleteMenu.setOnMenuItemClickListener(this);
        MenuInflater menuInflater = aeatDeleteMenu.getMenuInflater();
        menuInflater.inflate(R.menu.delete_card_aeat, aeatDeleteMenu.getMenu());
        aeatDeleteMenu.show();
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only delete_documents_action is handled. Other items return false so the click is not
        // consumed.
        switch (item.getItemId()) {
            case R.id.delete_documents_action:
                DialogUtils.showDialog(
                        getString(R.string.Atencion),
                        getString(R.string.AEAT_remove_document_confirm),
                        getContext(),
                        getString(R.string.Aceptar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoading(true);
                                InvoiceService.deleteAeatDocuments(
                                        invoice.getPeriod(),
                                        invoice.getId(),
                                        new ApiCallbacks.Callback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean model) {
                                                showLoading(false);
                                                // A false result means the server kept the
                                                // documents: the card stays and a message says so. A
                                                // true result refreshes attachments and hides the
                                                // certificate card.
                                                if (model) {
                                                    loadAttachmentsStatus();
                                                    aeatCertifiedView.setVisibility(View.GONE);
                                                    showMessage(getString(R.string.AEAT_documentos_eliminados_correctamente));
                                                } else { showMessage(getString(R.string.AEAT_cant_remove_document)); }
                                            }

                                            @Override
                                            public void onFailure(Throwable t, ApiError apiError) {
                                                showLoading(false);
                                                showMessage(t.getMessage());
                                            }
                                        });
                            }
                        },
                        getString(R.string.Cancelar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only dismisses the dialog and makes no request.
                                dialog.dismiss();
                            }
                        }
                );
                return true;
            default: return false;
        }
    }

    // endregion

    // region Invoice actions

    /**
     * Opens the invoice editor with a copy of the current invoice.
     */
    void copyInvoice() {

        showLoading(true);
        // The copy is built from a freshly fetched invoice rather than the one held in memory. Its
        // listener closes this screen once the copy is saved.
        InvoiceService.getInvoiceDetail(invoice, new ApiCallbacks.Callback<Invoice>() {
            @Override
            public void onSuccess(Invoice model) {
                showLoading(false);

                final EditInvoiceFragment.InvoiceSavedListener listener = new EditInvoiceFragment.InvoiceSavedListener() {
                    @Override
                    public void onInvoiceSaved(Invoice modelSaved) {
                        finish();
                    }
                };

                // Runs before either navigation path, so both the editor fragment and
                // EditInvoiceActivity receive the cleared dates.
                clearIfrsDates(model);

                EditInvoiceFragment editInvoiceFragment = EditInvoiceFragment.newCopyInstance(model, listener);
                FragmentActivity activity = getActivity();
                if (activity instanceof NavigationDrawerActivity) {
                    ((NavigationDrawerActivity) activity).replaceWithBackStack(editInvoiceFragment, "FRAGMENT_EDIT_INVOICE");

                } else if (activity != null) {
                    Intent intent = EditInvoiceActivity.createIntentFromInvoice(activity, model, true);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                showLoading(false);
                // The failure is logged with the invoice id and period before the error dialog is
                // shown.
                Timber.e(t, "Error getting invoice with id [%d] and period [%s]", invoice.getId(), invoice.getPeriod());
                showError(getString(R.string.Atencion), t.getMessage());
            }
        });
    }

    /**
     * The copy must not keep the IFRS dates of the original lines.
     */
    private void clearIfrsDates(Invoice invoice) {
        // Changes the fetched model in place. getLines must not return null here.
        for (Line line : invoice.getLines()) {
            line.setIfrsFromDate(null);
            line.setIfrsToDate(null);
        }
    }

    private void onInvoiceUpdated(Invoice invoice) {
        // Called from the editor's save listener, so a saved edit replaces the shown invoice and
        // is rebound immediately.
        this.invoice = invoice;
        bindInvoiceViews();
    }

    private boolean isAttachmentsHidden() {
        // GONE means the attachment list fragment has not been added yet, or the last query found
        // no files.
        return cardViewFicherosAdjuntos.getVisibility() == View.GONE;
    }

    private boolean isIssuedInvoice() {
        // Compares the invoice type with Issued. invoice must be non-null.
        return this.invoice.getType() == Invoice.TYPES.Issued;
    }

    private void downloadInvoicePdf() {
        if (PermissionUtils.hasStoragePermission(getContext())) {
            exportInvoicePdf(false);
        } else {
            // Code 1 is replayed as downloadInvoicePdf once storage permission is granted.
            pendingPermissionAction = 1;
            PermissionUtils.requestStoragePermissionFromFragment(this);
        }
    }

    private void sendInvoiceDocument() {
        if (PermissionUtils.hasStoragePermission(getContext())) {
            startActivity(SendDocumentActivity.createInvoiceIntent(getContext(), invoice));
        } else {
            // Code 5 is replayed as sendInvoiceDocument once storage permission is granted.
            pendingPermissionAction = 5;
            PermissionUtils.requestStoragePermissionFromFragment(this);
        }
    }

    private void hideAttachments() {
        this.ficherosAdjuntosProgressBar.setVisibility(View.GONE);
        this.cardViewFicherosAdjuntos.setVisibility(View.GONE);
    }

    private void exportInvoicePdf(boolean share) {
        String invoiceExtension = ".pdf";
        String invoiceMimeType = FileIconUtils.getMimeType(invoiceExtension);
        // The download URL is the API base URL followed by the invoice's download path. The file
        // name is the Factura string, a space, the number and ".pdf", then sanitized.
        String uri = AppConstants.getApiBaseUrl() + invoice.getDownloadUrl();
        String invoiceName = getContext().getString(R.string.Factura) + " " + invoice.getNumber() + invoiceExtension;
        String sanitatizedInvoiceName = FileUtils.sanitizeFileName(invoiceName);
        String fileDir = FileUtils.getDownloadDirectory(sanitatizedInvoiceName, invoiceMimeType, getContext());
        // An empty directory means no download location could be prepared. The error dialog is
        // shown and nothing is downloaded.
        if (TextUtils.isEmpty(fileDir)) {
            DialogUtils.showMessage(
                    getString(R.string.Atencion),
                    getString(R.string.error_Se_ha_producido_un_error_inesperado),
                    getContext()
            );
            return;
        }
        File target;
        // Before Android Q the directory string is a prefix that the sanitized name is appended
        // to. From Q on, the returned string is used as the whole file path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            target = new File(fileDir + sanitatizedInvoiceName);
        } else target = new File(fileDir);
        // Size in KB of whatever is at the first target, computed once. It is 0 when the file is
        // missing or smaller than 1024 bytes.
        final int sizeKb = Integer.parseInt(String.valueOf(target.length() / 1024));
        int cont = 0;
        // Adds "-0", "-1" and so on until a free name is found, but only when the first file holds
        // at least 1 KB. For example, if "Factura 7.pdf" (40 KB) and "Factura 7-0.pdf" exist, the
        // loop settles on "Factura 7-1.pdf".
        while (target.exists() && sizeKb > 0)
        {
            invoiceName = this.appContext.getString(R.string.Factura) + " " + invoice.getNumber() + "-" + cont + invoiceExtension;
            sanitatizedInvoiceName = FileUtils.sanitizeFileName(invoiceName);
            target = new File(target.getParentFile(), sanitatizedInvoiceName);
            cont++;
        }
        // invoiceName (unsanitized) and the final target go to DocumentAttachService, along with
        // the share flag that separates sharing from plain download.
        DocumentAttachService.download(getContext(), uri, invoiceName, target, invoiceMimeType, share);
    }

    private void loadAttachmentsStatus() {

        // Asks for the first page of files linked to this invoice's id. A non-empty list shows or
        // reloads the attachment card. An empty or null list, or any failure, hides it.
        VirtualDiskService.listTrashFirstPage(new ApiCallbacks.Callback<List<VirtualDiskFile>>() {
            @Override
            public void onSuccess(List<VirtualDiskFile> model) {
                if (model != null && model.size() > 0) {
                    showAttachments();
                } else {
                    hideAttachments();
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                // Ignore error
                hideAttachments();
            }
        }, invoice.getId());
    }

    /**
     * Created as field initializers, so both receivers exist before registerUploadReceivers runs
     * in onCreateView.
     */
    private BroadcastReceiver uploadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive - ContabilidadViewFacturaFragment: Received UploadComplete event");
            // Each upload-complete broadcast re-queries the attachments, so a finished upload
            // shows the card or reloads the list.
            loadAttachmentsStatus();
        }
    };

    private BroadcastReceiver deleteCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive - ContabilidadViewFacturaFragment: Deleted Complete event");
            // A delete broadcast triggers the same query, so removing the last file hides the
            // card.
            loadAttachmentsStatus();
        }
    };

    /**
     * The action strings must match those broadcast by the upload code. Both receivers are
     * unregistered in onDestroy.
     */
    private void registerUploadReceivers() {
        // Both receivers are registered on the Context rather than tied to the view, so only
        // onDestroy removes them.
        getContext().registerReceiver(
                uploadCompleteReceiver,
                new IntentFilter("com.jalnonix.PENDING_FILE_UPLOAD_COMPLETED"));

        getContext().registerReceiver(
                deleteCompleteReceiver,
                new IntentFilter("com.jalnonix.INTENT_FILTER_PENDING_FILE_UPLOAD_DELETED"));
    }

    private void showAttachments() {
        FragmentManager fm = getFragmentManager();
        if (fm != null)
        {
            // The first non-empty result makes the card visible and adds the list fragment. Later
            // results only ask the existing fragment to reload.
            if (isAttachmentsHidden()) {
                // First load, so we can create the list
                setAttachmentsVisible(true);
                Bundle args = new Bundle();
                // The list fragment reads the invoice id under ID_INVOICE_EXPENSE.
                args.putLong("ID_INVOICE_EXPENSE", invoice.getId());
                final UploadedListFragment fragment = new UploadedListFragment();
                fragment.setArguments(args);
                // The tag must match the one refreshUploadedList looks up. commitAllowingStateLoss
                // lets a network callback that arrives after the state was saved still commit.
                fm.beginTransaction()
                        .replace(R.id.frameLayoutDV,
                                fragment,
                                "FRAGMENT_TAG_VIRTUAL_DISK_ATTACH").commitAllowingStateLoss();
            } else {
                // We need to update the list
                refreshUploadedList();
            }
        }
    }

    private void refreshUploadedList() {
        // A null fragment manager, when the fragment is not attached, skips the reload.
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        Fragment f = fm.findFragmentByTag("FRAGMENT_TAG_VIRTUAL_DISK_ATTACH");
        // Nothing happens when the tagged fragment is missing or is of another type.
        if (f != null && f instanceof UploadedListFragment) {
            UploadedListFragment list = (UploadedListFragment) f;
            list.reloadList();
        }
    }

    private void setAttachmentsVisible(boolean visible) {

        // The card and the progress bar always get opposite visibilities.
        this.cardViewFicherosAdjuntos.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.ficherosAdjuntosProgressBar.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void showAttachDialog() {
        // Storage permission is required before the dialog opens. Code 3 reopens the dialog once
        // it is granted.
        if (!PermissionUtils.hasStoragePermission(getContext())) {
            pendingPermissionAction = 3;
            PermissionUtils.requestStoragePermissionFromFragment(this);
            return;
        }
        // The order of these two items must match the switch below: index 0 calls
        // ensureCameraPermissionAndLoadPicture, index 1 calls takePicture.
        String[] items = { getString(R.string.Hacer_foto), getString(R.string.Seleccionar_documento) };
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_list_item_1,
                items);
        DialogUtils.showListDialogRes(
                R.string.Adjuntar_documento,
                true,
                adapter,
                getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: ensureCameraPermissionAndLoadPicture(); break;
                            case 1: takePicture(); break;
                        }
                    }
                });
    }

    private void ensureCameraPermissionAndLoadPicture() {
        // Code 4 repeats this method once camera permission is granted. With permission, the path
        // of the created picture file is kept in pictureTempFile, which is saved across
        // recreation.
        if (!PermissionUtils.hasCameraPermission(getContext())) {
            pendingPermissionAction = 4;
            PermissionUtils.requestCameraPermissionFromFragment(this);
        } else if (cameraController != null) {
            pictureTempFile = cameraController.createPictureFile();
        }
    }

    private void takePicture() {
        if (cameraController != null) {
            // Forwards to the uploader's pickFile. The result comes back through the default
            // branch of onActivityResult.
            cameraController.pickFile();
        }
    }

    private void openEditInvoice() {
        // Fetches the full invoice, then looks up the counterpart by NIF to copy its discount
        // percentage before opening the editor. The first Customer entity is used for issued
        // invoices and the first Provider entity for received ones.
        showLoading(true);
        InvoiceService.getInvoiceDetail(this.invoice, new ApiCallbacks.Callback<Invoice>() {
            @Override
            public void onSuccess(final Invoice model) {
                showLoading(false);

                // A null model or an id of 0 or less is treated as a failed download: the editor
                // is not opened and a retry message is shown.
                if (model != null && model.getId() > 0) {
                    invoice = model;
                    final ApiCallbacks.Callback<List<Entity>> callback;

                    // Evaluated after invoice is replaced, so the type of the freshly fetched
                    // model decides which party is looked up.
                    if (isIssuedInvoice()) {
                        callback = new ApiCallbacks.Callback<List<Entity>>() {
                            @Override
                            public void onSuccess(List<Entity> entities) {
                                Entity entity = null;
                                if (entities != null && !entities.isEmpty()) {
                                    for (Entity item : entities) {
                                        if (item.getEntityType() == Entity.TYPE.Customer) {
                                            entity = item;
                                            break;
                                        }
                                    }
                                }
                                if (entity != null) {
                                    // Without a matching Customer entity the target keeps its
                                    // discount as fetched, and the editor still opens.
                                    invoice.getTarget().setDiscountPercentage(entity.getDiscountPercentage());
                                }
                                showLoading(false);
                                openEditInvoiceFragment();
                            }
                            @Override
                            public void onFailure(Throwable t, ApiError apiError) {
                                showLoading(false);
                                // For issued invoices a failed entity search still opens the
                                // editor, without the discount.
                                openEditInvoiceFragment();
                            }
                        };
                        EntityService.searchEntities(invoice.getTarget().getNif(), callback);
                    } else {
                        callback = new ApiCallbacks.Callback<List<Entity>>() {
                            @Override
                            public void onSuccess(List<Entity> entities) {
                                Entity entity = null;
                                if (entities != null && !entities.isEmpty()) {
                                    for (Entity item : entities) {
                                        if (item.getEntityType() == Entity.TYPE.Provider) {
                                            entity = item;
                                            break;
                                        }
                                    }
                                }
                                if (entity != null) {
                                    invoice.getIssuer().setDiscountPercentage(entity.getDiscountPercentage());
                                }
                                showLoading(false);
                                openEditInvoiceFragment();
                            }
                            @Override
                            public void onFailure(Throwable t, ApiError apiError) {
                                showLoading(false);
                                // For received invoices a failed entity search shows the retry
                                // message and does not open the editor.
                                showMessage(getString(R.string.error_No_se_ha_podido_descargar_correctamente_la_información_Vuelva_a_interntarlo_en_unos_minitos));
                            }
                        };
                        EntityService.searchEntities(invoice.getIssuer().getNif(), callback);
                    }
                } else {
                    showMessage(getString(R.string.error_No_se_ha_podido_descargar_correctamente_la_información_Vuelva_a_interntarlo_en_unos_minitos));
                }
            }
            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                // A detached fragment returns before showing anything.
                if (getActivity() == null) {
                    return;
                }
                showLoading(false);
                Timber.e(t, "Error getting invoice with id [%d] and period [%s]", invoice.getId(), invoice.getPeriod());
                showError(getString(R.string.Atencion), t.getMessage());
            }
        });
    }

    /**
     * Open {@link ContabilidadViewPaymentsFragment}.
     */
    private void openPayments() {
        InvoiceService.getInvoiceDetail(invoice, new ApiCallbacks.Callback<Invoice>() {
            @Override
            @SuppressLint("NewApi")
            public void onSuccess(Invoice model) {
                // A null model or an id of 0 or less shows the retry message instead of
                // navigating.
                showLoading(false);
                if (model != null && model.getId() > 0) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Inside MainActivity the payments fragment is pushed onto the back stack.
                        // Its listener replaces and rebinds the invoice when the payments change.
                        if (activity instanceof MainActivity) {
                            ContabilidadViewPaymentsFragment fragment = new ContabilidadViewPaymentsFragment();
                            Bundle args = new Bundle();
                            // The payments fragment reads the fetched invoice under PARAM_INVOICE.
                            args.putSerializable("PARAM_INVOICE", model);
                            fragment.setInvoiceChangedListener(new ResultCallback<Invoice>() {
                                @Override
                                public void onResult(Invoice model) {
                                    invoice = model;
                                    bindInvoiceViews();
                                }
                            });
                            fragment.setArguments(args);
                            ((NavigationDrawerActivity)activity).replaceWithBackStack(fragment, "FRAGMENT_VIEW_INVOICE_PAYMENTS");
                        } else {
                            // Use intent to open a new activity
                            Intent intent = ViewInvoicePaymentsActivity.createIntent(activity, model);
                            // Outside MainActivity the payments activity is started, and its
                            // updated invoice returns through onActivityResult case 1997.
                            startActivityForResult(intent, 1997);
                        }
                    } else {
                        showMessage(getString(R.string.error_navigation_next_screen));
                    }
                } else {
                    showMessage(getString(R.string.error_No_se_ha_podido_descargar_correctamente_la_información_Vuelva_a_interntarlo_en_unos_minitos));
                }
            }
            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                final FragmentActivity activity = getActivity();
                if (activity == null || !isAdded()) {
                    return;
                }
                showLoading(false);
                showMessage(t.getMessage());
            }
        });
    }

    /**
     * Rectify the current invoice.
     */
    private void rectifyInvoice() {
        // Received invoices are turned away with a dialog before any request is made.
        if (!isIssuedInvoice()) {
            showMessageDialogText(R.string.Atencion, "Debes seleccionar una factura emitida");
            return;
        }
        showLoading(true);
        InvoiceService.getInvoiceDetail(invoice, new ApiCallbacks.Callback<Invoice>() {
            @Override
            public void onSuccess(Invoice model) {
                showLoading(false);

                final EditInvoiceFragment.InvoiceSavedListener listener = new EditInvoiceFragment.InvoiceSavedListener() {
                    @Override
                    public void onInvoiceSaved(Invoice model) {
                        finish();
                    }
                };

                // The rectifying editor is built from the freshly fetched invoice. Its listener
                // closes this screen once the new invoice is saved.
                EditInvoiceFragment editInvoiceFragment = EditInvoiceFragment.newRectifyInstance(model, listener);
                FragmentActivity activity = getActivity();
                if (activity instanceof NavigationDrawerActivity) {
                    NavigationDrawerActivity mainActivity = (NavigationDrawerActivity) activity;
                    mainActivity.replaceWithBackStack(editInvoiceFragment, "FRAGMENT_EDIT_INVOICE");
                } else if (activity != null) {
                    Intent intent = EditInvoiceActivity.createRectifyIntent(activity, model);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                showLoading(false);
                Timber.e(t, "Error getting invoice with id [%d] and period [%s]", invoice.getId(), invoice.getPeriod());
                showError(getString(R.string.Atencion), t.getMessage());
            }
        });
    }

    private void shareInvoicePdf() {
        if (PermissionUtils.hasStoragePermission(getContext())) {
            exportInvoicePdf(true);
        } else {
            // Code 2 is replayed as shareInvoicePdf once storage permission is granted.
            pendingPermissionAction = 2;
            PermissionUtils.requestStoragePermissionFromFragment(this);
        }
    }

    private void openEditInvoiceFragment() {

            editInvoiceListener = new EditInvoiceFragment.InvoiceSavedListener() {
                @Override
                public void onInvoiceSaved(Invoice model) {
                    onInvoiceUpdated(model);
                }
            };

            // The editor gets a clone, so changes made in the editor do not reach the shown
            // invoice until the save listener passes the saved model back.
            editInvoiceFragment = EditInvoiceFragment.newEditInstance(invoice.clone(), editInvoiceListener);
            // 500 matches the case in onActivityResult that reads EditInvoiceController#Invoice from the result.
            editInvoiceFragment.setTargetFragment(this, 500);
            // Inside a NavigationDrawerActivity the editor is pushed on the back stack. Otherwise
            // EditInvoiceActivity is started with the invoice itself and the copy flag set to
            // false.
            FragmentActivity activity = getActivity();
            if (activity instanceof NavigationDrawerActivity) {
                ((NavigationDrawerActivity) activity).replaceWithBackStack(editInvoiceFragment, "FRAGMENT_EDIT_INVOICE");

            } else if (activity != null) {
                Intent intent = EditInvoiceActivity.createIntentFromInvoice(activity, invoice, false);
                startActivity(intent);
            }
    }

    private void setupSpeedDial() {
        // In view-only mode the dial is hidden and gets no actions or scroll listener.
        if (onlyView) {
            speedDialView.hide();
            return;
        }
        // Actions are added in this order, which is the order they appear in the dial. Edit, copy,
        // payments, download, share and attach are always added.
        addSpeedDialAction(
                R.id.edit_button,
                R.drawable.edit_white_24,
                R.string.Editar_factura);

        // Rectify is offered only when the invoice type is Issued.
        if (isIssuedInvoice()) {
            addSpeedDialAction(
                    R.id.rectify_invoice,
                    R.drawable.ic_rectify,
                    R.string.Crear_factura_rectificativa);
        }

        addSpeedDialAction(
                R.id.create_by_copy_button,
                R.drawable.ic_copy,
                R.string.Accion_crear_por_copia);



        addSpeedDialAction(
                R.id.status_button,
                R.drawable.coins_white,
                R.string.Accion_gestionar_pagos);


        addSpeedDialAction(
                R.id.download_item,
                R.drawable.download_white_24,
                R.string.Accion_descargar_como_pdf);

        addSpeedDialAction(
                R.id.share_pdf_button,
                R.drawable.share_white_24,
                R.string.Accion_compartir_como_pdf);

        addSpeedDialAction(
                R.id.attach_document_button,
                R.drawable.ic_attach,
                R.string.Accion_adjuntar_documento);

        // Send is offered only when invoice.isIssued() is true. This is a separate check from the
        // type comparison used for rectify.
        if (invoice != null && invoice.isIssued()) {
            addSpeedDialAction(
                    R.id.send_document_button,
                    R.drawable.ic_email,
                    R.string.Accion_enviar_documento);
        }

        JalnonixApplication application = JalnonixApplication.getInstance();
        DomainConfiguration domainConfig = application != null ? application.getDomainConfiguration() : null;
        // The AEAT camera action needs certification enabled in the domain configuration, a
        // received invoice and the feature flag on. The nested check below also requires the
        // user's company to be in a Spanish fiscal region.
        if (domainConfig != null && domainConfig.isAeatCertificationEnabled()
                && !isIssuedInvoice() && FeatureFlags.AEAT_ENABLED) {
            if (application.getMeUser() != null && application.getMeUser().getCompany() != null && SpanishRegionUtils.isSpanish(application.getMeUser().getCompany().getFiscalRegion())) {
                addSpeedDialAction(
                        R.id.aeat_camera_button,
                        R.drawable.ic_camera,
                        R.string.Fotografiar_factura_homologada);
            }
        }

        speedDialView.setOverlayLayout(speedDialOverlayLayout);
        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                // Each case calls the handler for the action added above with that id. Ids with no
                // case do nothing.
                switch (actionItem.getId()) {
                    case R.id.edit_button:
                        openEditInvoice();
                        break;
                    case R.id.rectify_invoice:
                        rectifyInvoice();
                        break;
                    case R.id.create_by_copy_button:
                        copyInvoice();
                        break;
                    case R.id.status_button:
                        openPayments();
                        break;
                    case R.id.download_item:
                        downloadInvoicePdf();
                        break;
                    case R.id.share_pdf_button:
                        shareInvoicePdf();
                        break;
                    case R.id.attach_document_button:
                        showAttachDialog();
                        break;
                    case R.id.aeat_camera_button:
                        openAeatCamera();
                        break;
                    case R.id.send_document_button:
                        sendInvoiceDocument();
                        break;
                }
                // Returning false lets the speed dial close after any action.
                return false;
            }
        });

        // The scroll listener is installed last, after the dial is fully built.
        setupScrollBehavior();
    }

    private void setupScrollBehavior() {
        // View.OnScrollChangeListener needs API 23, and view-only mode has no dial to move.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || onlyView) {
            // Not supported on API < 23
            return;
        }
        nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the dial. Scrolling up, or a change with no vertical
                // movement, shows it again.
                if (scrollY > oldScrollY) {
                    speedDialView.hide();
                } else{
                    speedDialView.show();
                }
            }
        });
    }

    private void addSpeedDialAction(int itemId, int itemIcon, int itemTextLabel) {
        // Labels use the given string resource, shown in white.
        SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(itemId, itemIcon)
                .setLabel(getString(itemTextLabel))
                .setLabelColor(ContextCompat.getColor(getContext(), R.color.white));
        speedDialView.addActionItem(builder.create());
    }

    private void openAeatCamera() {
        // An invoice that already has an approved AEAT file asks before overwriting it. Both
        // branches then choose the screen the same way.
        if (invoice.getHasAeatAprovedFile()) {
            DialogUtils.showDialog(
                    getString(R.string.esta_factura_ya_tiene),
                    getString(R.string.deseas_sobreescribir_el_documento),
                    getContext(),
                    getString(R.string.Aceptar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent;
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                            // Until the "hints:aeat_tutorial_shown" preference is true the
                            // tutorial opens first (1994), and its result opens the camera.
                            // Otherwise the camera opens directly (1995). This method does not
                            // write the preference.
                            boolean shown = preferences.getBoolean("hints:aeat_tutorial_shown", false);
                            if (shown) {
                                intent = new Intent(getActivity(), CameraAeatActivity.class);
                                startActivityForResult(intent, 1995);
                            } else {
                                intent = new Intent(getActivity(), AeatTutorialActivity.class);
                                startActivityForResult(intent, 1994);
                            }
                        }
                    },
                    getString(R.string.Cancelar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            );
        } else {

            Intent intent;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean shown = preferences.getBoolean("hints:aeat_tutorial_shown", false);
            if (shown) {
                intent = new Intent(getActivity(), CameraAeatActivity.class);
                startActivityForResult(intent, 1995);
            } else {
                intent = new Intent(getActivity(), AeatTutorialActivity.class);
                startActivityForResult(intent, 1994);
            }
        }

    }

    private void openAeatFile() {
        // aeatFile must already be set by the certificate card click. Without storage permission,
        // code 6 retries this method once permission is granted, and a denial hides the AEAT
        // progress bar.
        if (PermissionUtils.hasStoragePermission(getContext())) {
            VirtualDiskService.downloadFile(aeatFile, getContext());
        } else {
            pendingPermissionAction = 6;
            PermissionUtils.requestStoragePermissionFromFragment(this);
        }
    }

    // endregion

    //endregion
}
