/*
 * Shows one expense's details in a card layout and offers actions on it: edit, create a copy,
 * attach a document, capture a certified AEAT photo, remove AEAT documents and delete. The expense
 * is handed in through newInstance or newReadOnlyInstance and survives recreation only through the
 * saved-state bundle. bindExpenseData fills the views on every onResume and then asks
 * VirtualDiskService whether the expense has files, embedding or refreshing an
 * UploadedListFragment accordingly. Two broadcast receivers, registered in onCreateView and
 * unregistered in onDestroyView, repeat that file check. Actions needing a runtime permission
 * record pendingPermissionAction and resume from onRequestPermissionsResult, and the
 * certified-photo flow chains activities through request codes 1994, 1995 and 1996 in
 * onActivityResult.
 */
package com.jalnonix.core.ui.fragments.contabilidad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ExpenseService;
import com.jalnonix.core.service.VirtualDiskService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.activities.AeatTutorialActivity;
import com.jalnonix.core.ui.activities.CameraAeatActivity;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.fragments.virtualdisk.UploadedListFragment;
import com.jalnonix.core.util.IntentFactory;
import com.jalnonix.core.util.PermissionUtils;
import com.jalnonix.core.util.SdkVersionChecker;
import com.jalnonix.core.util.SpanishRegionUtils;
import com.jalnonix.core.util.AttachmentUploader;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;
import timber.log.Timber;

import java.util.Date;
import java.util.List;

/**
 * Implements PopupMenu.OnMenuItemClickListener for the AEAT card submenu built in
 * OpenAeatCardSubmenu. Implements ExpenseSaveListener so the edit screen opened by editExpense can
 * hand the saved expense back through onExpenseSaved.
 */
