/*
 * Shows a virtual disk file list in a RecyclerView, either as a browsable folder tree with a
 * breadcrumb or, when the arguments name an invoice/expense, customer/provider, estimate or
 * delivery note, as a list tied to that one document. Folder navigation keeps currentFolder plus a
 * stack of parent folders. Entering a folder pushes onto the stack and going up pops from it, and
 * each move rebuilds the adapter and updates the breadcrumb in step. The adapter calls back into
 * this class for folder clicks, file downloads and clicks on a linked document, which is fetched
 * and then shown as a fragment or an activity. Back presses go through handleBackPress, which
 * closes an opened document first, then climbs folders, then leaves the screen.
 */
package com.jalnonix.core.ui.fragments.virtualdisk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.adapters.UserFilesRecyclerViewAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.expense.Expense;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.DeliveryNoteService;
import com.jalnonix.core.service.EntityService;
import com.jalnonix.core.service.EstimateService;
import com.jalnonix.core.service.ExpenseService;
import com.jalnonix.core.service.InvoiceService;
import com.jalnonix.core.service.VirtualDiskService;
import com.jalnonix.core.util.AttachmentUploader;
import com.jalnonix.core.util.PermissionUtils;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.ui.activities.ViewDeliveryNoteActivity;
import com.jalnonix.core.ui.activities.ViewEstimateActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.jalnonix.core.ui.fragments.contabilidad.ContabilidadViewExpenseFragment;
import com.jalnonix.core.ui.fragments.contabilidad.ContabilidadViewFacturaFragment;
import com.jalnonix.core.ui.fragments.entities.ViewEntidadFragment;
import com.jalnonix.core.ui.views.BreadcrumbView;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

import java.util.Stack;

public class UploadedListFragment extends BaseFragment implements UserFilesRecyclerViewAdapter.OnFileActionListener {


    @BindView(R.id.listado)
    RecyclerView recyclerViewListado;
    @BindView(R.id.relativeLayoutDiskFiles)
    RelativeLayout relativeLayoutDiskFiles;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;

    @BindView(R.id.background_decorator_image)
    ImageView background_decorator_image;

    @BindView(R.id.breadcrumbview)
    BreadcrumbView breadcrumbView;


    private UserFilesRecyclerViewAdapter adapter;
    private AttachmentUploader refreshHelper;
    /**
     * At most one of the four ids invoiceExpenseId, customerProviderId, estimateId and
     * deliveryNoteId is non-zero, as chosen by readArguments. When all four are zero the fragment
     * is in folder-browsing mode.
     */
    private long invoiceExpenseId;
    private long customerProviderId;
    private boolean isFromExpense;
    private long estimateId;
    private long deliveryNoteId;
    private boolean hasOrigin;
    /**
     * Set once a linked document is shown as a fragment in the main area, so the next back press
     * closes that document instead of moving through folders.
     */
    private boolean returnedFromDocument;

    /**
     * Null at the root.
     */
    private VirtualDiskFile currentFolder;
    /**
     * Holds the folder that was current before each enter, so the bottom entry is null for the
     * root and size() equals the folder depth.
     */
    private Stack<VirtualDiskFile> folderStack;



    //region Methods for document navigation
    private void showDeliveryNote(Long id) {
        DeliveryNoteService.fetchDeliveryNote(id, new ApiCallbacks.Callback<DeliveryNote>() {
            @Override
            public void onSuccess(DeliveryNote deliveryNote) {
                showLoading(false);
                // Estimates and delivery notes open in their own activity, so returnedFromDocument
                // is left unchanged here.
                Intent i = ViewDeliveryNoteActivity.buildIntent(getContext(), deliveryNote);
                startActivity(i);
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                showError(t, apiError);
            }
        });
    }

    private void showEntity(Long id) {
        EntityService.fetchEntity(id, new ApiCallbacks.Callback<Entity>() {
            @Override
            public void onSuccess(Entity entity) {
                showLoading(false);
                Fragment frag = ViewEntidadFragment.createFragment(entity);
                showFragmentInMain(frag, "FRAGMENT_TAG_DISCO_VIRTUAL_DOC_ADJUNTO");
                returnedFromDocument = true;
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                showError(t, apiError);
            }
        });
    }

    private void showEstimate(Long id) {
        EstimateService.fetchEstimate(id, new ApiCallbacks.Callback<Estimate>() {
            @Override
            public void onSuccess(Estimate estimate) {
                showLoading(false);
                Intent i = ViewEstimateActivity.buildIntent(getContext(), estimate);
                startActivity(i);
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                showError(t, apiError);
            }
        });
    }

