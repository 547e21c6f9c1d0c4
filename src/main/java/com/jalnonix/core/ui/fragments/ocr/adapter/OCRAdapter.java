/*
 * Shows OCR requests as rows in a RecyclerView list and lets the user open the created document,
 * attach photos or cancel a request. OCRAdapter passes diffCallback to ClickableListAdapter and
 * creates OCRViewHolder instances that all share the OCRItemListener given to its constructor.
 * Each bind stores the item and then derives every view state from its StatesOCR and TypeOCR.
 * Because holders are recycled, every visibility change and RelativeLayout rule is set again on
 * both branches. Taps, and the long-press confirmation that calls OcrService, report back through
 * that listener.
 */
package com.jalnonix.core.ui.fragments.ocr.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.ocr.OCRDocumentAttach;
import com.jalnonix.core.api.models.ocr.OCRItem;
import com.jalnonix.core.api.models.ocr.StatesOCR;
import com.jalnonix.core.api.models.ocr.TypeOCR;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.OcrService;
import com.jalnonix.core.ui.fragments.ocr.OCRItemListener;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class OCRAdapter extends ClickableListAdapter<OCRItem, OCRAdapter.OCRViewHolder> {
    /**
     * DiffUtil uses areItemsTheSame to match rows across list updates by id, then
     * areContentsTheSame to decide whether a matched row must be rebound.
     */
    private static DiffUtil.ItemCallback<OCRItem> diffCallback = new DiffUtil.ItemCallback<OCRItem>() {
        @Override
        public boolean areContentsTheSame(OCRItem oldItem, OCRItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(OCRItem oOCR, OCRItem item) {
            return oOCR.getId() == item.getId();
        }
    };
    private OCRItemListener listener;

    public OCRAdapter(OCRItemListener listener) {
        super(diffCallback);
        this.listener = listener;
    }

    /**
     * All row state is rebuilt by holder.bind, so a rebound or recycled holder shows only the new
     * item.
     */
    @Override
    public void onBindItem(OCRViewHolder holder, OCRItem item, OnItemClickListener<OCRItem> listener) {
        holder.bind(item);
    }

    @Override
    public OCRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row to the parent itself, while
        // parent still supplies the layout params.
        View view = inflater.inflate(R.layout.ocr_row, parent, false);
        return new OCRViewHolder(view, context, listener);
    }

    public class OCRViewHolder extends BaseViewHolder<OCRItem> {

        @BindView(R.id.textViewTicketId)
        TextView textViewTicketId;
        @BindView(R.id.textViewDateHour)
        TextView textViewDateHour;
        @BindView(R.id.textViewState)
        TextView textViewState;
        @BindView(R.id.textViewImporte)
        TextView textViewImporte;
        @BindView(R.id.linearLayoutDocumento)
        LinearLayout linearLayoutDocumento;
        @BindView(R.id.separatorDocumento)
        View separatorDocumento;
        @BindView(R.id.separatorFoto)
        View separatorFoto;
        @BindView(R.id.linearLayoutFotos)
        LinearLayout linearLayoutFotos;
        @BindView(R.id.textViewVerGastoFactura)
        TextView textViewVerGastoFactura;
        @BindView(R.id.imageViewVerGastoFactura)
        ImageView imageViewVerGastoFactura;
        @BindView(R.id.linearLayoutInfo)
        LinearLayout linearLayoutInfo;

        /**
         * The parent's context, used for strings, drawables and dimensions, and to show dialogs.
         */
        private final Context context;
        /**
         * Set at the start of bind, and read by the click handlers and by updateFotosLayout.
         */
        private OCRItem item;
        private OCRItemListener listener;

        OCRViewHolder(View view, Context context, OCRItemListener listener) {
            super(view);
            this.context = context;
            this.listener = listener;
            // Runs the generated binding, which fills the @BindView fields and hooks up the click
            // methods. It must come after super so that itemView is already set.
            ButterKnife.bind(this, itemView);
        }

        /**
         * For a pending row, such as a Failed Expense, the id slot shows the expense preview
         * label, and any other type shows the invoice label. Only a Done row shows
         * getCreatedDocumentNumber.
         */
        private String buildTicketIdText(OCRItem item) {
            String idText;
            if (isPending(item.getStatesOCR())) {
                if (item.getTypeOCR().equals(TypeOCR.Expense)) {
                    idText = context.getString(R.string.gasto_ocr_preview_photo);
                } else {
                    idText = context.getString(R.string.factura_ocr_preview_photo);
                }
            } else {
                idText = String.valueOf(item.getCreatedDocumentNumber());
            }
            return idText;
        }

        private boolean isFailed(StatesOCR state) {
            return state.equals(StatesOCR.Failed);
        }

        private boolean isCancelled(StatesOCR state) {
            return state.equals(StatesOCR.Cancelled);
        }

        // True for every state except Done
        private boolean isPending(StatesOCR state) {
            return !state.equals(StatesOCR.Done) ||
                    state.equals(StatesOCR.Cancelled);
        }

        /**
         * Done rows show the formatted amount. Failed rows reuse the same view for the error
         * message. Other states keep the view INVISIBLE rather than GONE, so the space is held and
         * the row layout does not shift.
         */
        private void updateImporte(OCRItem item) {
            if (!isPending(item.getStatesOCR())) {
                textViewImporte.setVisibility(View.VISIBLE);
                textViewImporte.setText(item.getImporteFormatted());
            } else if (isFailed(item.getStatesOCR())) {
                textViewImporte.setVisibility(View.VISIBLE);
                textViewImporte.setText(item.getErrorMessage());
            } else {
                textViewImporte.setVisibility(View.INVISIBLE);
                // The text is cleared so a recycled holder hides no stale amount or error.
                textViewImporte.setText("");
            }
        }

        /**
         * With no attachments, the photos block and its separator are removed and the info block
         * stretches from the left edge to the document separator. Otherwise, the info block is
         * placed left of the photo separator.
         */
        private void updateFotosLayout(List<OCRDocumentAttach> documentAttachs) {
            if (documentAttachs.size() == 0) {
                linearLayoutFotos.setVisibility(View.GONE);
                separatorFoto.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayoutInfo.getLayoutParams();
                params.addRule(RelativeLayout.LEFT_OF, separatorDocumento.getId());
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                linearLayoutInfo.setLayoutParams(params);
            } else {
                linearLayoutFotos.setVisibility(View.VISIBLE);
                separatorFoto.setVisibility(View.VISIBLE);
                // A recycled row without photos moved the info block; it goes back beside them.
                RelativeLayout.LayoutParams paramsInfo = (RelativeLayout.LayoutParams) linearLayoutInfo.getLayoutParams();
                paramsInfo.addRule(RelativeLayout.LEFT_OF, separatorFoto.getId());
                linearLayoutInfo.setLayoutParams(paramsInfo);
                RelativeLayout.LayoutParams paramsFoto = (RelativeLayout.LayoutParams) separatorFoto.getLayoutParams();

                // Reads the item field, not a parameter, so bind must store the item before
                // calling this method. Failed rows get a separator with no vertical margins, while
                // other rows inset it top and bottom by dimen_vertical_separator_foto.
                if (isFailed(item.getStatesOCR())) {
                    paramsFoto.setMargins(0, 0, 0, 0);
                } else {
                    int marginVerticalFoto = context.getResources().getDimensionPixelSize(R.dimen.dimen_vertical_separator_foto);
                    paramsFoto.setMargins(0, marginVerticalFoto, 0, marginVerticalFoto);
                }
                separatorFoto.setLayoutParams(paramsFoto);
            }
        }

        /**
         * Inside the pending group, Failed is checked before Cancelled, and any other non-Done
         * state falls back to the pending badge. Only Done reaches the processed (green) branch.
         */
        private void updateStateBadge(StatesOCR statesOCR) {
            if (isPending(statesOCR)) {
                if (isFailed(statesOCR)) {
                    textViewState.setText(R.string.promp_error_ocr_row);
                    textViewState.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_rectangle_ocr_red));
                } else if (isCancelled(statesOCR)) {
                    textViewState.setText(R.string.promp_cancelled_ocr_row);
                    textViewState.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_rectangle_ocr_gray_dark));
                } else {
                    textViewState.setText(R.string.promp_pendiente_ocr_row);
                    textViewState.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_rectangle_ocr_gray));
                }
            } else {
                textViewState.setText(R.string.promp_procesado_ocr_row);
                textViewState.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_rectangle_ocr_green));
            }
        }

        /**
         * Pending rows have no created document to open, so the document block is hidden. For Done
         * rows the label and icon depend on the type: Expense gets the expense text and icon,
         * ReceivedInvoice gets the invoice text and icon.
         */
        private void updateVerGastoFactura(OCRItem item) {
            if (isPending(item.getStatesOCR())) {
                setDocumentoVisible(false);
            } else {
                setDocumentoVisible(true);
                if (item.getTypeOCR().equals(TypeOCR.Expense)) {
                    textViewVerGastoFactura.setText(context.getString(R.string.ver_gasto_ocr_row));
                    imageViewVerGastoFactura.setImageResource(R.drawable.ic_ver_gasto_ocr);
                } else if (item.getTypeOCR().equals(TypeOCR.ReceivedInvoice)) {
                    textViewVerGastoFactura.setText(context.getString(R.string.ver_factura_ocr_row));
                    imageViewVerGastoFactura.setImageResource(R.drawable.invoicing);
                }
            }
        }

        /**
         * Both branches set ALIGN_PARENT_RIGHT and LEFT_OF, so a recycled row cannot keep the
         * previous row's anchoring. When hidden, the photos block moves to the right edge. When
         * visible, it sits left of the document separator.
         */
        private void setDocumentoVisible(boolean visible) {
            RelativeLayout.LayoutParams paramsFoto;
            if (!visible) {
                linearLayoutDocumento.setVisibility(View.GONE);
                separatorDocumento.setVisibility(View.GONE);
                paramsFoto = (RelativeLayout.LayoutParams) linearLayoutFotos.getLayoutParams();
                paramsFoto.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                paramsFoto.removeRule(RelativeLayout.LEFT_OF);
            } else {
                separatorDocumento.setVisibility(View.VISIBLE);
                linearLayoutDocumento.setVisibility(View.VISIBLE);
                paramsFoto = (RelativeLayout.LayoutParams) linearLayoutFotos.getLayoutParams();
                paramsFoto.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                paramsFoto.addRule(RelativeLayout.LEFT_OF, separatorDocumento.getId());
            }
            // Setting the params again makes the view request a new layout with the changed rules.
            linearLayoutFotos.setLayoutParams(paramsFoto);
        }

        /**
         * Opens the document of the item from the last bind. Without a listener the tap does
         * nothing.
         */
        @OnClick(value = R.id.linearLayoutDocumento)
        @Optional
        public void onDocumentoClicked() {
            if (listener != null) {
                listener.onOpenDocument(item);
            }
        }

        /**
         * Asks the listener to attach a photo to the item from the last bind.
         */
        @OnClick(value = R.id.linearLayoutFotos)
        @Optional
        public void onFotoClicked() {
            if (listener != null) {
                listener.onAttachPhoto(item);
            }
        }

        /**
         * The order matters: item is assigned first because updateFotosLayout and the click
         * handlers read that field.
         */
        void bind(final OCRItem ocrItem) {
            item = ocrItem;
            textViewTicketId.setText(buildTicketIdText(ocrItem));
            textViewDateHour.setText(ocrItem.getFechaHoraFormatted());
            updateStateBadge(ocrItem.getStatesOCR());
            updateImporte(ocrItem);
            updateVerGastoFactura(ocrItem);
            updateFotosLayout(ocrItem.getDocumentAttachList());

            // Long press offers to cancel a request that can still be cancelled
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Requests that cannot be cancelled get no dialog, and the press is still
                    // reported as not consumed.
                    if (ocrItem.isCanBeCancelled()) {
                        DialogUtils.showDialog(
                                context.getString(R.string.Atencion),
                                context.getString(R.string.message_cancel_petition_ocr, ocrItem.getFechaHoraFormatted()),
                                context,
                                context.getString(R.string.Aceptar),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (listener != null) {
                                            listener.showProgress();
                                        }
                                        // On confirmation the row fetches the item again by id
                                        // from OcrService, and progress is shown until either
                                        // callback hides it.
                                        OcrService.getOcrItem(ocrItem.getId(), new ApiCallbacks.Callback<OCRItem>() {
                                            @Override
                                            public void onSuccess(OCRItem item) {
                                                if (listener != null) {
                                                    listener.hideProgress();
                                                    // getAdapterPosition is read when the response
                                                    // arrives, so it gives the row's current position.
                                                    // RecyclerView returns NO_POSITION (-1) if the row
                                                    // has since left the adapter.
                                                    listener.onItemUpdated(item, getAdapterPosition());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t, ApiError apiError) {
                                                if (listener != null) {
                                                    listener.hideProgress();
                                                }
                                                // The failure message reuses the request's formatted
                                                // date so the user can tell which request was not
                                                // cancelled.
                                                DialogUtils.showMessage(
                                                        context.getString(R.string.Atencion),
                                                        context.getString(R.string.error_cant_be_canceled_petition, ocrItem.getFechaHoraFormatted()),
                                                        context
                                                );
                                            }
                                        });
                                    }
                                },
                                context.getString(R.string.Cancelar),
                                null
                        );
                    }
                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling can still run.
                    return false;
                }
            });
        }
    }
}
