/*
 * Connects an OCRAdapter.OCRViewHolder to the views of its row layout and implements Unbinder so
 * those links can be dropped later. The constructor finds each required view in the row, casts it
 * and stores it in the holder's fields. It also gives the document and photos layouts debounced
 * click listeners that call the holder's onDocumentoClicked and onFotoClicked. unbind nulls every
 * holder field, removes the two listeners and clears the target, so it can run only once per
 * binding.
 */
package com.jalnonix.core.ui.fragments.ocr.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.v2msoft.jalnonix.R;

public class OCRAdapter$OCRViewHolder_ViewBinding implements Unbinder {
    private OCRAdapter.OCRViewHolder target;

    /**
     * Kept so that unbind can still remove the click listeners after the holder's fields have been
     * set to null.
     */
    private View documentoView;
    private View fotosView;

    public OCRAdapter$OCRViewHolder_ViewBinding(final OCRAdapter.OCRViewHolder target, View source) {
        this.target = target;

        // A required lookup fails with an exception whose message contains the given field
        // description when the id is missing from the row, instead of leaving the field null.
        target.textViewTicketId = Utils.findRequiredViewAsType(source, R.id.textViewTicketId, "field 'textViewTicketId'", TextView.class);
        target.textViewDateHour = Utils.findRequiredViewAsType(source, R.id.textViewDateHour, "field 'textViewDateHour'", TextView.class);
        target.textViewState = Utils.findRequiredViewAsType(source, R.id.textViewState, "field 'textViewState'", TextView.class);
        target.textViewImporte = Utils.findRequiredViewAsType(source, R.id.textViewImporte, "field 'textViewImporte'", TextView.class);
        // Found as a plain View first so that the same reference can be cast into the field, get
        // the click listener and be kept in documentoView.
        View view = Utils.findRequiredView(source, R.id.linearLayoutDocumento, "field 'linearLayoutDocumento'");
        target.linearLayoutDocumento = Utils.castView(view, R.id.linearLayoutDocumento, "field 'linearLayoutDocumento'", LinearLayout.class);

        documentoView = view;
        // Butterknife's debouncer ignores further clicks until the main thread runs the re-enable
        // it posts after the first one, so a quick double tap calls the holder only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDocumentoClicked();
            }
        });

        // The separators are stored as plain Views because the holder only changes their
        // visibility and layout params.
        target.separatorDocumento = Utils.findRequiredView(source, R.id.separatorDocumento, "field 'separatorDocumento'");
        target.separatorFoto = Utils.findRequiredView(source, R.id.separatorFoto, "field 'separatorFoto'");
        view = Utils.findRequiredView(source, R.id.linearLayoutFotos, "field 'linearLayoutFotos'");
        target.linearLayoutFotos = Utils.castView(view, R.id.linearLayoutFotos, "field 'linearLayoutFotos'", LinearLayout.class);

        fotosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFotoClicked();
            }
        });

        target.textViewVerGastoFactura = Utils.findRequiredViewAsType(source, R.id.textViewVerGastoFactura, "field 'textViewVerGastoFactura'", TextView.class);
        target.imageViewVerGastoFactura = Utils.findRequiredViewAsType(source, R.id.imageViewVerGastoFactura, "field 'imageViewVerGastoFactura'", ImageView.class);
        target.linearLayoutInfo = Utils.findRequiredViewAsType(source, R.id.linearLayoutInfo, "field 'linearLayoutInfo'", LinearLayout.class);

    }

    public void unbind() {
        OCRAdapter.OCRViewHolder target = this.target;
        // Clearing target at the end makes a second call fail here instead of touching null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textViewTicketId = null;
        target.textViewDateHour = null;
        target.textViewState = null;
        target.textViewImporte = null;
        target.linearLayoutDocumento = null;
        target.separatorDocumento = null;
        target.separatorFoto = null;
        target.linearLayoutFotos = null;
        target.textViewVerGastoFactura = null;
        target.imageViewVerGastoFactura = null;
        target.linearLayoutInfo = null;

        // Detaching the listeners drops their anonymous classes' references to the holder, so the
        // row views no longer keep it alive.
        documentoView.setOnClickListener(null);

        documentoView = null;

        fotosView.setOnClickListener(null);

        fotosView = null;
        this.target = null;
    }
}