public class ContabilidadViewExpenseFragment extends BaseFragment
        implements PopupMenu.OnMenuItemClickListener, ContabilidadEditExpenseFragment.ExpenseSaveListener {
    /**
     * Saved-state key for pictureTempPath, so the path can still be added to the result of request
     * 1998 after the fragment has been recreated.
     */
    private static final String PICTURE_TEMP_PATH = "bundleKey:picturetempfile";

    /**
     * Set only by newReadOnlyInstance or by restoreState. When true, the speed dial is hidden, no
     * scroll listener is installed and onCreateOptionsMenu adds no delete action.
     */
    private boolean readOnly;
    @BindView(R.id.numero)
    TextView numero;
    @BindView(R.id.status)
    TextView statusView;

    @BindView(R.id.aeat_certified_view)
    CardView aeatCertifiedView;

    @BindView(R.id.aeat_badge)
    ImageView aeatBadgeImage;

    @BindView(R.id.nombre_entidad)
    TextView entityNameTextView;
    @BindView(R.id.fecha_gasto)
    TextView expenseDateTextView;
    @BindView(R.id.expense_amount)
    TextView expenseAmountTextView;
    @BindView(R.id.concepto)
    TextView conceptTextView;
    @BindView(R.id.titulo_concepto)
    TextView conceptTitleTextView;
    @BindView(R.id.titulo_notas)
    TextView notesTitleTextView;
    @BindView(R.id.notas)
    TextView notesTextView;

    @BindView(R.id.titulo_porcentaje_imputable)
    TextView computablePercentageTitleTextView;
    @BindView(R.id.porcentaje_imputable)
    TextView computablePercentageTextView;

    @BindView(R.id.paymentMethodName)
    TextView paymentMethodNameTextView;
    @BindView(R.id.paymentMethodDate)
    TextView paymentMethodDateTextView;
    @BindView(R.id.layout_header)
    ViewGroup headerContainer;
    @BindView(R.id.titulo_pagos)
    TextView tituloPagosTextView;
    @BindView(R.id.cardViewFicherosAdjuntos)
    CardView cardViewFicherosAdjuntos;
    @BindView(R.id.ficherosAdjuntosProgressBar)
    ProgressBar ficherosAdjuntosProgressBar;

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.speed_dial_view)
    SpeedDialView speedDialView;

    @BindView(R.id.overlay)
    SpeedDialOverlayLayout speedDialOverlayLayout;

    @BindView(R.id.aeat_progress_bar)
    ProgressBar aeatProgressBar;
    /**
     * The displayed expense. It must be non-null before onCreate, because the attachment helper is
     * built from it and most methods use it without a null check. It is replaced by onExpenseSaved
     * and by the refetch at the end of the AEAT photo flow.
     */
    private Expense expense;
    /**
     * Created once per fragment instance in onCreate from the expense current at that moment,
     * attached to each new view in onCreateView and released in onDestroyView. Nothing here passes
     * it a later replacement of the expense field.
     */
    private AttachmentUploader attachmentHelper;
    /**
     * Path returned by attachmentHelper.createPictureFile in capturePictureTempFile. It is saved
     * and restored with the instance state and added to the result intent for request 1998.
     */
    @Nullable
    private String pictureTempPath;
    /**
     * Both receivers are created lazily and reused, so one receiver object is registered and
     * unregistered on each view cycle.
     */
    private BroadcastReceiver uploadReceiver;
    private BroadcastReceiver deletedReceiver;
    /**
     * File metadata fetched when the certified card is tapped. It is kept in a field so
     * openAeatFile can still download it when called again after a storage permission grant.
     */
    @Nullable
    private VirtualDiskFile aeatFile;
    // Action to resume once the requested permission has been granted.
    private int pendingPermissionAction = -1;
    /**
     * These three codes match the switch in onRequestPermissionsResult. The initial -1 matches
     * none of them, so a grant with no recorded action resumes nothing.
     */
    private static final int PERMISSION_ACTION_PICK = 0;
    private static final int PERMISSION_ACTION_AEAT_DOWNLOAD = 1;
    private static final int PERMISSION_ACTION_CAMERA = 2;

    /**
     * Sets the field directly rather than through fragment arguments. After the system recreates
     * the fragment, the expense therefore comes back only from the bundle written in
     * onSaveInstanceState.
     */
    public static ContabilidadViewExpenseFragment newInstance(Expense expense) {
        ContabilidadViewExpenseFragment f = new ContabilidadViewExpenseFragment();
        f.expense = expense;
        return f;
    }

    /**
     * Same as newInstance, but also sets readOnly, which onSaveInstanceState stores so the mode
     * survives recreation.
     */
    public static ContabilidadViewExpenseFragment newReadOnlyInstance(Expense expense) {
        ContabilidadViewExpenseFragment f = new ContabilidadViewExpenseFragment();
        f.expense = expense;
        f.readOnly = true;
        return f;
    }

    /**
     * Finds the embedded attachment list by the tag used in showUploadedAttachments and calls
     * setupAdapter on it so it reloads. Nothing happens when no fragment with that tag is present
     * or it has another type.
     */
    private void refreshUploadedList() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_TAG_VIRTUAL_DISK_ATTACH");
            if (fragment != null && fragment instanceof UploadedListFragment) {
                ((UploadedListFragment) fragment).setupAdapter();
            }
        }
    }


    /**
     * Uses the visibility of the attachments card to tell first display from a refresh. A GONE
     * card means no list is embedded yet, so a new UploadedListFragment is created for this
     * expense id. Otherwise the existing list is refreshed in place.
     */
    private void showUploadedAttachments() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            if (isAttachmentsHidden()) {
                // Makes the card visible and hides its progress bar. Later calls therefore see the
                // card as shown and refresh the existing list instead of replacing it.
                showAttachmentsProgress(true);
                // Pass arguments to the fragment.
                Bundle bundle = new Bundle();
                bundle.putLong("ID_INVOICE_EXPENSE", expense.getId());
                bundle.putBoolean("IS_FROM_EXPENSE", true);

                Fragment uploadedListFragment  = new UploadedListFragment();
                uploadedListFragment.setArguments(bundle);

                // commitAllowingStateLoss lets this run from the asynchronous refreshAttachments
                // callback even after the fragment's state has been saved, where a plain commit
                // would throw IllegalStateException.
                fragmentManager.beginTransaction()
                        .replace(R.id.frameLayoutDV, uploadedListFragment, "FRAGMENT_TAG_VIRTUAL_DISK_ATTACH")
                        .commitAllowingStateLoss();
            } else {
                refreshUploadedList();
            }
        }
    }

    /**
     * Asks VirtualDiskService for the first page of recent files of this expense id. A non-empty
     * list shows or refreshes the embedded attachment list, while a null or empty list or a failed
     * call hides the card. It runs at the end of bindExpenseData, from both receivers and after
     * AEAT documents are removed.
     */
    private void refreshAttachments() {

        VirtualDiskService.listRecentFirstPage(new ApiCallbacks.Callback<List<VirtualDiskFile>>() {
            @Override
            public void onSuccess(List<VirtualDiskFile> result) {
                if (result != null && result.size() > 0) {
                    showUploadedAttachments();
                } else {
                    hideAttachments();
                }
            }

            @Override
            public void onFailure(Throwable e, ApiError apiError) {
                hideAttachments();
            }
        }, expense.getId());
    }

    /**
     * GONE is the state set by hideAttachments and the layout's starting point that
     * showUploadedAttachments relies on to decide whether to embed a new list.
     */
    private boolean isAttachmentsHidden() {
        return cardViewFicherosAdjuntos.getVisibility() == View.GONE;
    }

    private void hideAttachments() {
        ficherosAdjuntosProgressBar.setVisibility(View.GONE);
        cardViewFicherosAdjuntos.setVisibility(View.GONE);
    }

    /**
     * Lazily creates the receiver that reloads the attachment state when the upload-completed
     * broadcast registered in registerReceivers arrives.
     */
    private void initUploadReceiver() {

        if (uploadReceiver == null) {
            uploadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Timber.d("onReceive - ContabilidadViewExpenseFragment: Received UploadComplete event");
                    refreshAttachments();
                }
            };
        }
    }

    /**
     * Lazily creates the receiver for the upload-deleted broadcast. It performs the same
     * attachment reload as the upload receiver.
     */
    private void initDeletedReceiver() {

        if (deletedReceiver == null) {
            deletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Timber.d("onReceive - ContabilidadViewExpenseFragment: Deleted Complete event");

                    refreshAttachments();

                }
            };
        }
    }

    /**
     * Reads back the values written by onSaveInstanceState. A null or empty bundle changes
     * nothing, and a missing readOnly key keeps the value already set by the factory method.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            if (savedInstanceState.containsKey("bundleKey:expense")) {
                expense = (Expense) savedInstanceState.getSerializable("bundleKey:expense");
            }

            if (savedInstanceState.containsKey(PICTURE_TEMP_PATH)) {
                pictureTempPath = savedInstanceState.getString(PICTURE_TEMP_PATH);
            }
            readOnly = savedInstanceState.getBoolean("bundleKey:readOnly", readOnly);
        }
    }

    /**
     * Rebinds on every resume. Returning from the edit screen therefore shows the expense stored
     * by onExpenseSaved, and the attachment check is repeated.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindExpenseData();
        actionBar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
    }

    /**
     * State is restored before the helper is built, so a recreated fragment builds the helper with
     * the restored expense rather than a null one.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreState(savedInstanceState);
        if (attachmentHelper == null) {
            attachmentHelper = new AttachmentUploader(expense);
        }
    }

    /**
     * ButterKnife.bind must come first, because setupSpeedDial uses the bound speedDialView and
     * scrollView. Receiver registration here is matched by unregistration in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_expense, container, false);
        ButterKnife.bind(this, view);
        attachmentHelper.attachFragment(this);

        setupSpeedDial();
        registerReceivers();

        return view;
    }

    /**
     * Gives the header views fixed transition names, so a shared-element transition that uses the
     * same names on another screen can animate them into place. Transition names only apply from
     * Lollipop.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (SdkVersionChecker.isAtLeastLollipop()) {
            ViewCompat.setTransitionName(headerContainer, "TRANSITION_PARAM_CONTAINER");
            ViewCompat.setTransitionName(numero, "TRANSITION_PARAM_NUMBER");
            ViewCompat.setTransitionName(expenseDateTextView, "TRANSITION_PARAM_DATE");
            ViewCompat.setTransitionName(entityNameTextView, "TRANSITION_PARAM_CLIENT");
            ViewCompat.setTransitionName(expenseAmountTextView, "TRANSITION_PARAM_AMOUNT");
            ViewCompat.setTransitionName(statusView, "TRANSITION_PARAM_STATUS");
            ViewCompat.setTransitionName(aeatBadgeImage, "TRANSITION_PARAM_AEAT");
        }
    }

    /**
     * Registers both receivers on the fragment's context for the two pending-file broadcasts. Each
     * onCreateView registers them once and each onDestroyView unregisters them.
     */
    private void registerReceivers() {
        initUploadReceiver();
        initDeletedReceiver();

        getContext().registerReceiver(uploadReceiver, new IntentFilter("com.jalnonix.PENDING_FILE_UPLOAD_COMPLETED"));
        getContext().registerReceiver(deletedReceiver, new IntentFilter("com.jalnonix.INTENT_FILTER_PENDING_FILE_UPLOAD_DELETED"));
    }

    /**
     * In read-only mode the dial is hidden and the method returns early, so no actions, listener
     * or scroll handling are set up. Edit, copy and attach are always added otherwise.
     */
    private void setupSpeedDial() {
        if (readOnly) {
            speedDialView.hide();
            return;
        }

        addSpeedDialAction(R.id.edit_button, R.drawable.edit_white_24, R.string.Accion_editar_gasto);
        addSpeedDialAction(R.id.create_by_copy_button, R.drawable.ic_content_copy, R.string.Accion_crear_por_copia);
        addSpeedDialAction(R.id.attach_document_button, R.drawable.ic_attach, R.string.Accion_adjuntar_documento);

        JalnonixApplication app = JalnonixApplication.getInstance();
        // The camera action needs four things: certification enabled in the domain configuration,
        // the AEAT feature flag, a logged-in user with a company, and a fiscal region that
        // SpanishRegionUtils reports as Spanish. The null checks run before getFiscalRegion is
        // reached.
        if (app.getDomainConfiguration().isAeatCertificationEnabled() &&
                FeatureFlags.AEAT_ENABLED &&
                app.getMeUser() != null && app.getMeUser().getCompany() != null &&
                SpanishRegionUtils.isSpanish(app.getMeUser().getCompany().getFiscalRegion())) {
            addSpeedDialAction(R.id.aeat_camera_button, R.drawable.ic_camera, R.string.Fotografiar_gasto_homologado);
        }

        speedDialView.setOverlayLayout(speedDialOverlayLayout);
        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.edit_button:
                        editExpense();
                        break;
                    case R.id.attach_document_button:
                        showAttachDialog();
                        break;
                    case R.id.create_by_copy_button:
                        copyExpense();
                        break;
                    case R.id.aeat_camera_button:
                        launchAeatCamera();
                        break;
                }

                // Returning false tells SpeedDialView to close the menu after the action is
                // chosen.
                return false;
            }
        });

        setupScrollListener();
    }

    /**
     * Without storage permission, it records PICK and requests the permission, and
     * onRequestPermissionsResult calls this method again on grant. With permission, list position
     * 0 takes a photo and position 1 opens the file picker.
     */
    private void showAttachDialog() {
        if (!PermissionUtils.hasStoragePermission(getContext())) {
            pendingPermissionAction = PERMISSION_ACTION_PICK;
            PermissionUtils.requestStoragePermissionFromFragment(this);
            return;
        }

        String[] choices = new String[2];
        choices[0] = getString(R.string.Hacer_foto);
        choices[1] = getString(R.string.Seleccionar_documento);
        DialogUtils.showListDialogRes(R.string.Adjuntar_documento, true,
                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, choices),
                getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                capturePictureTempFile();
                                break;
                            case 1:
                                attachmentHelper.pickFile();
                                break;
                        }
                    }
                });
    }


    /**
     * When the expense already has an approved AEAT file, the user must confirm overwriting it
     * first, and cancelling does nothing. Both branches then start the same screen: the camera
     * with request 1995 once the shared preference hint flag is true, or the tutorial with request
     * 1994, whose OK result leads on to the camera in onActivityResult.
     */
    private void launchAeatCamera() {
        Intent cameraIntent;
        if (expense.getHasAeatAprovedFile()) {
            DialogUtils.showDialog(getString(R.string.este_gasto_ya_tiene),
                    getString(R.string.deseas_sobreescribir_el_documento),
                    getContext(),
                    getString(R.string.Aceptar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dlg, final int which) {
                            Intent cameraIntent;
                            int requestCode;
                            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("hints:aeat_tutorial_shown", false)) {
                                cameraIntent = new Intent(getActivity(), CameraAeatActivity.class);
                                requestCode = 1995;
                            } else {
                                cameraIntent = new Intent(getActivity(), AeatTutorialActivity.class);
                                requestCode = 1994;
                            }

                            startActivityForResult(cameraIntent, requestCode);
                        }
                    }, getString(R.string.Cancelar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dlg, final int intAux) {
                            // NO OP
                        }
                    }
            );
        } else {

            int requestCode;
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("hints:aeat_tutorial_shown", false)) {
                cameraIntent = new Intent(getActivity(), CameraAeatActivity.class);
                requestCode = 1995;
            } else {
                cameraIntent = new Intent(getActivity(), AeatTutorialActivity.class);
                requestCode = 1994;
            }
            startActivityForResult(cameraIntent, requestCode);
        }
    }

    /**
     * View.setOnScrollChangeListener exists only from API 23, so older devices keep the dial
     * always visible, as do read-only screens where it is hidden anyway.
     */
    private void setupScrollListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !readOnly) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scrolling down while the dial is closed hides it, and any other change shows
                    // it. For example, scrollY 300 after 200 hides the dial, while 150 after 200
                    // shows it. An open dial is never hidden by scrolling.
                    if (scrollY > oldScrollY && !speedDialView.isOpen()) {
                        // scrolling down
                        speedDialView.hide();
                    } else {
                        speedDialView.show();
                    }
                }
            });
        }
    }

    /**
     * Builds one dial entry whose id is later matched in onActionSelected, with a white label
     * color.
     */
    private void addSpeedDialAction(int actionId, @DrawableRes int drawableRes, @StringRes int stringRes) {
        speedDialView.addActionItem(
                new SpeedDialActionItem.Builder(actionId, drawableRes)
                        .setLabel(getString(stringRes))
                        .setLabelColor(ContextCompat.getColor(getContext(), R.color.white))
                        .create());
    }

    /**
     * Writes the three keys read by restoreState. Expense is stored as a Serializable, and the two
     * nullable values are stored only when set.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (expense != null) {
            outState.putSerializable("bundleKey:expense", expense);
        }

        if (pictureTempPath != null) {
            outState.putString(PICTURE_TEMP_PATH, pictureTempPath);
        }
        outState.putBoolean("bundleKey:readOnly", readOnly);
    }

    /**
     * Read-only screens get no delete action and leave the action bar as it is. Otherwise
     * setDisplayOptions(0) clears all display flags before up navigation is turned back on and the
     * title is set to the localized expense label followed by the expense number.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(readOnly) {
            return;
        }

        AppCompatActivity actionBarActivity = (AppCompatActivity)getActivity();
        if (actionBarActivity != null) {
            actionBarActivity.getMenuInflater().inflate(R.menu.delete, menu);
            ActionBar actionBar = actionBarActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayOptions(0);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getString(R.string.Gasto) + " " + expense.getNumber());
            }
        }
    }

    /**
     * Only the delete action is handled here. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_action:
                confirmDeleteExpense();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses one of three flows. A certified expense whose user confirms deletion is uncertified and
     * then deleted. The other affirmative answer removes the expense attachments and then deletes.
     * An uncertified expense gets a single confirm before deletion. Every flow deletes only after
     * its previous call succeeds, and every successful delete shows a message and finishes. These
     * calls use the application's current period, whereas copyExpense uses expense.getPeriod().
     */
    private void confirmDeleteExpense() {

        if (expense.getHasAeatAprovedFile()) {
            DialogUtils.showDialogThreeButtons(
                    getString(R.string.Atencion),
                    getString(R.string.Estas_seguro_eliminar_ticket_aeat),
                    getActivity(),
                    getString(R.string.Dialog_answer_yes_delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            showLoading(true);
                            // The delete request is sent only from this success callback. If
                            // uncertifying fails, the error is shown and the expense is left in
                            // place.
                            ExpenseService.uncertifyExpense(application.getCurrentPeriod(),
                                    expense.getId(), new ApiCallbacks.Callback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean result) {
                                            ExpenseService.deleteExpense(application.getCurrentPeriod(), expense,
                                                    new ApiCallbacks.Callback<Long>() {
                                                        @Override
                                                        public void onSuccess(Long result) {
                                                            showLoading(false);
                                                            showMessage(getString(R.string.Ticket_eliminado_correctamente));
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable e, ApiError apiError) {
                                                            showLoading(false);
                                                            Timber.e(e, "Error deleting expense with id [%d] and period [%s]",
                                                                    expense.getId(),
                                                                    application.getCurrentPeriod());
                                                            showError(getString(R.string.Atencion), e.getMessage());
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onFailure(Throwable e, ApiError apiError) {
                                            showLoading(false);
                                            showError(getString(R.string.Atencion), e.getMessage());

                                        }
                                    });
                        }
                    },
                    getString(R.string.Cancelar), null,
                    getString(R.string.Dialog_answer_no_delete_but_ticket_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {

                            // This path removes the certified attachments first and deletes the expense
                            // only after that call succeeds.
                            ExpenseService.removeExpenseAttachments(application.getCurrentPeriod(), expense.getId(),
                                    new ApiCallbacks.Callback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean result) {
                                            ExpenseService.deleteExpense(application.getCurrentPeriod(), expense,
                                                    new ApiCallbacks.Callback<Long>() {
                                                        @Override
                                                        public void onSuccess(Long result) {
                                                            showLoading(false);
                                                            showMessage(getString(R.string.Ticket_eliminado_correctamente));
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onFailure(Throwable e, ApiError apiError) {
                                                            showLoading(false);
                                                            Timber.e(e, "Error deleting expense with id [%d] and period [%s]",
                                                                    expense.getId(),
                                                                    application.getCurrentPeriod());
                                                            showError(getString(R.string.Atencion), e.getMessage());
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onFailure(Throwable e, ApiError apiError) {
                                            showLoading(false);
                                            showError(getString(R.string.Atencion), e.getMessage());

                                        }
                                    });
                        }
                    });
        } else {

            DialogUtils.showDialog(getString(R.string.Atencion),
                    getString(R.string.Estas_seguro_eliminar_ticket),
                    getActivity(),
                    getString(R.string.Aceptar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dlg, final int intAux) {
                            showLoading(true);

                            ExpenseService.deleteExpense(application.getCurrentPeriod(), expense,
                                    new ApiCallbacks.Callback<Long>() {
                                        @Override
                                        public void onSuccess(Long result) {
                                            showLoading(false);
                                            showMessage(getString(R.string.Ticket_eliminado_correctamente));
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(Throwable e, ApiError apiError) {
                                            showLoading(false);
                                            Timber.e(e, "Error deleting expense with id [%d] and period [%s]",
                                                    expense.getId(),
                                                    application.getCurrentPeriod());
                                            showError(getString(R.string.Atencion), e.getMessage());
                                        }
                                    });
                        }
                    },
                    getString(R.string.Cancelar),
                    null);
        }
    }

    /**
     * Fetches a fresh copy of the expense by its own period and id before opening the edit screen
     * in copy mode. The copy's save listener calls exitScreen, so saving the copy also leaves this
     * screen. The editor opens only when the host is a NavigationDrawerActivity. A fetch failure
     * is logged and shown.
     */
    private void copyExpense() {
        showLoading(true);
        ExpenseService.fetchExpense(expense.getPeriod(), expense.getId(), new ApiCallbacks.Callback<Expense>() {
            @Override
            public void onSuccess(Expense result) {
                showLoading(false);
                final ContabilidadEditExpenseFragment fragment =
                        ContabilidadEditExpenseFragment.newCopyInstance(result, new ContabilidadEditExpenseFragment.ExpenseSaveListener() {
                            @Override
                            public void onExpenseSaved(Expense expense) {
                                exitScreen();
                            }
                        });
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof NavigationDrawerActivity) {
                    ((NavigationDrawerActivity) activity).replaceWithBackStack(fragment, "FRAGMENT_EDIT_EXPENSE");
                }
            }

            @Override
            public void onFailure(Throwable e, ApiError apiError) {
                showLoading(false);
                Timber.e(e, "Error getting expense with id [%d] and period [%s]",
                        expense.getId(),
                        expense.getPeriod());
                showError(getString(R.string.Atencion), e.getMessage());
            }
        });
    }

    /**
     * Passes this fragment as the save listener, so onExpenseSaved stores the edited expense and
     * onResume shows it when the back stack returns here. The editor opens only inside a
     * NavigationDrawerActivity.
     */
    private void editExpense() {
        final ContabilidadEditExpenseFragment fragment =
                ContabilidadEditExpenseFragment.newEditInstance(expense, this);
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof NavigationDrawerActivity) {
            ((NavigationDrawerActivity) activity).replaceWithBackStack(fragment, "FRAGMENT_EDIT_EXPENSE");
        }
    }

    /**
     * Without camera permission, it records CAMERA and requests the permission, and a grant calls
     * this method again. Otherwise the helper creates the picture file, and its path is kept for
     * the 1998 result.
     */
    private void capturePictureTempFile() {
        if (!PermissionUtils.hasCameraPermission(getContext())) {
            pendingPermissionAction = PERMISSION_ACTION_CAMERA;
            PermissionUtils.requestCameraPermissionFromFragment(this);
        } else if (attachmentHelper != null) {
            pictureTempPath = attachmentHelper.createPictureFile();
        }
    }

    /**
     * Fills every view from the current expense, then starts the attachment check. Entity name and
     * payment data are optional, a null amount shows an empty string, and notes and concept hide
     * both their title and value when null or empty.
     */
    private void bindExpenseData() {
        numero.setText(expense.getNumber());
        Entity provider = expense.getIssuer();
        if (provider != null) {
            entityNameTextView.setText(provider.getOrganization());
            entityNameTextView.setVisibility(View.VISIBLE);
        } else {
            entityNameTextView.setVisibility(View.GONE);
        }

        Date date = ApiErrorParser.parseDate(expense.getExpenseDate());
        final JalnonixApplication app = JalnonixApplication.getInstance();
        expenseDateTextView.setText(app.formatDisplayDate(date));
        Double amount = expense.getAmount();
        String amountStr = amount == null ? "" : app.formatCurrency(amount);
        expenseAmountTextView.setText(amountStr);

        String notes = expense.getNotes();
        bindOptionalText(notes, notesTitleTextView, notesTextView);

        String concept = expense.getConcept();
        bindOptionalText(concept, conceptTitleTextView, conceptTextView);

        // The percentage text always has at least the % sign, so its row is always shown. For
        // example, a value of 50 becomes "50%".
        String percentage = String.valueOf(expense.getComputablePercentage()) + "%";
        bindOptionalText(percentage, computablePercentageTitleTextView, computablePercentageTextView);

        bindPaymentData(expense);

        // The certified card appears only when the expense has an approved file and both AEAT
        // switches are on. Tapping it fetches the file metadata by id, stores it in aeatFile and
        // opens it.
        if (expense.getHasAeatAprovedFile() && app.getDomainConfiguration().isAeatCertificationEnabled() &&
                FeatureFlags.AEAT_ENABLED) {
            aeatCertifiedView.setVisibility(View.VISIBLE);
            aeatProgressBar.setVisibility(View.GONE);
            aeatCertifiedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aeatProgressBar.setVisibility(View.VISIBLE);
                    VirtualDiskService.getFile(expense.getAeatAprovedFileId(), new ApiCallbacks.Callback<VirtualDiskFile>() {
                        @Override
                        public void onSuccess(VirtualDiskFile result) {
                            if (result != null) {
                                aeatFile = result;
                                openAeatFile();
                            } else {
                                showError(getString(R.string.Atencion), getString(R.string.error_inesperado));
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, ApiError apiError) {
                            aeatProgressBar.setVisibility(View.GONE);
                            showError(getString(R.string.Atencion), getString(R.string.error_inesperado));
                        }
                    });

                }
            });
        } else {
            aeatCertifiedView.setVisibility(View.GONE);
            // Clears the click handler so a card that was certified before a rebind no longer
            // fetches a file.
            aeatCertifiedView.setOnClickListener(null);
        }

        refreshAttachments();
    }

    /**
     * Builds a popup anchored on the tapped view from the delete_card_aeat menu. Its item clicks
     * go to onMenuItemClick on this fragment.
     */
    @OnClick
    public void OpenAeatCardSubmenu(View target) {
        PopupMenu popupMenu = new PopupMenu(getContext(), target);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.delete_card_aeat, popupMenu.getMenu());
        popupMenu.show();
    }

    /**
     * Downloads the stored aeatFile when storage permission is held. Otherwise it records
     * AEAT_DOWNLOAD so that a grant calls this method again with the same file.
     */
    private void openAeatFile() {
        if (PermissionUtils.hasStoragePermission(getContext())) {
            VirtualDiskService.downloadFile(aeatFile, getContext());
        } else {
            pendingPermissionAction = PERMISSION_ACTION_AEAT_DOWNLOAD;
            PermissionUtils.requestStoragePermissionFromFragment(this);
        }
    }


    /**
     * Handles only delete_documents_action. After confirmation it uncertifies the expense in the
     * expense's own period. A true result reloads attachments, hides the certified card and
     * confirms, while false only shows a message. A call failure shows the exception message.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.delete_documents_action:
                DialogUtils.showDialog(getString(R.string.Atencion),
                        getString(R.string.AEAT_remove_document_confirm),
                        getContext(),
                        getString(R.string.Aceptar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dlg, final int which) {
                                showLoading(true);

                                ExpenseService.uncertifyExpense(expense.getPeriod(),
                                        expense.getId(), new ApiCallbacks.Callback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean result) {
                                                showLoading(false);
                                                if (result) {
                                                    refreshAttachments();
                                                    aeatCertifiedView.setVisibility(View.GONE);
                                                    showMessage(getString(R.string.AEAT_documentos_eliminados_correctamente));
                                                } else {
                                                    showMessage(getString(R.string.AEAT_cant_remove_document));
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable e, ApiError apiError) {
                                                showLoading(false);
                                                showMessage(e.getMessage());
                                            }
                                        });
                            }
                        },
                        getString(R.string.Cancelar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dlg, final int which) {
                                dlg.dismiss();
                            }
                        });
                return true;
            default:
                break;
        }

        // False lets unrecognised popup items fall through to other handlers.
        return false;
    }

    /**
     * The parameter shadows the field, and callers pass the field. With no payment, both payment
     * views are left untouched.
     */
    private void bindPaymentData(Expense expense) {
        if (expense.getExpensePayment() != null) {
            paymentMethodNameTextView.setText(expense.getExpensePayment().getPaymentMethodName());
            Date date = ApiErrorParser.parseDate(expense.getExpensePayment().getDate());
            final JalnonixApplication app = JalnonixApplication.getInstance();
            paymentMethodDateTextView.setText(app.formatDisplayDate(date));
        }
    }


    /**
     * The title and value views are shown or hidden together. Null and the empty string both hide
     * them, and only a non-empty text is written.
     */
    private void bindOptionalText(String text,
                                  @NonNull TextView descriptionTextView,
                                  @NonNull TextView textView) {
        if (text == null || text.isEmpty()) {
            descriptionTextView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * true makes the card visible and hides its progress bar, and false does the reverse. The only
     * caller passes true.
     */
    private void showAttachmentsProgress(boolean isEmpty) {
        //visibility for card attachments
        cardViewFicherosAdjuntos.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        ficherosAdjuntosProgressBar.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Only RESULT_OK is handled, so cancelling any screen ends the AEAT chain. 1994, the tutorial,
     * starts the camera as 1995. 1995 passes the captured image and the expense to the preview
     * screen as 1996. 1996 reloads the expense from the server. Any other code goes to the
     * attachment helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Intent intent;
            int nextRequestCode;
            switch (requestCode) {
                case 1994:
                    intent = new Intent(getActivity(), CameraAeatActivity.class);
                    nextRequestCode = 1995;
                    startActivityForResult(intent, nextRequestCode);
                    break;
                case 1995:
                    intent = IntentFactory.createExpenseImagePreviewIntent(getContext(),
                            CameraAeatActivity.getDocumentImage(data), expense);
                    nextRequestCode = 1996;
                    startActivityForResult(intent, nextRequestCode);
                    break;
                case 1996:
                    ExpenseService.fetchExpense(expense.getPeriod(),
                            expense.getId(), new ApiCallbacks.Callback<Expense>() {
                                @Override
                                public void onSuccess(Expense result) {
                                    refreshAttachments();
                                    // The fetched expense replaces the field before rebinding, so
                                    // the certified card reflects the new approved file.
                                    expense = result;
                                    bindExpenseData();
                                    // Posted so the scroll runs after the views changed by
                                    // bindExpenseData have been laid out, bringing the bottom of
                                    // the content into view.
                                    scrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(View.FOCUS_DOWN);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Throwable e, ApiError apiError) {
                                    // The callback can arrive after the fragment is detached, when
                                    // getString and the view helpers would fail, so it returns
                                    // early.
                                    if (getActivity() == null || !isAdded()) {
                                        return;
                                    }
                                    showLoading(false);
                                    showMessage(e.getMessage());
                                }
                            });

                    break;
                case 1998:
                    // The pictureTempPath saved before capture is added under TEMP_PICTURE_FILE.
                    // An empty intent is created when the result carried none, so the helper
                    // always receives the path.
                    if (attachmentHelper != null) {
                        if (data == null) {
                            data = new Intent();
                        }
                        data.putExtra("TEMP_PICTURE_FILE", pictureTempPath);
                        attachmentHelper.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    if (attachmentHelper != null) {
                        attachmentHelper.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    /**
     * PermissionUtils decides whether the request was granted. On a grant, the action recorded by
     * the method that asked is resumed. On a denial, the AEAT progress bar shown by the
     * certified-card click is hidden again.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        if (PermissionUtils.onPermissionResult(getActivity(), requestCode, permissions, grantResults)) {
            switch (pendingPermissionAction) {
                case PERMISSION_ACTION_PICK:
                    showAttachDialog();
                    break;
                case PERMISSION_ACTION_AEAT_DOWNLOAD:
                    openAeatFile();
                    break;
                case PERMISSION_ACTION_CAMERA:
                    capturePictureTempFile();
                    break;
            }
        } else {
            aeatProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the attachment helper and unregisters the receivers registered in onCreateView. The
     * null checks skip a receiver that was never created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (attachmentHelper != null) {
            attachmentHelper.release();
        }

        if (uploadReceiver != null) {
            getContext().unregisterReceiver(uploadReceiver);
        }

        if (deletedReceiver != null) {
            getContext().unregisterReceiver(deletedReceiver);
        }
    }


    /**
     * Only stores the saved expense. The views are rebound in onResume when this fragment returns
     * to the foreground.
     */
    @Override
    public void onExpenseSaved(Expense expense) {
        this.expense = expense;
    }
}
