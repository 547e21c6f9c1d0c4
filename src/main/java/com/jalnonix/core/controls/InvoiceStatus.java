/*
 * Shows an invoice's status as white text on a rounded badge tinted by status: incomplete is
 * orange, payed is green, and every other status type shows the pending text in red.
 */
package com.jalnonix.core.controls;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jalnonix.core.api.models.invoices.Invoice;
import com.v2msoft.jalnonix.R;

public class InvoiceStatus extends AppCompatTextView {

    public InvoiceStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInvoice(Invoice invoice) {

        int text = R.string.Estado_de_factura_pendiente;
        int color = R.color.number_red;
        // The pending text and red are the defaults, so status types without a case here keep
        // them.
        switch (invoice.getStatusType()) {
            case Incomplete:
                text = R.string.Estado_de_factura_incompleto;
                color = R.color.number_orange;
                break;
            case Payed:
                text = R.string.Estado_de_factura_pagada;
                color = R.color.number_green;
                break;
        }

        setText(getContext().getString(text));
        setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        // mutate gives this view its own drawable state, so the colour filter does not tint other
        // views that load the same resource.
        Drawable drawable = getResources().getDrawable(R.drawable.rounded_rectangle).mutate();
        drawable.setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        setBackgroundDrawable(drawable);
        requestLayout();
    }
}
