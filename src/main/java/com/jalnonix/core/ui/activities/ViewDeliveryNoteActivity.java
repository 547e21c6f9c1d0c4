/*
 * Shows one delivery note passed in through an intent extra: it fills the header, totals, line
 * list and attachments card, and offers edit, copy, invoice, status change, PDF download or share,
 * attach and send through a speed dial plus a delete menu entry. The deliveryNote field is the
 * shared state: server callbacks and returning child activities replace it, then call updateViews
 * to redraw everything. Actions that need a runtime permission store a code in pendingAction,
 * request the permission and are re-run from onRequestPermissionsResult once it is granted. Upload
 * and delete broadcasts, together with every redraw, re-query the attachment list to show or hide
 * its card. onCreate must read the extras before it builds the uploader and the toolbar title,
 * because both use the note.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.DeliveryNotesStatusAdapter;
import com.jalnonix.core.adapters.InvoiceLineAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.DeliveryNoteService;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.service.VirtualDiskService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dialogs.TooltipHelper;
import com.jalnonix.core.download.DocumentAttachService;
import com.jalnonix.core.presenters.FileIconUtils;
import com.jalnonix.core.util.AttachmentUploader;
import com.jalnonix.core.util.FileUtils;
import com.jalnonix.core.util.HintPreferences;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.PermissionUtils;
import com.jalnonix.core.util.SdkVersionChecker;
import com.jalnonix.core.ui.fragments.virtualdisk.UploadedListFragment;
import com.jalnonix.core.ui.views.DeliveryNoteStatusView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewDeliveryNoteActivity extends BaseActivity {
    /**
     * The note on screen. It is set from the intent or from saved state in readExtras and replaced
     * by the server copy after a status change or a successful edit. Every action reads it, so it
     * has to be set before updateViews or any action runs.
     */
    private DeliveryNote deliveryNote;
    /**
     * Built around the note in onCreate and attached to this activity. It is released and set to
     * null in onDestroy, which is why each later use checks it for null first.
     */
    private AttachmentUploader attachmentPresenter;

    /**
     * Stores the action that is currently awaiting permission to be executed:
     * 1 download PDF, 2 share PDF, 3 attach document,
     * 4 take picture, 5 pick document, 6 send document.
     */
    private int pendingAction;
    /**
     * Path returned by createPictureFile when a photo is requested. It is kept in saved state and
     * added to the result data for request code 1998, so the uploader can still find the photo if
     * the activity was recreated while the camera was open.
     */
    private String pictureTempFile;

    @BindView(R.id.activity_toolbar)
    Toolbar toolbar;

    @BindView(R.id.header_layout)
    ViewGroup headerLayout;

    @BindView(R.id.title)
    TextView deliveryNoteNumberTextView;

    @BindView(R.id.date)
    TextView deliveryNoteDateTextView;
    @BindView(R.id.status)
    DeliveryNoteStatusView deliveryNoteStatusView;

    @BindView(R.id.client)
    TextView entityNameTextView;

    @BindView(R.id.mensaje)
    TextView messageTextView;

    @BindView(R.id.ViewDeliveryNoteLineas)
    RecyclerView invoiceLinesRecyclerView;

    @BindView(R.id.subtotal)
    TextView total_subtotal;

    @BindView(R.id.retencion)
    TextView total_retencion;

    @BindView(R.id.iva)
    TextView total_iva;

    @BindView(R.id.total)
    TextView total_total;

    @BindView(R.id.notas)
    TextView notesTextView;

    @BindView(R.id.TituloNotas)
    TextView notesTitleTextView;

    @BindView(R.id.tSubtotal1)
    TextView tituloIVATextView;

    @BindView(R.id.tSubtotal)
    TextView retentionTitleTextView;

    @BindView(R.id.ficherosAdjuntosProgressBar)
    ProgressBar ficherosAdjuntosProgressBar;

    @BindView(R.id.cvFicherosAdjuntos)
    CardView cardViewFicherosAdjuntos;

    @BindView(R.id.activity_speed_dial)
    SpeedDialView speedDialView;

    @BindView(R.id.activity_overlay)
    SpeedDialOverlayLayout speedDialOverlayLayout;

    /**
     * Ignores the intent contents and simply re-queries the attachment list, which then shows or
     * hides the attachments card.
     */
    private BroadcastReceiver uploadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive - ViewDeliveryNoteActivity: Received UploadComplete event");
            refreshAttachments();
        }

    };

    /**
     * Handles the delete broadcast the same way as an upload: one re-query of the attachment list
     * decides whether the card stays visible.
     */
    private BroadcastReceiver deleteCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive - ViewDeliveryNoteActivity: Deleted Complete event");
            refreshAttachments();
        }

    };

    /**
     * The buttonId passed here is the value that onActionSelected later switches on, so every new
     * action needs both a call here and a matching case there.
     */
    private void addSpeedDialAction(int buttonId, @DrawableRes int icon, @StringRes int labelStringId) {
        speedDialView.addActionItem(new SpeedDialActionItem.Builder
                (buttonId, icon)
                .setLabel(getString(labelStringId))
                .setLabelColor(ContextCompat.getColor(this, R.color.white))
                .create());
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. The calls must stay paired, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private void registerReceivers() {
        registerReceiver(uploadCompleteReceiver, new IntentFilter("com.jalnonix.PENDING_FILE_UPLOAD_COMPLETED"));
        registerReceiver(deleteCompleteReceiver, new IntentFilter("com.jalnonix.INTENT_FILTER_PENDING_FILE_UPLOAD_DELETED"));
    }

    /**
     * Builds an intent used to show a delivery note.
     *
     * @param context      the context to show the view
     * @param deliveryNote the delivery note to show
     * @return an intent to start a ViewDeliveryNoteActivity
     */
    public static Intent buildIntent(Context context, DeliveryNote deliveryNote) {
        Intent intent = new Intent(context, ViewDeliveryNoteActivity.class);
        // The same key is read back in readExtras and written in onSaveInstanceState, so the note
        // arrives on the same path whether the activity is new or restored.
        intent.putExtra("extra:deliverynote", deliveryNote);
        return intent;
    }

    /**
     * Shows progress while the server applies the new status. On success the returned note
     * replaces the field and the whole screen is redrawn from it; on failure the old note stays
     * and the throwable's message is shown.
     */
    private void changeStatus(DeliveryNote.DeliveryNoteStatus newStatus) {
        setProgressVisible(true);
        DeliveryNoteService.changeDeliveryNoteStatus(deliveryNote,
                newStatus,
                new ApiCallbacks.Callback<DeliveryNote>() {
                    @Override
                    public void onSuccess(DeliveryNote result) {
                        setProgressVisible(false);
                        deliveryNote = result;
                        updateViews();
                    }

                    @Override
                    public void onFailure(Throwable throwable, ApiError apiError) {
                        setProgressVisible(false);
                        showError(getString(R.string.Atencion), throwable.getMessage());
                    }
                });
    }

    /**
     * Builds the PDF URL and a local target file, picks a free file name, then hands the work to
     * DocumentAttachService, which either saves or shares the file depending on share.
     */
    private void downloadPdf(boolean share) {
        String contentType = FileIconUtils.getMimeType(".pdf");
        // getDownloadUrl is joined to the API base URL with no separator added, so it must already
        // start with the path separator the base URL expects.
        String downloadUrl = (AppConstants.getApiBaseUrl() + deliveryNote.getDownloadUrl());

        String fileName = (getString(R.string.Albaran) + " " + deliveryNote.getNumber() + ".pdf");

        String sanitizedFileName = FileUtils.sanitizeFileName(fileName);
        String downloadPath = FileUtils.getDownloadPath(sanitizedFileName, contentType, this);

        // An empty path means no download location could be resolved, so a generic error is shown
        // and nothing is downloaded.
        if (TextUtils.isEmpty(downloadPath)) {
            DialogUtils.showMessage(getString(R.string.Atencion), getString(R.string.error_Se_ha_producido_un_error_inesperado), this);
            return;
        }
        File file;
        // Before Android Q the returned path is joined with the file name; from Q on, the returned
        // value is used as the whole file path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            file = new File(downloadPath + sanitizedFileName);
        } else {
            file = new File(downloadPath);
        }

        // The size is taken once, from the first candidate only. A file shorter than 1024 bytes
        // gives 0, and then the loop below never runs and the first name is reused.
        int fileSizeInKb = Integer.parseInt(String.valueOf(file.length() / 1024));

        // check if a files has the same name we add a sequential number until there is no file like that
        int sequentialNumber = 0;
        // Example: note number 12 whose first PDF already exists at 40 KB: the loop tries "...
        // 12-0.pdf", then "... 12-1.pdf", each in the same folder, and stops at the first name
        // with no file.
        while (file.exists() && fileSizeInKb > 0) {
            fileName = (getString(R.string.Albaran) + " " + deliveryNote.getNumber() + "-" + sequentialNumber + ".pdf");

            sanitizedFileName = FileUtils.sanitizeFileName(fileName);
            file = new File(file.getParentFile(), sanitizedFileName);

            sequentialNumber++;
        }

        // The service receives the unsanitized display name together with the File built from the
        // sanitized name.
        DocumentAttachService.download(this, downloadUrl, fileName, file, contentType, share);
    }

    /**
     * Hides both the card and its progress bar, so areAttachmentsHidden becomes true and the next
     * non-empty result adds a fresh fragment.
     */
    private void hideAttachments() {
        ficherosAdjuntosProgressBar.setVisibility(View.GONE);
        cardViewFicherosAdjuntos.setVisibility(View.GONE);
    }

    /**
     * The card's visibility doubles as the flag telling showAttachments whether the list fragment
     * must be created or only refreshed.
     */
    private boolean areAttachmentsHidden() {
        return cardViewFicherosAdjuntos.getVisibility() == View.GONE;
    }

    /**
     * Fails fast with IllegalStateException when the bundle is missing, lacks the note key, or
     * holds a null note. The picture path is optional and is only set when its key is present.
     */
    private void readExtras(Bundle extras) {
        if (extras == null || extras.isEmpty()) {
            throw new IllegalStateException("ViewDeliveryNoteActivity must be started with extras! Use the buildIntent method");
        }
        if (!extras.containsKey("extra:deliverynote")) {
            throw new IllegalStateException("ViewDeliveryNoteActivity must be started with the EXTRA_DELIVERY_NOTE extra! Use the buildIntent method");
        }
        deliveryNote = (DeliveryNote) extras.getSerializable("extra:deliverynote");

        if (deliveryNote == null) {
            throw new IllegalStateException("The delivery note extra must not be null!");
        }

        if (extras.containsKey("extra:picturetempfile")) {
            pictureTempFile = extras.getString("extra:picturetempfile");
        }
    }

    /**
     * Asks the server for the first page of files linked to this note's id. A non-empty list shows
     * the card; a null or empty list, or a failed call, hides it.
     */
    private void refreshAttachments() {
        VirtualDiskService.listFilesFirstPage(
                new ApiCallbacks.Callback<List<VirtualDiskFile>>() {
                    @Override
                    public void onSuccess(List<VirtualDiskFile> attachedFiles) {
                        if (attachedFiles != null && attachedFiles.size() > 0) {
                            showAttachments();
                        } else {
                            hideAttachments();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, ApiError apiError) {
                        hideAttachments();
                    }
                }, deliveryNote.getId());
    }

    /**
     * Rebuilds the adapter of the already added attachment fragment, found by the tag used in
     * showAttachments. Nothing happens if no such fragment exists.
     */
    private void refreshUploadedList() {

        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag("FRAGMENT_TAG_VIRTUAL_DISK_ATTACH");

            if (fragment != null && fragment instanceof UploadedListFragment) {
                UploadedListFragment listFragment = (UploadedListFragment) fragment;

                listFragment.setupAdapter();
            }
        }
    }

    /**
     * Needs storage permission first; without it the action is recorded as 3 and re-run after the
     * grant. With permission it offers a two-item choice between taking a photo and picking a
     * document.
     */
    private void attachDocument() {

        if (!PermissionUtils.hasStoragePermission(this)) {
            pendingAction = 3;
            PermissionUtils.requestStoragePermission(this);
            return;
        }


        String[] options = {getString(R.string.Hacer_foto), getString(R.string.Seleccionar_documento)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, options);

        DialogUtils.showListDialogRes(R.string.Adjuntar_documento,
                true,
                adapter,
                this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The indexes follow the order of the options array: 0 is the photo entry
                        // and 1 is the document entry.
                        switch (which) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                pickDocument();
                                break;
                        }
                    }
                });
    }

    /**
     * Fetches a fresh copy of the note before opening the copy editor with request code 3996. A
     * successful result for that code closes this screen.
     */
    private void copyDeliveryNote() {

        setProgressVisible(true);
        DeliveryNoteService.fetchDeliveryNote(deliveryNote.getId(),
                new ApiCallbacks.Callback<DeliveryNote>() {
                    @Override
                    public void onSuccess(DeliveryNote newDeliveryNote) {
                        setProgressVisible(false);
                        Intent intent = CreateEditDeliveryNoteActivity.createCopyIntent(ViewDeliveryNoteActivity.this, newDeliveryNote);
                        startActivityForResult(intent, 3996);
                    }

                    @Override
                    public void onFailure(Throwable throwable, ApiError apiError) {
                        setProgressVisible(false);
                        Timber.e(throwable, "Error getting delivery note with id [%d]", deliveryNote.getId());
                        showError(getString(R.string.Atencion), throwable.getMessage());
                    }
                });
    }

    /**
     * Nothing happens unless the user accepts; Cancel has no listener. After a successful delete a
     * confirmation is shown and the activity finishes, while on failure it stays open with the
     * error.
     */
    private void confirmDelete() {

        String message = getString(R.string.Estas_seguro_eliminar_albaran);
        DialogUtils.showDialog(getString(R.string.Atencion), message, this, getString(R.string.Aceptar),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int arg) {
                        setProgressVisible(true);

                        DeliveryNoteService.deleteDeliveryNote(deliveryNote,
                                new ApiCallbacks.Callback<Long>() {
                                    @Override
                                    public void onSuccess(Long obj) {
                                        setProgressVisible(false);
                                        showMessage(getString(R.string.Albaran_eliminado_correctamente));
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable, ApiError apiError) {
                                        setProgressVisible(false);
                                        showError(getString(R.string.Atencion), throwable.getMessage());
                                    }
                                });
                    }
                },
                getString(R.string.Cancelar), null);
    }

    /**
     * Fetches the current note, then looks up entities by the target's tax id to attach a full
     * customer record before opening the invoice editor with request code 3995. Progress stays
     * visible across both calls.
     */
    private void convertToInvoice() {
        setProgressVisible(true);
        DeliveryNoteService.fetchDeliveryNote(deliveryNote.getId(),
                new ApiCallbacks.Callback<DeliveryNote>() {
                    @Override
                    public void onSuccess(final DeliveryNote newDeliveryNote) {
                        // The search uses the target of the field held here, not the newly fetched
                        // note, while any match found is set on the fetched note.
                        EntityService.searchEntities(deliveryNote.getTarget().getNif(),
                                new ApiCallbacks.Callback<List<Entity>>() {
                                    @Override
                                    public void onSuccess(List<Entity> entities) {
                                        Entity target = null;

                                        if (entities != null && !entities.isEmpty()) {

                                            // The first entity whose type is Customer wins; if
                                            // none matches, the fetched note keeps its own target.
                                            for (Entity entity : entities) {
                                                if (entity.getEntityType() == Entity.TYPE.Customer) {
                                                    target = entity;
                                                    break;
                                                }
                                            }
                                        }

                                        if (target != null) {
                                            newDeliveryNote.setTarget(target);
                                        }

                                        ArrayList<DeliveryNote> deliveryNotes = new ArrayList<>();
                                        deliveryNotes.add(newDeliveryNote);
                                        setProgressVisible(false);
                                        Intent intent = EditInvoiceActivity.createIntentFromDeliveryNotes(ViewDeliveryNoteActivity.this, deliveryNotes);
                                        startActivityForResult(intent, 3995);
                                    }

                                    // A failed entity search does not stop the conversion: the
                                    // invoice editor still opens with the note exactly as fetched.
                                    @Override
                                    public void onFailure(Throwable throwable, ApiError apiError) {
                                        ArrayList<DeliveryNote> deliveryNotes = new ArrayList<>();
                                        deliveryNotes.add(newDeliveryNote);
                                        setProgressVisible(false);
                                        Intent intent = EditInvoiceActivity.createIntentFromDeliveryNotes(ViewDeliveryNoteActivity.this, deliveryNotes);
                                        startActivityForResult(intent, 3995);
                                    }
                                });
                    }

                    // Only a failure to fetch the note itself aborts the conversion, and it is
                    // logged with the note id.
                    @Override
                    public void onFailure(Throwable throwable, ApiError apiError) {
                        setProgressVisible(false);
                        Timber.e(throwable, "Error getting delivery note with id [%d]", deliveryNote.getId());
                        showError(getString(R.string.Atencion), throwable.getMessage());
                    }
                });
    }

    /**
     * Called from onResume, so every return to this screen redraws from the held note and
     * re-queries the attachments.
     */
    private void refresh() {
        updateViews();
    }

    /**
     * Records pending action 1 when storage permission is missing; once granted, the permission
     * handler calls this method again and the download goes ahead.
     */
    private void downloadPdfWithPermission() {
        if (!PermissionUtils.hasStoragePermission(this)) {
            pendingAction = 1;
            PermissionUtils.requestStoragePermission(this);
            return;
        }
        downloadPdf(false);
    }

    /**
     * Request code 3997 lets onActivityResult take the edited note from the result and redraw.
     */
    private void editDeliveryNote() {
        startActivityForResult(CreateEditDeliveryNoteActivity.createEditIntent(this, deliveryNote), 3997);
    }

    /**
     * Unlike the other checks, this one uses the application context for both the permission check
     * and the intent; the pending code is 6.
     */
    private void sendDocument() {
        if (!PermissionUtils.hasStoragePermission(getApplicationContext())) {
            pendingAction = 6;
            PermissionUtils.requestStoragePermission(this);
            return;
        }

        startActivity(SendDocumentActivity.createDeliveryNoteIntent(getApplicationContext(), deliveryNote));
    }

    private void sharePdf() {
        if (!PermissionUtils.hasStoragePermission(this)) {
            pendingAction = 2;
            PermissionUtils.requestStoragePermission(this);
            return;
        }
        downloadPdf(true);
    }

    /**
     * The picked row's status is read from the adapter at the clicked position and sent to the
     * server through changeStatus.
     */
    private void showStatusDialog() {
        final DeliveryNotesStatusAdapter statusAdapter = new DeliveryNotesStatusAdapter(this);
        DialogUtils.showListDialogRes(R.string.Albaran_selecciona_estado,
                true,
                statusAdapter,
                this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeliveryNote.DeliveryNoteStatus status = statusAdapter.getItem(which).getStatus();
                        changeStatus(status);
                    }
                });
    }

    /**
     * Pending code 5 is handled separately in onRequestPermissionsResult, by checking the storage
     * permission directly.
     */
    private void pickDocument() {
        if (!PermissionUtils.hasStoragePermission(this)) {
            pendingAction = 5;
            PermissionUtils.requestStoragePermission(this);
            return;
        }

        if (attachmentPresenter != null) {
            attachmentPresenter.pickFile();
        }
    }

    /**
     * Redraws every field from the held note. It ends by rebuilding the line list and re-querying
     * attachments, so each call also starts a network request.
     */
    private void updateViews() {
        JalnonixApplication app = getJalnonixApplication();

        // The API date string is parsed first and then formatted for display by the application.
        Date date = ApiErrorParser.parseDate(deliveryNote.getDeliveryNoteDate());

        deliveryNoteNumberTextView.setText(deliveryNote.getNumber());
        deliveryNoteDateTextView.setText(app.formatDisplayDate(date));
        deliveryNoteStatusView.setDeliveryNote(deliveryNote);

        String entityName = deliveryNote.getTarget().getOrganization();
        entityNameTextView.setText(entityName);

        String notes = deliveryNote.getNotes();
        if ((notes != null) && (!notes.isEmpty())) {
            notesTextView.setVisibility(View.VISIBLE);
            notesTitleTextView.setVisibility(View.VISIBLE);
            notesTextView.setText(notes);
        } else {
            notesTextView.setVisibility(View.GONE);
            notesTitleTextView.setVisibility(View.GONE);
        }


        total_subtotal.setText(app.formatCurrency(
                deliveryNote.getTotalTaxableAmount()));

        // A positive retention is shown as a deduction: 15 gives "- " followed by the formatted
        // 15. Zero or a negative value is shown by its absolute value without a sign, so -15 gives
        // the formatted 15.
        if (deliveryNote.getRetentionAmount() > 0) {
            total_retencion.setText(String.format("- %s", app.formatCurrency(deliveryNote.getRetentionAmount())));
        } else {
            total_retencion.setText(app.formatCurrency(
                    Math.abs(deliveryNote.getRetentionAmount())));
        }
        total_iva.setText(app.formatCurrency(
                deliveryNote.getTotalVatAmount()));

        total_total.setText(app.formatCurrency(
                deliveryNote.getTotalAmount()));

        // showLines may finish this activity when no current user is available; the attachment
        // refresh is still issued afterwards.
        showLines(deliveryNote.getLines(), getCurrentUser());
        refreshAttachments();
    }

    /**
     * When the card is hidden, it is shown and a new list fragment is given the note id and added
     * under a fixed tag. Otherwise the fragment already there is only asked to reload.
     */
    private void showAttachments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            if (areAttachmentsHidden()) {
                setAttachmentsVisible(true);
                Bundle bundle = new Bundle();
                bundle.putLong("ID_DELIVERY_NOTE", deliveryNote.getId());
                Fragment fragment = new UploadedListFragment();
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets this run from a network callback that arrives after
                // the state has been saved, where a plain commit would throw
                // IllegalStateException.
                fm.beginTransaction().replace(R.id.frameLayoutDV, fragment, "FRAGMENT_TAG_VIRTUAL_DISK_ATTACH").commitAllowingStateLoss();

            } else
                refreshUploadedList();
        }
    }

    /**
     * The progress bar is the inverse of the card: visible while the card is hidden, hidden once
     * it shows.
     */
    private void setAttachmentsVisible(boolean visible) {
        cardViewFicherosAdjuntos.setVisibility(visible ? View.VISIBLE : View.GONE);
        ficherosAdjuntosProgressBar.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds the action buttons in display order and routes each selection by its view id to the
     * matching action method.
     */
    private void setupSpeedDial() {
        addSpeedDialAction(R.id.edit_button, R.drawable.edit_white_24, R.string.Editar_albaran);
        addSpeedDialAction(R.id.create_by_copy_button, R.drawable.ic_content_copy, R.string.Accion_crear_por_copia);
        addSpeedDialAction(R.id.delivery_note_to_invoice_button, R.drawable.ic_shortcut_issue_invoice, R.string.Accion_facturar);
        addSpeedDialAction(R.id.status_button, R.drawable.coins_white, R.string.Accion_cambiar_estado);
        addSpeedDialAction(R.id.download_item, R.drawable.download_white_24, R.string.Accion_descargar_como_pdf);
        addSpeedDialAction(R.id.share_pdf_button, R.drawable.share_white_24, R.string.Accion_compartir_como_pdf);
        addSpeedDialAction(R.id.attach_document_button, R.drawable.ic_attach, R.string.Accion_adjuntar_documento);

        // The send action is added only when a note is present.
        if (deliveryNote != null) {
            addSpeedDialAction(R.id.send_document_button, R.drawable.ic_email, R.string.Accion_enviar_documento);
        }

        speedDialView.setOverlayLayout(speedDialOverlayLayout);
        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.edit_button:
                        editDeliveryNote();
                        break;
                    case R.id.create_by_copy_button:
                        copyDeliveryNote();
                        break;
                    case R.id.delivery_note_to_invoice_button:
                        convertToInvoice();
                        break;
                    case R.id.status_button:
                        showStatusDialog();
                        break;
                    case R.id.share_pdf_button:
                        sharePdf();
                        break;
                    case R.id.download_item:
                        downloadPdfWithPermission();
                        break;
                    case R.id.attach_document_button:
                        attachDocument();
                        break;
                    case R.id.send_document_button:
                        sendDocument();
                        break;
                }
                return false;
            }
        });

    }

    /**
     * These names must match the ones set on the list views that launch this screen, or the
     * shared-element animation has nothing to pair with.
     */
    private void setupTransitions() {
        if (SdkVersionChecker.isAtLeastLollipop()) {
            ViewCompat.setTransitionName(headerLayout, "TRANSITION_PARAM_CONTAINER");
            ViewCompat.setTransitionName(deliveryNoteNumberTextView, "TRANSITION_PARAM_TITLE");
            ViewCompat.setTransitionName(entityNameTextView, "TRANSITION_PARAM_CLIENT");
            ViewCompat.setTransitionName(deliveryNoteDateTextView, "TRANSITION_PARAM_DATE");
            ViewCompat.setTransitionName(deliveryNoteStatusView, "TRANSITION_PARAM_STATUS");
        }
    }

    /**
     * Checks only the camera permission; without it the pending code is 4. When permission is
     * present, the uploader creates the picture file and its path is kept for the camera result.
     */
    private void takePhoto() {
        if (!PermissionUtils.hasCameraPermission(this)) {
            pendingAction = 4;
            PermissionUtils.requestCameraPermission(this);
        } else if (attachmentPresenter != null) {
            pictureTempFile = attachmentPresenter.createPictureFile();
        }
    }

    /**
     * With no logged-in user the app is sent back to the splash screen and this activity ends,
     * without drawing the lines.
     */
    public void showLines(List<Line> lines, MeUser currentUser) {
        if (currentUser == null) {
            startActivity(IntentFactory.createSplashIntent(this));
            finish();
        } else {

            String tag_iva = currentUser.getVatName();
            String tag_moneda = currentUser.getCurrencySymbol();

            // Missing VAT label or currency symbol from the user profile fall back to fixed
            // defaults, so the adapter always gets non-null tags.
            if (tag_iva == null) {
                tag_iva = "I.V.A.";
            }
            if (tag_moneda == null) {
                tag_moneda = "\u20ac";
            }

            InvoiceLineAdapter adapter = new InvoiceLineAdapter(lines, tag_iva, tag_moneda,
                    InvoiceLineAdapter.DocumentMode.ViewDocument, null);

            invoiceLinesRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            invoiceLinesRecyclerView.setAdapter(adapter);

            // Turns off the list's own nested scrolling so it moves together with the surrounding
            // layout instead of scrolling on its own.
            ViewCompat.setNestedScrollingEnabled(invoiceLinesRecyclerView, false);
        }
    }

    /**
     * Acts only on RESULT_OK. 3997 redraws with the edited note, 3996 closes the screen after a
     * copy, 3995 updates the status after invoicing, and any other code goes to the uploader.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3997) {
                DeliveryNote editDeliveryNote = CreateEditDeliveryNoteActivity.getDeliveryNoteFromIntent(data);

                if (editDeliveryNote != null) {
                    deliveryNote = editDeliveryNote;
                    updateViews();
                }
            } else if (requestCode == 3996) {
                finish();
            } else if (requestCode == 3995) {
                Invoice invoice = EditInvoiceActivity.getInvoiceFromIntent(data);

                DeliveryNote.DeliveryNoteStatus newDeliveryNoteStatus = DeliveryNote.DeliveryNoteStatus.Facturado;

                // Example: the note totals 100 and the invoice leaves 80 to pay, so 80 < 100 gives
                // Parcial. A missing invoice, or one of 100 or more, gives Facturado.
                if (invoice != null && invoice.getTotalAmountPerPay() < deliveryNote.getTotalAmount()) {
                    newDeliveryNoteStatus = DeliveryNote.DeliveryNoteStatus.Parcial;
                }

                // The status change is asynchronous, so the invoice screen below may open before
                // the server has replied.
                changeStatus(newDeliveryNoteStatus);

                if (invoice != null) {
                    Intent intent = ViewInvoiceActivity.createIntent(ViewDeliveryNoteActivity.this, invoice);

                    startActivity(intent);
                }
            } else if (requestCode == 1998 &&
                    attachmentPresenter != null) {
                // The camera result can arrive with no data, so an empty intent is made to carry
                // the saved picture path to the uploader.
                if (data == null) {
                    data = new Intent();
                }
                data.putExtra("TEMP_PICTURE_FILE", pictureTempFile);
                attachmentPresenter.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode != 1998 && attachmentPresenter != null) {
                attachmentPresenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * An open speed dial takes the first back press and is closed; only a second press leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (speedDialView.isOpen()) {
            speedDialView.close(true);
            return;
        }

        super.onBackPressed();
    }

    /**
     * Uses the saved bundle when there is one, otherwise the launch extras. readExtras is skipped
     * when neither holds data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_delivery_note);

        ButterKnife.bind(this);

        Bundle extras = null;
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }

        if (extras != null && !extras.isEmpty()) {
            readExtras(extras);
        }

        // The uploader is built from the note read just above, so reading the extras must come
        // first.
        attachmentPresenter = new AttachmentUploader(deliveryNote);
        attachmentPresenter.attach(this);

        setupToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.Albaran) + " " + deliveryNote.getNumber());
        }

        setupSpeedDial();
        setupTransitions();
        // Receivers are registered last, and onDestroy unregisters them.
        registerReceivers();
    }


    /**
     * Inflates the menu that holds the delete entry handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases and drops the uploader before unregistering both receivers, so no later broadcast
     * or result reaches them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (attachmentPresenter != null) {
            attachmentPresenter.release();
        }
        attachmentPresenter = null;

        unregisterReceiver(uploadCompleteReceiver);
        unregisterReceiver(deleteCompleteReceiver);
    }


    /**
     * Home closes the screen and the delete entry opens the confirmation dialog; super is still
     * called for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.delete_action:
                confirmDelete();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Chooses the action to re-run from pendingAction, not from the request code. Codes 4 and 5
     * check their own permission directly, while the rest go through the shared permission result
     * check.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean result;

        // The field keeps its value after this handler runs, so the last action code remains set
        // until another action replaces it.
        switch (pendingAction) {
            case 4:
                if (PermissionUtils.isPermissionGranted(android.Manifest.permission.CAMERA, permissions, grantResults)) {
                    takePhoto();
                }
                break;

            case 5:
                if (PermissionUtils.isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions, grantResults)) {
                    pickDocument();
                }
                break;

            // Codes 1, 2, 3 and 6 are re-run only when the shared check reports success; any other
            // value, including the initial 0, does nothing.
            default:
                result = PermissionUtils.onPermissionResult(this, requestCode, permissions, grantResults);

                if (result) {
                    switch (pendingAction) {
                        case 1:
                            downloadPdfWithPermission();
                            break;

                        case 2:
                            sharePdf();
                            break;
                        case 3:
                            attachDocument();
                            break;
                        case 6:
                            sendDocument();
                            break;
                    }
                }

                break;
        }
    }

    /**
     * Redraws on every resume, then shows the speed-dial hint only the first time, marking it as
     * shown right away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();

        if (!HintPreferences.hasViewDeliveryNoteBeenShown(this)) {
            TooltipHelper.showAtBottom(this, speedDialView, R.string.Hint_Sabias_que_title, R.string.Hint_Delivery_Notes_view);
            HintPreferences.markViewDeliveryNoteShown(this);
        }
    }

    /**
     * Writes the note and picture path under the same keys readExtras reads, so a recreated
     * activity restores both through that one method.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (deliveryNote != null) {
            outState.putSerializable("extra:deliverynote", deliveryNote);
        }

        if (pictureTempFile != null) {
            outState.putString("extra:picturetempfile", pictureTempFile);
        }
    }
}
