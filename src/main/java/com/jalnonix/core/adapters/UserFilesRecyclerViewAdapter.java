/*
 * RecyclerView adapter that lists virtual-disk files page by page and renders each one as a row. A
 * row shows the name, size and date, a type icon, a certification badge, delete and download
 * buttons and an optional linked-document label. loadPage picks a listing request from the
 * constructor's ids and folder, and a PageLoadCallback appends the results to the shared files
 * list. That callback also adds or removes a load-more button in the given container. Deletion
 * goes through a confirm dialog, the delete service and removal from the list, while downloads and
 * item or dependency clicks are passed to listeners.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.virtualdisk.VirtualDiskFile;
import com.jalnonix.core.dates.ApiErrorParser;
import com.jalnonix.core.dates.DateParser;
import com.jalnonix.core.imaging.PicassoHolder;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.VirtualDiskService;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.presenters.FileIconUtils;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.v2msoft.jalnonix.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UserFilesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the single placeholder row, chosen in getItemViewType.
     */
    private final int typeEmpty = 0;
    private final int typeItem = 1;
    /**
     * Only read when folderId is non-zero, where it selects listRecentFrom over listTrashFrom.
     */
    private boolean searchFlag;
    private long invoiceId;
    private long expenseId;
    private long entityId;
    private ViewGroup container;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private JalnonixApplication application;
    /**
     * Package-private so that PageLoadCallback can ask whether the current folder is a system
     * folder.
     */
    VirtualDiskFile folder;
    private long folderId;
    /**
     * Shared with PageLoadCallback, which appends each page here. It can also hold a placeholder
     * entry with no data after an empty or failed page.
     */
    List<VirtualDiskFile> files = new ArrayList<>();
    BaseFragment fragment;
    /**
     * Created once in the constructor and shown or hidden by adding it to or removing it from
     * container.
     */
    private Button loadMoreButton;
    /**
     * Row clicks check this for null. Dependency-label taps call it directly, so it must be set
     * wherever linked-document labels can appear.
     */
    private OnFileActionListener actionListener;
    /**
     * Set by setOnFileDownloadListener and cleared by detachListener. notifyDownload does nothing
     * while it is null.
     */
    private OnFileDownloadListener listener;

    /**
     * Stores the selectors that fetchFiles and onCreateViewHolder read and builds the load-more
     * button. No page is requested until loadPage or refresh is called.
     */
    public UserFilesRecyclerViewAdapter(JalnonixApplication app,
                                 BaseFragment fragment,
                                 RecyclerView recyclerView,
                                 ViewGroup container,
                                 SwipeRefreshLayout swipeRefreshLayout,
                                 VirtualDiskFile folder,
                                 long folderId,
                                 boolean searchFlag,
                                 long invoiceId,
                                 long expenseId,
                                 long entityId,
                                 OnFileActionListener actionListener) {
        this.fragment = fragment;
        this.application = app;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.container = container;
        this.folder = folder;
        this.folderId = folderId;
        this.searchFlag = searchFlag;
        this.invoiceId = invoiceId;
        this.expenseId = expenseId;
        this.entityId = entityId;
        this.actionListener = actionListener;
        createLoadMoreButton();
    }

    /**
     * The index works as an item offset. A first call with 0 that returns 50 files makes the
     * load-more click request 50, then 100. Results are appended to files, and nothing here
     * empties the list first. The PageLoadCallback turns the loading indicator off when the
     * request reports back.
     */
    final void loadPage(int pageIndex) {
        try {
            setLoading(true);
            fetchFiles(new PageLoadCallback(UserFilesRecyclerViewAdapter.this, pageIndex), pageIndex);
        } catch (Exception e) {
            setLoading(false);
            DialogUtils.showMessage(getContext().getString(R.string.Atencion),
                    getContext().getString(R.string.error_inesperado) + " " + e.getMessage(),
                    fragment.getHostActivity());
        }
    }

    /**
     * Deletion is offered when neither certification flag is set, or when the dependency type says
     * a certified file's original document was removed. In every other case only the cannot-delete
     * message is shown.
     */
    private void confirmDelete(final VirtualDiskFile file) {

        if (!(file.getAeatApproved() || file.getAeatApprovedOriginal()) || file.getDependencyType() == VirtualDiskFile.DEPENDENCY_TYPE.DocumentCertificationRemovedRelatedDocument) {
            String message = getContext().getString(R.string.Estas_seguro_eliminar_user_file_forever);
            // With both conditions met (certified and original removed), the dialog uses the
            // certification warning text instead of the generic forever-delete question.
            if (file.getAeatApproved() || file.getAeatApprovedOriginal()) {
                if (file.getDependencyType() == VirtualDiskFile.DEPENDENCY_TYPE.DocumentCertificationRemovedRelatedDocument) {
                    // El fichero esta certificado pero ha sido eliminado el documento original
                    // Informamos de si esta seguro de eliminar el archivo
                    message = getContext().getString(R.string.Disk_aeat_warning_delete_file);
                }
            }

            DialogUtils.showDialog(getContext().getString(R.string.Atencion),
                    message,
                    fragment.getHostActivity(),
                    getContext().getString(R.string.Aceptar),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Loading is switched on before the service call, and both callback
                            // outcomes switch it off again.
                            setLoading(true);

                            VirtualDiskService.deleteFile(file, new ApiCallbacks.Callback<Long>() {
                                @Override
                                public void onSuccess(Long aLong) {
                                    setLoading(false);
                                    fragment.showMessage(getContext().getString(R.string.Fichero_eliminado_correctamente));

                                    // Eliminamos la foto que tenemos guardada localmente si la hubiera
                                    removePhotoPath(file.getId(), getContext());

                                    // The list is changed only after the server confirms the
                                    // delete, followed by a full rebind.
                                    files.remove(file);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(Throwable t, ApiError apiError) {
                                    setLoading(false);
                                    fragment.showMessage(t.getMessage());
                                }

                                // Removes the locally stored photo entry, whose key is "PHOTO"
                                // followed by the id, so id 42 gives "PHOTO42". apply writes the
                                // change asynchronously.
                                private void removePhotoPath(Long id, Context c) {
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
                                    editor.remove("PHOTO" + id).apply();
                                }
                            });
                        }
                    },
                    getContext().getString(R.string.Cancelar),
                    null);
        } else {
            DialogUtils.showMessage(getContext().getString(R.string.Atencion),
                    getContext().getString(R.string.Disk_aeat_file_cant_be_deleted),
                    fragment.getHostActivity());
        }
    }


    /**
     * Always passes 0 as the position, not the row's index.
     */
    private void notifyDownload(VirtualDiskFile file) {
        if (listener != null) {
            listener.onDownload(file, 0);
        }
    }

    /**
     * Returns the application context, not an activity. Dialogs are therefore given the fragment's
     * host activity separately.
     */
    final Context getContext() {
        return JalnonixApplication.getInstance().getApplicationContext();
    }

    // Picks the listing that matches the first non-zero id, falling back to the folder contents
    private void fetchFiles(ApiCallbacks.Callback<List<VirtualDiskFile>> callback, long pageIndex) {

        // folderId takes precedence over every other id. For example, with folderId 5 and
        // invoiceId 7 the folder listing is requested and the invoice is ignored.
        if (folderId != 0) {
            if (this.searchFlag) {
                VirtualDiskService.listRecentFrom(callback, folderId, pageIndex);
            } else {
                VirtualDiskService.listTrashFrom(callback, folderId, pageIndex);
            }
        } else if (invoiceId != 0) {
            VirtualDiskService.listChildrenFrom(callback, invoiceId, pageIndex);
        } else if (expenseId != 0) {
            VirtualDiskService.listDeletedFrom(callback, expenseId, pageIndex);
        } else if (entityId != 0) {
            VirtualDiskService.listFilesFrom(callback, entityId, pageIndex);
        } else if (folder == null) {
            VirtualDiskService.listFiles(callback, pageIndex);
        } else {
            VirtualDiskService.listFolder(folder, pageIndex, callback);
        }
    }

    /**
     * The button fills the width and carries an align-to-bottom rule, which only takes effect when
     * container is a RelativeLayout. It has no click listener until the first page loads
     * successfully.
     */
    private void createLoadMoreButton() {
        loadMoreButton = new Button(getContext());

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loadMoreButton.setLayoutParams(relativeParams);

        loadMoreButton.setText(getContext().getText(R.string.Cargar_mas_resultados));
    }

    protected void setLoadMoreListener(View.OnClickListener onClickListener) {
        loadMoreButton.setOnClickListener(onClickListener);
    }

    /**
     * Visibility is handled through the view tree rather than setVisibility. Removing a view that
     * is not a child does nothing, but adding one that is already attached throws, so callers
     * remove the button before showing it.
     */
    protected void setLoadMoreVisible(boolean value) {
        if (!value) {
            container.removeView(loadMoreButton);
        } else {
            container.addView(loadMoreButton);
        }
    }

    public void detachListener() {
        this.listener = null;
    }

    /**
     * For a LinearLayoutManager, returns the first completely visible row, or -1 if there is none.
     * Any other layout manager also gives -1.
     */
    protected int getFirstVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        else
            return -1;
    }

    /**
     * Requests offset 0 again, and the results are appended to the current list.
     */
    public void refresh() {
        loadPage(0);
    }

    /**
     * Expects a layout manager to be set on recyclerView.
     */
    protected void scrollToPosition(int position) {
        recyclerView.getLayoutManager().scrollToPosition(position);
    }

    public void setOnFileDownloadListener(OnFileDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the swipe-refresh spinner when one was given, and otherwise the fragment's own loading
     * indicator.
     */
    protected void setLoading(boolean value) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(value);
        } else {
            fragment.showLoading(value);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The empty row is used only when the list holds exactly one entry and its id is null.
        // With more entries, every row, placeholders included, gets the item type.
        return files.size() == 1 && files.get(0).getId() == null ? typeEmpty : typeItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // EmptyViewHolder rows have nothing to bind.
        if (holder instanceof ViewHolderRecyclerView) {
            final VirtualDiskFile file = files.get(position);
            final ViewHolderRecyclerView viewHolderRecyclerView = (ViewHolderRecyclerView) holder;

            viewHolderRecyclerView.bind(file);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layout;
        if (viewType == typeEmpty) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_row_empty, parent, false);
            return new EmptyViewHolder(itemView);
        }

        // Comprobamos si es el listado inicial de la opcion del Menu
        // o si es cuando se seleccionar un documento en el listado
        // El listado inicial tiene un longitn activo que es id 0
        if (this.invoiceId == 0 && this.folderId == 0 && this.expenseId == 0 && this.entityId == 0) {
            layout = R.layout.user_file_row;
        } else {
            layout = R.layout.user_file_row_attach_documents;
        }
        View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ViewHolderRecyclerView(itemView);
    }

    /**
     * Holds one file row. Butter Knife fills the annotated fields through the generated binding in
     * the constructor, and bind passes the work to bindFile and bindDetails.
     */
    protected class ViewHolderRecyclerView extends RecyclerView.ViewHolder {
        @BindView(R.id.nombre)
        TextView nombre;
        @BindView(R.id.fecha)
        TextView fecha;
        @BindView(R.id.size)
        TextView size;
        @BindView(R.id.document_type)
        ImageView type;

        @BindView(R.id.delete_item)
        ImageButton delete_item;

        @BindView(R.id.download_item)
        ImageButton download_item;

        @BindView(R.id.aeat_certified)
        ImageView aeat_certified;

        /**
         * These views exist only in some row layouts, so every use checks for null first or relies
         * on the label view being present.
         */
        @Nullable
        @BindView(R.id.textViewDocuAsociado)
        TextView textViewDocuAsociado;

        @Nullable
        @BindView(R.id.imageViewDocum)
        ImageView imageViewDocum;

        public ViewHolderRecyclerView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The position is read when the row is tapped, not when it is bound, so it matches the
            // current list after items are removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemClick(files.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }

        @SuppressWarnings("CloneArray")
        private String formatSize(double n) {
            int i = 0;
            List sizes = Arrays.asList(AppConstants.sizeUnits.clone());
            while (n > 1024) {
                n = n / 1024.0;
                i++;
            }
            return String.format("%4.2f %s", n, sizes.get(i));
        }

        /**
         * Listeners are replaced on every bind, so a recycled row acts on the file it is showing
         * now. The name is set right away so that its line count is available in the posted
         * runnable.
         */
        private void bindFile(final VirtualDiskFile file, final ViewHolderRecyclerView holder) {
            holder.delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(file);
                }
            });

            holder.download_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDownload(file);
                }
            });

            holder.nombre.setText(file.getDisplayFullFilename());
            bindDetails(holder, file);
        }


        private void bindDetails(final ViewHolderRecyclerView holder, final VirtualDiskFile file) {

            // Runs later on the UI thread, after nombre has been laid out, and works on the file
            // captured in this call.
            holder.nombre.post(new Runnable() {
                @Override
                public void run() {
                    // The API date is parsed and then formatted for display by the application.
                    Date date = ApiErrorParser.parseDate(file.getDate());
                    String formattedDate = application.formatDisplayDate(date);
                    VirtualDiskFile.TYPE fileType = file.getFileType();
                    int lines = holder.nombre.getLineCount();
                    if (file.getDisplayFullFilename().contains("JPEG")) {
                        Timber.d("Lines: " + lines);
                    }
                    // Folders show only the date. Files show "size - date" in fecha, and the size
                    // view hidden here is made visible again in the non-folder branch below.
                    if (fileType == VirtualDiskFile.TYPE.Folder) {
                        holder.fecha.setText(formattedDate);
                    } else {
                        String fileSize = formatSize(file.getSize());
                        String sizeAndDate = fileSize + " - " + formattedDate;
                        holder.fecha.setText(sizeAndDate);
                        holder.size.setVisibility(View.GONE);
                    }

                    if (file.getFileType() == VirtualDiskFile.TYPE.Folder) {
                        holder.size.setVisibility(View.GONE);
                        holder.download_item.setVisibility(View.GONE);
                        int folderIconResource;
                        // System folders get their own icon and lose the delete button, while user
                        // folders keep it.
                        if (file.isSystemFolder()) {
                            folderIconResource = R.drawable.folder_vector;
                            holder.delete_item.setVisibility(View.GONE);
                        } else {
                            folderIconResource = R.drawable.normal_folder_vector;
                            holder.delete_item.setVisibility(View.VISIBLE);
                        }

                        holder.aeat_certified.setVisibility(View.GONE);

                        Context context = getContext();
                        // The folder icon is a vector resource, so it is loaded through
                        // VectorDrawableCompat.
                        VectorDrawableCompat certifiedDrawable = VectorDrawableCompat.create(context.getResources(), folderIconResource, null);
                        holder.type.setImageDrawable(certifiedDrawable);


                        showFileIcon();
                    } else {
                        holder.size.setVisibility(View.VISIBLE);

                        // This only controls whether the button is visible. confirmDelete runs its
                        // own certification check and can still refuse the delete.
                        if (file.getAeatApprovedOriginal()
                                || file.getAeatApproved()
                                || file.getCanBeModified()) {
                            holder.delete_item.setVisibility(View.VISIBLE);
                        } else {
                            holder.delete_item.setVisibility(View.GONE);
                        }

                        JalnonixApplication application = JalnonixApplication.getInstance();

                        // The badge needs all three: the file is certified, the domain
                        // configuration enables certification, and the compile-time feature flag
                        // is on.
                        if ((file.getAeatApproved() || file.getAeatApprovedOriginal()) && application.getDomainConfiguration().isAeatCertificationEnabled() && FeatureFlags.AEAT_CERTIFICATION_ENABLED) {
                            holder.aeat_certified.setVisibility(View.VISIBLE);
                        } else {
                            holder.aeat_certified.setVisibility(View.GONE);
                        }


                        holder.download_item.setVisibility(View.VISIBLE);
                        // A result of -1 leaves the icon view untouched and skips showFileIcon.
                        int fileResource = FileIconUtils.getFileIconResource(file.getDisplayFullFilename(), String.valueOf(file.getId()), holder.type);
                        if (fileResource != -1) {
                            holder.type.setImageResource(fileResource);

                            showFileIcon();
                        }

                    }

                    // Both optional views are reset to hidden on every bind so that a recycled row
                    // does not keep a previous file's label. bindDependencyLabel may show them
                    // again.
                    if (holder.textViewDocuAsociado != null) {
                        holder.textViewDocuAsociado.setVisibility(View.GONE);
                        holder.textViewDocuAsociado.setOnClickListener(null);
                    }
                    if (holder.imageViewDocum != null) {
                        holder.imageViewDocum.setVisibility(View.GONE);
                    }

                    // System folders show no date and never get a linked-document label. Other
                    // items get one only when their dependency type can be linked.
                    if (file.isSystemFolder()) {
                        holder.fecha.setVisibility(View.GONE);
                    } else {
                        holder.fecha.setVisibility(View.VISIBLE);

                        if (isLinkable(file.getDependencyType())) {
                            bindDependencyLabel();
                        }
                    }
                }


                // Tries the dependency number first, then the dependency date, then the generic
                // text. A date that fails to parse also falls back to the generic text.
                private String dependencyLabel(VirtualDiskFile file) {
                    String noAssociated = null;
                    try {
                        if (!TextUtils.isEmpty(file.getDependencyNumber())) {
                            noAssociated = getContext().getResources().getString(R.string.gasto_asociado_disk, file.getDependencyNumber());
                        } else if (!TextUtils.isEmpty(file.getDependencyDate())) {
                            noAssociated = getContext().getResources().getString(R.string.gasto_asociado_date_disk, DateParser.format(DateParser.parse(file.getDependencyDate())));
                        } else {
                            noAssociated = getContext().getResources().getString(R.string.gasto_asociado_empty_disk);
                        }

                    } catch (DateParser.DateParseException e) {
                        noAssociated = getContext().getResources().getString(R.string.gasto_asociado_empty_disk);
                    }
                    return noAssociated;
                }

                // Returns true for Invoice, Expense, Presupuesto, DeliveryNote and Entity, and
                // false for null or any other type.
                private boolean isLinkable(VirtualDiskFile.DEPENDENCY_TYPE type) {
                    if (type == null) return false;
                    boolean linkable = false;

                    if (VirtualDiskFile.DEPENDENCY_TYPE.Invoice == type
                            || VirtualDiskFile.DEPENDENCY_TYPE.Expense == type
                            || VirtualDiskFile.DEPENDENCY_TYPE.Presupuesto == type
                            || VirtualDiskFile.DEPENDENCY_TYPE.DeliveryNote == type
                            || VirtualDiskFile.DEPENDENCY_TYPE.Entity == type) {
                        linkable = true;
                    }

                    return linkable;
                }

                // The view argument is not used. Only the dependency id and type reach the
                // listener.
                private void openDependency(VirtualDiskFile file, View view) {
                    actionListener.onDependencyClick(file.getDependencyId(), file.getDependencyType());
                }

                // Uses the label view of this holder. The label is shown only for files whose id
                // is not 0 and whose dependency is not the removed-original certification case,
                // and it is hidden otherwise.
                private void bindDependencyLabel() {
                    if (textViewDocuAsociado != null) {
                        if (file.getId() != 0 && file.getDependencyType() != VirtualDiskFile.DEPENDENCY_TYPE.DocumentCertificationRemovedRelatedDocument) {
                            textViewDocuAsociado.setVisibility(View.VISIBLE);

                            if (getContext() == null) {
                                return;
                            }

                            bindDependencyText(file);
                            textViewDocuAsociado.setOnClickListener(view -> openDependency(file, view));
                        } else {
                            textViewDocuAsociado.setVisibility(View.GONE);
                        }
                    }
                }

                // Cancels any pending Picasso load into the icon view, so a late image from an
                // earlier bind cannot replace the icon just set, and then shows the view.
                private void showFileIcon() {
                    PicassoHolder.getPicasso().cancelRequest(holder.type);
                    holder.type.setVisibility(View.VISIBLE);
                }

                // For Invoice and Entity the dependency subtype must not be null, because
                // contentEquals is called on it. An Amortized invoice reuses the received-invoice
                // text, and an unknown invoice subtype falls back to the filename. The default
                // branch sets no icon, so the icon view ends up hidden.
                private void bindDependencyText(VirtualDiskFile file) {
                    String text;
                    Drawable iconDrawable = null;

                    if (file.getDependencyType() == VirtualDiskFile.DEPENDENCY_TYPE.Invoice) {
                        if (file.getDependencySubType().contentEquals("Issued")) {
                            text = getContext().getResources().getString(R.string.factura_emitida_asociada_disk, file.getDependencyNumber());
                        } else if (file.getDependencySubType().contentEquals("Received")) {
                            text = getContext().getResources().getString(R.string.factura_recibida_asociada_disk, file.getDependencyNumber());
                        } else if (file.getDependencySubType().contentEquals("Amortized")) {
                            text = getContext().getResources().getString(R.string.factura_recibida_asociada_disk, file.getDependencyNumber());
                        } else {
                            text = getContext().getResources().getString(R.string.factura_asociada_disk, file.getFilename());
                        }

                        iconDrawable = getContext().getDrawable(R.drawable.circle_invoicing_file);
                    } else if (file.getDependencyType() == VirtualDiskFile.DEPENDENCY_TYPE.Expense) {
                        // Gasto
                        text = dependencyLabel(file);

                        iconDrawable = getContext().getDrawable(R.drawable.circle_invoicing_file);
                    } else if (file.getDependencyType() == VirtualDiskFile.DEPENDENCY_TYPE.Presupuesto) {
                        text = getContext().getResources().getString(R.string.presupuesto_asociado_disk, file.getDependencyNumber());

                        // Presupuesto
                        iconDrawable = getContext().getDrawable(R.drawable.circle_estimate_file);
                    } else if (file.getDependencyType() == VirtualDiskFile.DEPENDENCY_TYPE.DeliveryNote) {
                        text = getContext().getResources().getString(R.string.albaran_asociado_disk, file.getDependencyNumber());

                        // Albarán
                        iconDrawable = getContext().getDrawable(R.drawable.circle_delivery_note_file);
                    } else if (file.getDependencyType() == VirtualDiskFile.DEPENDENCY_TYPE.Entity) {
                        //Entidad
                        if (file.getDependencySubType().contentEquals("Target")) {
                            text = getContext().getResources().getString(R.string.cliente_asociado_disk, file.getDependencyNumber());
                        } else if (file.getDependencySubType().contentEquals("Issuer")) {
                            text = getContext().getResources().getString(R.string.provider_asociado_disk, file.getDependencyNumber());
                        } else {
                            text = getContext().getResources().getString(R.string.entidad_asociado_disk, file.getDependencyNumber());
                        }

                        iconDrawable = getContext().getDrawable(R.drawable.circle_contacts_file);
                    } else {
                        // Por defecto
                        text = getContext().getResources().getString(R.string.documento_asociado_disk, file.getFilename());
                    }

                    SpannableString ss = new SpannableString(text);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    // The whole label is underlined so that it reads as a link, since tapping it
                    // opens the dependency.
                    ss.setSpan(underlineSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textViewDocuAsociado.setText(ss);

                    if (iconDrawable != null) {
                        // imageViewDocum is used without a null check, so any layout that has
                        // textViewDocuAsociado must also have this view.
                        imageViewDocum.setImageDrawable(iconDrawable);
                        imageViewDocum.setVisibility(View.VISIBLE);
                    } else {
                        imageViewDocum.setVisibility(View.GONE);
                    }
                }
            });
        }

        protected void bind(VirtualDiskFile file) {
            bindFile(file, this);
        }
    }

    /**
     * Row for the placeholder entry, inflated from layout_row_empty and left as it is.
     */
    protected class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * notifyDownload passes 0 as the position.
     */
    public interface OnFileDownloadListener {
        void onDownload(VirtualDiskFile file, int position);
    }

    /**
     * onItemClick receives the row's adapter position at tap time. onDependencyClick receives the
     * dependency id and type from a linked-document label.
     */
    public interface OnFileActionListener {
        void onItemClick(VirtualDiskFile file, int position);

        void onDependencyClick(Long dependencyFileId, VirtualDiskFile.DEPENDENCY_TYPE type);
    }
}