    private void showExpense(Long id) {
        ExpenseService.fetchExpenseById(id, new ApiCallbacks.Callback<Expense>() {
            @Override
            public void onSuccess(Expense expense) {
                showLoading(false);
                Fragment frag = ContabilidadViewExpenseFragment.newInstance(expense);
                showFragmentInMain(frag, "FRAGMENT_TAG_DISCO_VIRTUAL_DOC_ADJUNTO");
                returnedFromDocument = true;
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                showError(t, apiError);
            }
        });
    }

    private void showInvoice(Long id) {
        InvoiceService.getInvoice(id, new ApiCallbacks.Callback<Invoice>() {
            @Override
            public void onSuccess(Invoice invoice) {
                showLoading(false);
                Fragment frag = ContabilidadViewFacturaFragment.newInstance(invoice);
                showFragmentInMain(frag, "FRAGMENT_TAG_DISCO_VIRTUAL_DOC_ADJUNTO");
                returnedFromDocument = true;
            }

            @Override
            public void onFailure(Throwable t, ApiError apiError) {
                showError(t, apiError);
            }
        });
    }
    //endregion

    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        // The swipe layout is used only in folder-browsing mode; any document id selects the
        // non-swipe variant.
        int layoutId = customerProviderId == 0 && invoiceExpenseId == 0 && estimateId == 0 && deliveryNoteId == 0
                ? R.layout.fragment_backgroundimage_list : R.layout.fragment_backgroundimage_list_not_swipe;
        return inflater.inflate(layoutId, container, false);
    }

    private boolean isAtRoot() {
        // At depth 1 the stack holds [null] and currentFolder is the entered folder, so the stack
        // check is what detects the root.
        return currentFolder == null || folderStack.empty();
    }

    void refreshList() {
        setupAdapter();
    }

    private void navigateToLevel(int level, String title) {

        // Pops until the stack size equals level. For example, at size 3 with level 1, goUp runs
        // twice; a level at or above the current size does nothing. Each goUp rebuilds the
        // adapter.
        int currentLevel = folderStack.size();
        while (currentLevel > level) {
            goUp();
            currentLevel--;
        }

    }

    private void readArguments() {
        if (getArguments() != null) {
            // Bundle.getLong returns 0 for a missing key, so absent ids read as 0.
            long invoiceExpenseIdArg = getArguments().getLong("ID_INVOICE_EXPENSE");
            long customerProviderIdArg = getArguments().getLong("ID_CUSTOMER_PROVIDER");
            long estimateIdArg = getArguments().getLong("ID_ESTIMATE");
            long deliveryNoteIdArg = getArguments().getLong("ID_DELIVERY_NOTE");
            // Only the first non-zero id is kept, in this order of priority. For example, with
            // ID_ESTIMATE=5 and ID_DELIVERY_NOTE=9, only estimateId becomes 5.
            if (invoiceExpenseIdArg != 0) {
                this.invoiceExpenseId = invoiceExpenseIdArg;
                isFromExpense = getArguments().getBoolean("IS_FROM_EXPENSE");
            } else if (customerProviderIdArg != 0) {
                this.customerProviderId = customerProviderIdArg;
            } else if (estimateIdArg != 0) {
                this.estimateId = estimateIdArg;
            } else if (deliveryNoteIdArg != 0) {
                this.deliveryNoteId = deliveryNoteIdArg;
            }

            // True if any argument id is non-zero, including an id that was skipped above; when
            // true, onCreateView sets up no upload refresh helper.
            hasOrigin = invoiceExpenseId != 0 || customerProviderIdArg != 0 || estimateIdArg != 0 || deliveryNoteIdArg != 0;
        }
    }

    private void goUp() {
        if (!folderStack.empty()) {
            // The popped entry is the parent, or null at the root, which setupAdapter then lists.
            currentFolder = folderStack.pop();
            setupAdapter();
            breadcrumbView.popSection();
        }
    }

    /**
     * If no user is logged in, no views are configured, but onActivityCreated still builds
     * the adapter.
     */
    private void setupViews() {
        if (!application.isLoggedIn()) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        if (swipe_refresh_layout != null) {
            // The swipe view is bound as optional, so it is only configured when the layout
            // provides it. A pull to refresh rebuilds the whole adapter.
            swipe_refresh_layout.setRefreshing(true);
            swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setupAdapter();
                }

            });
            swipe_refresh_layout.setColorSchemeColors(Color.RED, Color.BLACK, Color.GREEN, Color.CYAN, Color.BLUE);
        }

        background_decorator_image.setBackgroundResource(R.drawable.files_gray_256);

        recyclerViewListado.setBackgroundColor(Color.TRANSPARENT);

        if (invoiceExpenseId == 0 && customerProviderId == 0 && estimateId == 0 && deliveryNoteId == 0) {
            breadcrumbView.setOnSectionClickListener((level, title) -> navigateToLevel(level, title));
            if (breadcrumbView == null) {
                breadcrumbView.pushSection(null);
            }
        } else {
            // In document mode the list is shown without breadcrumb or background image, and
            // nested scrolling is turned off.
            ViewCompat.setNestedScrollingEnabled(recyclerViewListado, false);
            breadcrumbView.setVisibility(View.GONE);
            background_decorator_image.setVisibility(View.GONE);
        }
    }

    /**
     * True after a download started from a list row, so onResume redraws the list once the user
     * comes back.
     */
    private boolean pendingAdapterRefresh = false;

    private VirtualDiskFile pendingFile; // pour stocker le fichier en attente de permission

    private void openFile(VirtualDiskFile file, int position) {
        // Passing -1 (the retry after a permission grant) clears the flag, so no redraw is
        // scheduled for that path.
        pendingAdapterRefresh = position != -1;
        if (PermissionUtils.hasStoragePermission(getContext())) {
            VirtualDiskService.downloadFile(file, getContext());
        } else {
            pendingFile = file;  // stockage du fichier cliqué
            // The download resumes in onRequestPermissionsResult using pendingFile.
            PermissionUtils.requestStoragePermissionFromFragment(this);
        }
    }

    private void enterFolder(VirtualDiskFile folder) {
        // Items that are not folders are ignored here; files go through the download listener
        // instead.
        if (folder.getFileType() == VirtualDiskFile.TYPE.Folder) {
            Timber.d("processItemClick: Entering folder " + folder.getFilename());
            // Sauvegarder le dossier actuel dans la pile
            folderStack.push(currentFolder);
            // Naviguer dans le nouveau dossier
            currentFolder = folder;
            // Must run after currentFolder is reassigned, because the adapter is built from
            // currentFolder.
            setupAdapter();
            breadcrumbView.pushSection(folder.getFilename());
        }
    }

    private void showError(Throwable t, ApiError apiError) {
        showLoading(false);
        // Prefers the server's error message and falls back to the throwable's message; it also
        // clears the loading state so that every failure path ends the spinner.
        String message = apiError != null ? apiError.getErrorMessage() : t.getMessage();
        showError(getString(R.string.Atencion), message);
    }

    /**
     * Callback appelé quand l'utilisateur clique sur un élément de la liste.
     *
     * Si l'élément est un dossier, on navigue dedans.
     */
    @Override
    public void onItemClick(VirtualDiskFile virtualDiskFile, int position) {
        // On ne gère ici que la navigation entre dossiers
        if (virtualDiskFile instanceof VirtualDiskFile) {
            enterFolder(virtualDiskFile);
        }
    }


    /**
     * Retourne le dossier courant (peut être null si on est à la racine)
     * @return le dossier actuel ou null si on est à la racine
     */
    public VirtualDiskFile getCurrentFolder() {
        return currentFolder;
    }

    /**
     * Retourne le dossier cible pour l'upload de fichiers
     * Peut retourner null si on est à la racine ou dans un dossier système
     * @return le dossier cible pour l'upload ou null si l'upload n'est pas autorisé ici
     */
    public VirtualDiskFile getUploadTargetFolder() {
        // À la racine, pas de dossier cible
        if (currentFolder == null) {
            return null;
        }
        // Si on est dans un dossier système, l'upload n'est pas autorisé
        if (currentFolder.isSystemFolder()) {
            return null;
        }
        // Sinon, on peut uploader dans le dossier courant
        return currentFolder;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.onPermissionResult(getActivity(), requestCode, permissions, grantResults)) {
            // Only a result that PermissionUtils accepts retries the stored file; the -1 position
            // means no list redraw is queued.
            openFile(pendingFile, -1);
            pendingFile = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingAdapterRefresh) {
            adapter.notifyDataSetChanged(); // Rafraîchir après retour d'un fichier
            pendingAdapterRefresh = false;
        }
    }

    /**
     * Gère le bouton retour : ferme le document ouvert, quitte l'écran à la racine
     * ou remonte au dossier parent.
     * Retourne false seulement quand on est remonté au dossier parent.
     */
    boolean handleBackPress() {
        boolean atRoot = isAtRoot();
        if (returnedFromDocument) {
            // On revient d'un document
            callHostBack();
            // Stays true while a fragment with the document tag is still found, so several
            // documents opened in a row each need one back press.
            returnedFromDocument = getHostActivity() != null &&
                    getHostActivity().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_DISCO_VIRTUAL_DOC_ADJUNTO") != null;
            return true;
        } else if (atRoot) {
            exitScreen(); // On est à la racine
            return true;
        } else {
            goUp(); // On remonte au parent
            return false;
        }


    }

    /**
     * Force le rafraîchissement de la liste des fichiers
     */
    public void reloadList() {
        setupAdapter();
    }

    @Override
    public void onDependencyClick(Long id, VirtualDiskFile.DEPENDENCY_TYPE type) {
        // Loading is switched on here and switched off by each show method on success, or by
        // showError on failure.
        showLoading(true);
        if (type == VirtualDiskFile.DEPENDENCY_TYPE.Invoice) {
            showInvoice(id);
        } else if (type == VirtualDiskFile.DEPENDENCY_TYPE.Expense) {
            showExpense(id);
        } else if (type == VirtualDiskFile.DEPENDENCY_TYPE.Presupuesto) {
            showEstimate(id);
        } else if (type == VirtualDiskFile.DEPENDENCY_TYPE.DeliveryNote) {
            showDeliveryNote(id);
        } else if (type == VirtualDiskFile.DEPENDENCY_TYPE.Entity) {
            showEntity(id);
        } else {
            // Unknown dependency types end loading at once and show a message instead of fetching.
            showLoading(false);
            DialogUtils.showMessage(getString(R.string.Atencion), getString(R.string.message_cant_detect_type_document_virtual_disk), getContext());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be configured before the adapter, which receives the bound list and swipe
        // views.
        setupViews();
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when the view is recreated, so this block runs once per instance:
        // arguments, the folder stack, bindings and the root breadcrumb section are set up only
        // the first time, and the folder position survives.
        if (rootView == null) {
            readArguments();

            rootView = inflateView(inflater, container);

            appContext = rootView.getContext();

            folderStack = new Stack<>();
            ButterKnife.bind(this, rootView);
            // The root section, pushed once like the folder stack is made once.
            breadcrumbView.pushSection(null);

            // Pas de séparateur après le dernier élément
            recyclerViewListado.addItemDecoration(new DividerItemDecoration(hostContext, DividerItemDecoration.VERTICAL) {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // With 5 items, position 4 gets an empty offset rectangle while positions 0 to
                    // 3 use the divider's normal offset.
                    int viewAdapterPosition = parent.getChildAdapterPosition(view);
                    if (viewAdapterPosition == state.getItemCount() - 1) {
                        outRect.setEmpty();
                    } else super.getItemOffsets(outRect, view, parent, state);
                }
            });


            // The upload helper is used only in folder mode; each upload it reports rebuilds the
            // list.
            if (!hasOrigin) {
                // Rafraîchir la liste quand le helper le signale
                refreshHelper = new AttachmentUploader();
                refreshHelper.attach(appContext);
                refreshHelper.setUploadListener(() -> refreshList());
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshHelper != null) {
            // refreshHelper is null in document mode, hence the check.
            refreshHelper.release();
        }
    }

    public void setupAdapter() {

        if (adapter != null) {
            // The old adapter is detached before it is replaced, so it no longer calls back into
            // this fragment.
            adapter.detachListener();
        }
        this.recyclerViewListado.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is rebuilt with the current folder and document ids rather than updated, so
        // each navigation step or refresh starts from a fresh adapter and layout manager.
        adapter = new UserFilesRecyclerViewAdapter(application, this, recyclerViewListado, relativeLayoutDiskFiles, swipe_refresh_layout, currentFolder,
                invoiceExpenseId, isFromExpense, customerProviderId, estimateId, deliveryNoteId, this);
        this.recyclerViewListado.setAdapter(adapter);
        adapter.refresh();

        // Initialiser le callback de téléchargement
        adapter.setOnFileDownloadListener(new UserFilesRecyclerViewAdapter.OnFileDownloadListener() {
            @Override
            public void onDownload(VirtualDiskFile virtualDiskFile, int position) {
                openFile(virtualDiskFile, position);
            }
        });
    }

}
