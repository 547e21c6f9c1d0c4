/*
 * Shows invoice lines in a RecyclerView and lets them be reordered by dragging. The adapter keeps
 * the lines, tax and unit labels, document mode and server errors. onCreateViewHolder picks a row
 * layout from the mode, carried through the view type, and onBindViewHolder passes each line and
 * those values to ViewHolder.bind. bind fills the texts and colors the row by product and error
 * state. The drag callbacks highlight the touched row, move entries of the list one step at a time
 * and paint the row white again when it is released.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.ApiErrorExtraErrors;
import com.jalnonix.core.api.models.invoices.Line;
import com.jalnonix.core.dialogs.DialogUtils;
import com.jalnonix.core.dates.DateParser;
import com.v2msoft.jalnonix.R;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class InvoiceLineAdapter extends RecyclerView.Adapter<InvoiceLineAdapter.ViewHolder>
        implements SwipeDragCallback.ItemTouchListener {

    /**
     * Read on each bind and reordered in place by onItemMoved; getItemCount follows its size.
     */
    private List<Line> lines;
    private String taxLabel;
    private String unitLabel;
    private DocumentMode mode;
    private LineClickListener clickListener;
    /**
     * Matched against each line's product id in bind; may be null, which bind checks before
     * searching.
     */
    private List<ApiErrorExtraErrors> errors;

    public enum DocumentMode {
        ViewDocument, EditDocument
    }

    public InvoiceLineAdapter(List<Line> lines, String taxLabel, String unitLabel, DocumentMode mode, List<ApiErrorExtraErrors> errores) {
        this.lines = lines;
        this.taxLabel = taxLabel;
        this.unitLabel = unitLabel;
        this.mode = mode;
        this.errors = errores;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(lines.get(position), this.errors, position, taxLabel, unitLabel, clickListener, mode);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, the ordinal of the current mode, so the whole list
        // switches layout together; onCreateViewHolder turns the number back into a mode.
        return mode == DocumentMode.EditDocument ? DocumentMode.EditDocument.ordinal() : DocumentMode.ViewDocument.ordinal();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        // The layout follows the view type, which getItemViewType derives from the current mode.
        DocumentMode layoutMode = DocumentMode.values()[viewType];
        int layoutId = layoutMode == DocumentMode.EditDocument ? R.layout.view_invoice_line_row : R.layout.view_invoice_line_row_on_view_invoice;

        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(view, context, layoutMode);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    /**
     * Replaces the values without calling any notify method, so rows already on screen keep their
     * old content until the RecyclerView is told to redraw.
     */
    public void setData(List<Line> lines, String taxLabel, String unitLabel, DocumentMode mode, List<ApiErrorExtraErrors> errors) {
        this.lines = lines;
        this.taxLabel = taxLabel;
        this.unitLabel = unitLabel;
        this.mode = mode;
        this.errors = errors;
    }

    public void setClickListener(LineClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onItemClear(ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        if (itemView == null) {
            return;
        }

        // Undoes the highlight painted by onItemSelected once the drag ends.
        itemView.setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    public void onItemSelected(ViewHolder viewHolder) {
        View itemView = viewHolder.itemView;
        if (itemView == null) {
            return;
        }

        itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_drag_drop_rpw));
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moving one step at a time keeps the others in order. From 1 to 3 swaps (1,2) and then
        // (2,3), so the dragged line ends at index 3 and the lines at 2 and 3 move up to 1 and 2.
        // From 3 to 1 does the reverse.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(lines, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(lines, i, i - 1);
            }
        }
        // Reports the same move to the RecyclerView so its views match the reordered list.
        notifyItemMoved(fromPosition, toPosition);
    }

    public interface LineClickListener {
        void onClick(Line line, int position);
    }


    /**
     * Returns the first error whose non-null reference id equals id, or null when none matches;
     * the list itself must not be null, so callers check it first.
     */
    public static ApiErrorExtraErrors findErrorByReferenceId(final long id, List<ApiErrorExtraErrors> errores) {
        ApiErrorExtraErrors apiErrorExtraErrors = null;
        for (ApiErrorExtraErrors error : errores) {
            if (error.getReferenceId() != null && error.getReferenceId().longValue() == id) {
                return error;
            }
        }
        return apiErrorExtraErrors;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private DocumentMode mode;
        @BindView(R.id.imageViewDragDrop)
        ImageView imageViewDragDrop;

        @BindView(R.id.viewSeparator)
        View viewSeparator;

        @BindView(R.id.tv_concept)
        TextView conceptTextView;

        @BindView(R.id.tv_line_summary)
        TextView lineSummaryTextView;

        @BindView(R.id.tv_re)
        TextView lineSummaryRe;

        @BindView(R.id.tv_line_discount)
        TextView lineDiscountTextView;

        @BindView(R.id.tv_total_line_price)
        TextView lineTotalPriceTextView;

        @BindView(R.id.warningInformation)
        TextView warningInformation;

        @BindView(R.id.errorInformation)
        TextView errorInformation;

        @BindView(R.id.textViewServiceDates)
        TextView textViewServiceDates;

        ViewHolder(View itemView, Context context, DocumentMode mode) {
            super(itemView);

            this.context = context;
            this.mode = mode;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Builds text like "Q x 12.50 L", where Q is the quantity passed through
         * DialogUtils.formatNumber, 12.5 is the unit taxable amount shown with two decimals and L
         * is the unit label. A non-zero VAT percentage appends " (taxLabel: V%)", so a zero rate
         * shows no tax part.
         */
        private String buildSummary(Line line, String taxLabel, String unitLabel) {
            String unit = unitLabel;
            String taxes = taxLabel;

            String quantityUnitLabel = "%s x %.2f %s";
            String ivaLabel = " (%s: %s";

            String summary = String.format(quantityUnitLabel, DialogUtils.formatNumber(line.getQuantity()), line.getUnitTaxableAmount(), unit);
            String iva = DialogUtils.formatNumber(line.getVatPercentage()) + "%";

            if (line.getVatPercentage() != 0) {
                summary += String.format(ivaLabel, taxes, iva) + ")";
            }

            return summary;
        }

        /**
         * Uses the application's currency formatting of the total. Only when that returns null
         * does it fall back to two decimals plus the unit label, so 30 with label "L" gives "30.00
         * L".
         */
        private String formatTotal(Line line, String unitLabel) {
            String totalPriceString = JalnonixApplication.getInstance().formatCurrency(line.getTotal());
            if (totalPriceString == null) {
                String totalPriceText = "%.2f %s";
                totalPriceString = String.format(totalPriceText, line.getTotal(), unitLabel);
            }
            return totalPriceString;
        }

        /**
         * The drag handle and separator are optional views. If either is missing from the layout,
         * nothing is tinted; otherwise both get the same color.
         */
        private void tintSeparator(int color) {
            if (imageViewDragDrop == null) {
                return;
            } else if (viewSeparator == null) {
                return;
            }

            viewSeparator.setBackgroundColor(color);
            imageViewDragDrop.setColorFilter(color);
        }

        private void bindServiceDates(Line line) {
            // Shows the service period only when both dates are non-empty. If either date fails to
            // parse, the text is hidden rather than showing a partial range.
            if (!TextUtils.isEmpty(line.getIfrsToDate()) && !TextUtils.isEmpty(line.getIfrsFromDate())) {
                textViewServiceDates.setVisibility(View.VISIBLE);
                try {
                    Date fecha_desde = DateParser.parse(line.getIfrsFromDate());
                    Date fecha_hasta = DateParser.parse(line.getIfrsToDate());
                    JalnonixApplication instance = JalnonixApplication.getInstance();
                    String fecha_desde_str = instance.formatDisplayDate(fecha_desde);
                    String fecha_hasta_str = instance.formatDisplayDate(fecha_hasta);
                    String formato_fecha = context.getString(R.string.prompt_view_holder_fecha_prestacion_servicio, fecha_desde_str, fecha_hasta_str);
                    textViewServiceDates.setText(formato_fecha);
                } catch (DateParser.DateParseException e) {
                    textViewServiceDates.setVisibility(View.GONE);
                }
            } else {
                textViewServiceDates.setVisibility(View.GONE);
            }
        }

        /**
         * Each part below sets both visibility and text, because holders are recycled and would
         * otherwise keep values from a line shown earlier.
         */
        void bind(Line line, List<ApiErrorExtraErrors> errores, int position, String taxLabel, String unitLabel, LineClickListener listener, DocumentMode mode) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from bind, so a line
                    // moved by drag reports where it is now. NO_POSITION is ignored.
                    int currentPosition = getAdapterPosition();
                    if (listener != null && currentPosition != RecyclerView.NO_POSITION) {
                        listener.onClick(line, currentPosition);
                    }
                }
            });
            line.compute(false);

            conceptTextView.setText(line.getConcept());

            String summary = buildSummary(line, taxLabel, unitLabel);
            lineSummaryTextView.setText(summary);

            // The RE text appears only for a non-zero percentage. It shows the user's surcharge
            // name, the percentage and the formatted amount.
            if (line.getRePercentage() != 0) {
                JalnonixApplication instance = JalnonixApplication.getInstance();
                lineSummaryRe.setVisibility(View.VISIBLE);
                lineSummaryRe.setText(String.format("%s: %s%% (%s)", instance.getMeUser().getRecargoEquivalenciaName(),
                        line.getRePercentage(), instance.formatCurrency(line.getReAmount())));
            } else {
                lineSummaryRe.setVisibility(View.GONE);
            }

            if (line.getDiscountPercentage() != 0) {
                lineDiscountTextView.setVisibility(View.VISIBLE);
                lineDiscountTextView.setText(String.format("%s: %s %%",
                        context.getString(R.string.Descuento_short), DialogUtils.formatNumber(line.getDiscountPercentage())));
            } else {
                lineDiscountTextView.setVisibility(View.GONE);
                lineDiscountTextView.setText("");
            }

            String totalPriceString = formatTotal(line, unitLabel);

            lineTotalPriceTextView.setText(totalPriceString);

            int defaultColor = context.getResources().getColor(R.color.default_color_left_image_row_invoice_line);
            int warningColor = context.getResources().getColor(R.color.warning);
            boolean productoDeleted = true;

            // Starts with the warning tint and switches to the default tint when the line has a
            // product id or names no product at all. A line with a product name or SKU but no id
            // keeps the warning tint and shows the deleted-product text.
            tintSeparator(warningColor);
            if (line.getProductId() != null ||
                    (line.getProductName() == null && line.getProductSku() == null)) {
                productoDeleted = false;
                tintSeparator(defaultColor);
                if (warningInformation != null) {
                    warningInformation.setText("");
                    warningInformation.setVisibility(View.GONE);
                }
            } else {
                // The line still names a product that no longer exists
                if (warningInformation != null) {
                    warningInformation.setText(context.getString(R.string.warning_producto_eliminado,
                            line.getProductName(), line.getProductSku()));
                    warningInformation.setVisibility(View.VISIBLE);
                }
            }

            if (errorInformation != null) {
                errorInformation.setVisibility(View.GONE);
                errorInformation.setText("");
            }
            // The error lookup runs only with a non-empty error list and a positive product id. A
            // matching error replaces the tint with the error color and shows its message;
            // otherwise the default tint is reapplied unless the product was flagged as deleted.
            if (errores != null && errores.size() > 0 && line.getProductId() != null) {
                if (line.getProductId() > 0) {
                    // Tratar de buscar el error para poder mostrarlo en pantalla
                    ApiErrorExtraErrors errorLinea = InvoiceLineAdapter.findErrorByReferenceId(line.getProductId(), errores);
                    if (errorLinea != null) {
                        tintSeparator(context.getResources().getColor(R.color.error));
                        if (errorInformation != null) {
                            errorInformation.setVisibility(View.VISIBLE);
                            errorInformation.setText(errorLinea.getErrorMessage());
                        }
                    } else {
                        if (!productoDeleted) tintSeparator(defaultColor);
                    }
                }
            }

            bindServiceDates(line);

        }
    }

}
