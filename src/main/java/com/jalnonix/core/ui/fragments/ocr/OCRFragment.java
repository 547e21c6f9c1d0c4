/*
 * Lists OCR-scanned items and lets the user capture new receipts or received invoices, open the
 * accounting document an item produced, and download an item's attached photos. It builds on the
 * paged-list base fragment: OcrListLoader is the presenter, and OCRAdapter reports row actions
 * back through OCRItemListener. Capture runs through an OcrExpensePresenter created in
 * onCreateView, which also gets activity results and saves and restores its state along with the
 * fragment. A two-action speed dial starts capture directly once a tutorial flag is set in the
 * default shared preferences, and otherwise opens OCRTutorialFragment. That tutorial comes back
 * here with auto-open set, so capture starts at once.
 */
package com.jalnonix.core.ui.fragments.ocr;

import android.app.Activity;
import android.content.Intent;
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

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.ocr.OCRDocumentAttach;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.OCRStats;
import com.jalnonix.core.api.models.ocr.TypeOCR;
import com.jalnonix.core.data.AppException;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.download.DocumentAttachService;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.ExpenseService;
import com.jalnonix.core.service.InvoiceService;
import com.jalnonix.core.service.OcrService;
import com.jalnonix.core.presenters.OcrExpensePresenter;
import com.jalnonix.core.presenters.OcrListLoader;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.ContabilidadViewExpenseFragment;
import com.jalnonix.core.ui.fragments.contabilidad.ContabilidadViewFacturaFragment;
import com.jalnonix.core.ui.fragments.ocr.adapter.OCRAdapter;
import com.jalnonix.core.util.PermissionUtils;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class OCRFragment extends BaseListFragment<OCRItem> implements OCRItemListener, BaseView {

    /**
     * The item whose attachments were last requested, kept so the download can be retried after
     * storage permission is granted.
     */
    private OCRItem selectedItem;
    /**
     * ticketMode and autoOpen are plain fields set only by newInstance, not fragment arguments, so
     * an instance made through the no-argument constructor has both false.
     */
    private boolean ticketMode;
    private boolean autoOpen;
    /**
     * Created once in onCreateView with this fragment attached as its view; activity results and
     * instance state are forwarded to it.
     */
    private OcrExpensePresenter captureController;
    /**
     * Filled by ButterKnife in onCreateView and cleared to null again by the binding's unbind.
     */
    @BindView(R.id.speedDialOverlayLayout)
    SpeedDialOverlayLayout speedDialOverlayLayout;
    @BindView(R.id.speed_dial_view)
    SpeedDialView speedDialView;

    public static OCRFragment newInstance() {
        return newInstance(false, false);
    }
    /**
     * ticket chooses expense capture over received-invoice capture; auto starts that capture as
     * soon as the view is created.
     */
    public static OCRFragment newInstance(boolean ticket, boolean auto) {
        OCRFragment fragment = new OCRFragment();
        fragment.ticketMode = ticket;
        fragment.autoOpen = auto;
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_fragment_ocr;
    }

    @Override
    protected String getRequestKey() {
        return "";
    }

    @Override
    protected ClickableListAdapter<OCRItem, ?> createAdapter() {
        // Returns the adapter the base fragment already holds, if any, so a second call does not
        // replace it with a new OCRAdapter.
        if (adapter == null) {
            return new OCRAdapter(this);
        }
        return adapter;
    }

    @Override
    protected PagedListPresenter<OCRItem> createPresenter() {
        return new OcrListLoader(getContext());
    }

    @Override
    protected boolean isFabShown() {
        return false;
    }

    @Override
    protected boolean isExtendedFabVisible() {
        return false;
    }

    @Override
    protected int getNoItemsImageResId() {
        return 0;
    }

    @Override
    protected int getNoItemsTextResId() {
        return R.string.No_elements;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ocr;
    }

    @Override
    public void hideProgress() {
        super.dismissProgressDialog();
    }

    @Override
    public void showProgress() {
        super.showProgressDialog();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the capture controller, whatever its request code.
        captureController.onActivityResult(requestCode, resultCode, data);
    }

    private void initCaptureController() {
        // The null check keeps a single controller across repeated onCreateView calls, so its
        // state survives view re-creation.
        if (captureController == null) {
            captureController = new OcrExpensePresenter();
            captureController.attachView(this);
        }
    }

    private void showOcrInfo() {
        showProgressDialog();
        // The message is filled from the total count and the current month's count as format
        // arguments.
        OcrService.getOcrStats(new ApiCallbacks.Callback<OCRStats>() {
            @Override
            public void onSuccess(OCRStats t) {
                dismissProgressDialog();
                // Results can arrive after the fragment is detached; getString and getContext need
                // it attached, so the dialog is skipped then.
                if (!isAdded()) {
                    return;
                }
                DialogUtils.showMessage(
                        getString(R.string.title_dialog_info_ocr),
                        getString(R.string.message_dialog_info_ocr, t.getCount(), t.getCountCurrentMonth()),
                        getContext()
                );
            }

            @Override
            public void onFailure(Throwable throwable, ApiError apiError) {
                dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                String message;
                // Prefers the server's error text; otherwise joins the exception message and its
                // cause on two lines, so a message "Timeout" with no cause shows as
                // "Timeout\nnull".
                if (apiError != null && !TextUtils.isEmpty(apiError.getErrorMessage())) {
                    message = apiError.getErrorMessage();
                } else {
                    message = throwable.getMessage() + "\n" + throwable.getCause();
                }
                DialogUtils.showMessage(getString(R.string.title_dialog_info_ocr), message, getContext());
            }
        });
    }

    private void uploadAttachments(OCRItem ocrItem) {
        // Without storage permission it requests it and stops; onRequestPermissionsResult runs
        // onAttachPhoto again for selectedItem once permission is granted.
        if (!PermissionUtils.hasStoragePermission(getContext())) {
            PermissionUtils.requestStoragePermissionFromFragment(this);
            return;
        }
        showProgressDialog();
        // Downloads every attachment of the item; on success only the progress dialog is closed.
        DocumentAttachService.downloadAll(getContext(), ocrItem, ocrItem.getDocumentAttachList(), new ApiCallbacks.Callback<List<OCRDocumentAttach>>() {
            @Override
            public void onSuccess(List<OCRDocumentAttach> t) {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable throwable, ApiError apiError) {
                dismissProgressDialog();
                final String message;
                if (apiError != null && !TextUtils.isEmpty(apiError.getErrorMessage())) {
                    message = apiError.getErrorMessage();
                } else {
                    message = throwable.getMessage() + "\n" + throwable.getCause();
                }
                Activity activity = OCRFragment.this.getActivity();
                if (activity != null) {
                    // The error dialog is posted to the UI thread through the activity, and is
                    // skipped when the fragment no longer has one.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showMessage(getString(R.string.Atencion), message, getContext());
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the info item is handled here; every item still goes to the superclass, and its
        // result is returned.
        if (item.getItemId() == R.id.info_ocr) {
            showOcrInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOpenDocument(final OCRItem ocrItem) {
        showProgressDialog();
        // The created document id must be a numeric string, because Long.valueOf throws
        // NumberFormatException for anything else.
        String createdDocumentId = ocrItem.getCreatedDocumentId();
        if (!TextUtils.isEmpty(createdDocumentId)) {
            Long id = Long.valueOf(createdDocumentId);
            // Expense items are fetched by id within the current period and shown as a read-only
            // expense.
            if (ocrItem.getTypeOCR().equals(TypeOCR.Expense)) {
                ExpenseService.fetchExpense(JalnonixApplication.getInstance().getCurrentPeriod(), id, new ApiCallbacks.Callback<Expense>() {
                    @Override
                    public void onSuccess(Expense t) {
                        dismissProgressDialog();
                        ContabilidadViewExpenseFragment fragment = ContabilidadViewExpenseFragment.newReadOnlyInstance(t);
                        OCRFragment.this.showFragmentInMain(fragment);
                    }

                    @Override
                    public void onFailure(Throwable throwable, ApiError apiError) {
                        dismissProgressDialog();
                        showDocumentError(throwable, apiError, ocrItem);
                    }
                });
            } else if (ocrItem.getTypeOCR().equals(TypeOCR.ReceivedInvoice)) {
                // The invoice detail call takes an Invoice that carries only the id, the current
                // period and the Received type as its lookup key.
                Invoice invoice = new Invoice();
                invoice.setId(id);
                invoice.setPeriod(JalnonixApplication.getInstance().getCurrentPeriod());
                invoice.setType(Invoice.TYPES.Received);
                InvoiceService.getInvoiceDetail(invoice, new ApiCallbacks.Callback<Invoice>() {
                    @Override
                    public void onSuccess(Invoice t) {
                        dismissProgressDialog();
                        ContabilidadViewFacturaFragment fragment = ContabilidadViewFacturaFragment.newViewOnlyInstance(t);
                        OCRFragment.this.showFragmentInMain(fragment);
                    }

                    @Override
                    public void onFailure(Throwable throwable, ApiError apiError) {
                        dismissProgressDialog();
                        showDocumentError(throwable, apiError, ocrItem);
                    }
                });
            }
        } else {
            // Without an id there is nothing to fetch, so the dialog is closed and a not-found
            // message is shown.
            dismissProgressDialog();
            DialogUtils.showMessage(getString(R.string.Atencion), getString(R.string.error_not_found_id_document_ocr_row), getContext());
        }
    }

    @Override
    public void onAttachPhoto(OCRItem ocrItem) {
        selectedItem = ocrItem;
        int count = ocrItem.getDocumentAttachList().size();
        // With no attachments the user sees a message that names the created document number, and
        // no download starts.
        if (count == 0) {
            DialogUtils.showMessage(getString(R.string.Atencion), getString(R.string.error_not_have_photo_ocr_row, ocrItem.getCreatedDocumentNumber()), getContext());
        } else {
            uploadAttachments(ocrItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries only when PermissionUtils reports the permission as granted and the request code
        // is 1.
        if (PermissionUtils.onPermissionResult(getActivity(), requestCode, permissions, grantResults) && requestCode == 1) {
            onAttachPhoto(selectedItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Queries the list again with an empty query on every resume.
            presenter.submitQuery("");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller exists only after onCreateView, so state is saved only once it has been
        // created.
        if (captureController != null) {
            captureController.saveState(outState);
        }
    }

    @Override
    public void onItemUpdated(OCRItem item, int position) {
        // Copies the current list and swaps in the updated item, so submitList receives a new list
        // rather than the one it already holds; position must be inside the list, or set throws
        // IndexOutOfBoundsException.
        List<OCRItem> items = new ArrayList<>(adapter.getCurrentList());
        items.set(position, item);
        adapter.submitList(items);
        // Asks the adapter to redraw just that row after the new list is submitted.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (captureController != null) {
            captureController.restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initCaptureController();
        // Auto-open fires at most once per instance, because the flag is cleared after capture
        // starts and later view re-creations only show the list.
        if (autoOpen) {
            if (ticketMode) {
                captureController.newExpense();
            } else {
                captureController.newReceivedInvoice();
            }
            autoOpen = false;
        }
        // Binding must come before the speed dial and scroll setup below, which use the bound
        // speed dial views.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        setupSpeedDial();
        setupSpeedDialActions();
        setupScrollListener();
        presenter.attachView(this);
        return view;
    }

    private void setupScrollListener() {
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the speed
        // dial stays visible while scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    SpeedDialView dial = speedDialView;
                    // Scrolling down, where scrollY grows, hides the dial; any other change,
                    // including no vertical movement, shows it.
                    if (scrollY > oldScrollY) {
                        dial.hide();
                    } else {
                        dial.show();
                    }
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The OCR menu, including the info item, is added only while attached and when isAdded() holds.
        if (getActivity() != null && isAdded()) {
            // Inflates through the activity's menu inflater rather than the one passed in.
            getActivity().getMenuInflater().inflate(R.menu.ocr, menu);
        }
    }

    private void setupSpeedDial() {
        speedDialView.setOverlayLayout(speedDialOverlayLayout);
        // Both actions use the add icon and differ only in id, label and label background;
        // onActionSelected matches on these ids.
        addSpeedDialItem(R.id.ocr_new_ticket, R.string.propmpt_sub_button_ocr_ticket, R.color.nuevo_gasto_background, R.color.light_gray);
        addSpeedDialItem(R.id.ocr_new_factura, R.string.propmpt_sub_button_ocr_factura, R.color.fr_background, R.color.light_gray);
    }

    private void setupSpeedDialActions() {
        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {

            private Fragment resolveFragment(boolean ticketMode) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                // While the flag is false or missing, each action opens the tutorial instead of
                // starting capture.
                boolean ocrTutorialShown = preferences.getBoolean("hints:ocr_tutorial_shown", false);
                if (ocrTutorialShown) {
                    if (ticketMode) {
                        captureController.newExpense();
                    } else {
                        captureController.newReceivedInvoice();
                    }
                    // null tells the caller there is no fragment to open, because capture has
                    // already started.
                    return null;
                } else {
                    return OCRTutorialFragment.newInstance(ticketMode);
                }
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                Fragment fragment = null;
                // Any other action id leaves fragment null, which showFragment ignores.
                switch (actionItem.getId()) {
                    case R.id.ocr_new_factura:
                        fragment = resolveFragment(false);
                        break;
                    case R.id.ocr_new_ticket:
                        fragment = resolveFragment(true);
                        break;
                }
                OCRFragment.this.showFragment(fragment);

                // Returning false lets the speed dial close after the selection.
                return false;
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    private void showFragment(Fragment fragment) {
        // Nothing happens when no fragment was resolved or this fragment is detached; otherwise
        // the top back-stack entry is popped before the new fragment opens.
        if (fragment != null && isAdded()) {
            FragmentActivity activity = getActivity();
            // Works only when the host is MainActivity; with any other host the fragment is not
            // opened.
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.getSupportFragmentManager().popBackStack();
                mainActivity.openFragment(fragment);
            }
        }
    }

    private void addSpeedDialItem(@IdRes int id, @StringRes int labelRes, @ColorRes int labelBackgroundColor, @ColorRes int labelColor) {
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(id, R.drawable.ic_add)
                .setLabel(getString(labelRes))
                .setLabelBackgroundColor(ContextCompat.getColor(getContext(), labelBackgroundColor))
                .setLabelColor(ContextCompat.getColor(getContext(), labelColor))
                .create()
        );
    }

    private void showDocumentError(Throwable throwable, ApiError apiError, OCRItem ocrItem) {
        String message;
        if (apiError != null && !TextUtils.isEmpty(apiError.getErrorMessage())) {
            message = apiError.getErrorMessage();
        } else {
            message = throwable.getMessage() + "\n" + throwable.getCause();
        }
        // An AppException replaces the message with a not-found text for the related expense or
        // invoice, which names the created document number.
        if (throwable instanceof AppException) {
            if (ocrItem.getTypeOCR().equals(TypeOCR.Expense)) {
                message = getString(R.string.error_not_found_gasto_related_ocr, ocrItem.getCreatedDocumentNumber());
            } else {
                message = getString(R.string.error_not_found_factura_related_ocr, ocrItem.getCreatedDocumentNumber());
            }
        }
        DialogUtils.showMessage(getString(R.string.Atencion), message, getContext());
    }

}
