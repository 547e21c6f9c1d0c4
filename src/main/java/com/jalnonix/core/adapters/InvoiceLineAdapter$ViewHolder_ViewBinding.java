/*
 * Binds the views of one invoice line row into an InvoiceLineAdapter.ViewHolder and releases them
 * again. The constructor looks each view up by id in the row and stores it in the matching holder
 * field. unbind clears its own holder reference first and then nulls every field, so a second
 * unbind throws.
 */
package com.jalnonix.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class InvoiceLineAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private InvoiceLineAdapter.ViewHolder target;

    public InvoiceLineAdapter$ViewHolder_ViewBinding(InvoiceLineAdapter.ViewHolder target, View source) {
        this.target = target;

        // Optional lookup: the field stays null when the inflated layout has no such view, which
        // is why the holder checks the drag handle, separator and information views for null
        // before using them.
        target.imageViewDragDrop = Utils.findOptionalViewAsType(source, R.id.imageViewDragDrop, "field 'imageViewDragDrop'", ImageView.class);
        target.viewSeparator = source.findViewById(R.id.viewSeparator);
        // Required lookups throw when the id is missing from the row, so every row layout used
        // must contain these views.
        target.conceptTextView = Utils.findRequiredViewAsType(source, R.id.tv_concept, "field 'conceptTextView'", TextView.class);
        target.lineSummaryTextView = Utils.findRequiredViewAsType(source, R.id.tv_line_summary, "field 'lineSummaryTextView'",
                TextView.class);
        target.lineSummaryRe = Utils.findRequiredViewAsType(source, R.id.tv_re, "field 'lineSummaryRe'",
                TextView.class);
        target.lineDiscountTextView = Utils.findRequiredViewAsType(source, R.id.tv_line_discount, "field 'lineDiscountTextView'", TextView.class);
        target.lineTotalPriceTextView = Utils.findRequiredViewAsType(source, R.id.tv_total_line_price, "field 'lineTotalPriceTextView'", TextView.class);
        target.warningInformation = Utils.findOptionalViewAsType(source, R.id.warningInformation, "field 'warningInformation'", TextView.class);
        target.errorInformation = Utils.findOptionalViewAsType(source, R.id.errorInformation, "field 'errorInformation'", TextView.class);
        target.textViewServiceDates = Utils.findRequiredViewAsType(source, R.id.textViewServiceDates, "field 'textViewServiceDates'", TextView.class);
    }

    @Override
    public void unbind() {
        InvoiceLineAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewDragDrop = null;
        target.viewSeparator = null;
        target.conceptTextView = null;
        target.lineSummaryTextView = null;
        target.lineSummaryRe = null;
        target.lineDiscountTextView = null;
        target.lineTotalPriceTextView = null;
        target.warningInformation = null;
        target.errorInformation = null;
        target.textViewServiceDates = null;
    }
}
