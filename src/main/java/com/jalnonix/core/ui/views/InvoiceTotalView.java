/*
 * Shows a subtotal, VAT, recargo, retention and total amount in one compound view. The constructor
 * inflates view_invoice_total into this layout, binds the TextView fields with ButterKnife and
 * then calls updateTotals with zeros, so the optional rows start hidden. updateTotals formats each
 * amount through the application's currency formatter, hides a tax row whose amount is exactly
 * zero, and colours the total by its sign.
 */
package com.jalnonix.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.v2msoft.jalnonix.R;

public class InvoiceTotalView extends LinearLayout {

    @BindView(R.id.tv_subtotal_value)
    TextView subtotalValueTextView;

    @BindView(R.id.tv_vat)
    TextView vatTitleTextView;
    @BindView(R.id.tv_vat_value)
    TextView vatValueTextView;

    @BindView(R.id.tv_recargo_equivalencia)
    TextView recargoEquivalenciaTitleTextView;
    @BindView(R.id.tv_recargo_equivalencia_value)
    TextView recargoEquivalenciaValueTextView;

    @BindView(R.id.tv_retention)
    TextView retentionTitleTextView;
    @BindView(R.id.tv_retention_value)
    TextView retentionValueTextView;

    @BindView(R.id.tv_total_value)
    TextView totalValueTextView;

    /**
     * Delegates with defStyleAttr 0; both constructors end in initView.
     */
    public InvoiceTotalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvoiceTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Order matters: inflate must add the children before ButterKnife.bind looks them up, and bind
     * must run before updateTotals touches the fields.
     */
    private void initView() {
        inflate(getContext(), R.layout.view_invoice_total, this);
        ButterKnife.bind(this);

        // init view
        updateTotals(0, 0, 0, 0, 0);
    }

    /**
     * Method to change the values of the totals labels:
     * Subtotal, IVA, recargo, IRPF and total.
     *
     * @param subtotal  double
     * @param iva       double
     * @param rc        double
     * @param irpf      double
     * @param importeTF double
     */
    public void updateTotals(double subtotal, double iva, double rc, double irpf, double importeTF) {
        // Get Application instance to work with currencys
        JalnonixApplication jalnonixApplication = JalnonixApplication.getInstance();

        // Subtotal
        String currencyFormat = jalnonixApplication.formatCurrency(subtotal);
        // When formatCurrency returns null the label keeps whatever text it already had.
        if (currencyFormat != null) {
            subtotalValueTextView.setText(currencyFormat);
        }

        // IVA - Hidden if tax is 0
        if (iva == 0) {
            // Exact comparison: 0.0 hides both title and value, while 0.001 keeps the row visible.
            vatTitleTextView.setVisibility(GONE);
            vatValueTextView.setVisibility(GONE);
        } else {
            vatTitleTextView.setVisibility(VISIBLE);
            vatValueTextView.setVisibility(VISIBLE);
            currencyFormat = jalnonixApplication.formatCurrency(iva);
            if (currencyFormat != null) {
                vatValueTextView.setText(currencyFormat);
            }
        }

        // RC - Hidden if tax is 0
        if (rc == 0) {
            recargoEquivalenciaTitleTextView.setVisibility(GONE);
            recargoEquivalenciaValueTextView.setVisibility(GONE);
        } else {
            recargoEquivalenciaTitleTextView.setVisibility(VISIBLE);
            recargoEquivalenciaValueTextView.setVisibility(VISIBLE);
            currencyFormat = jalnonixApplication.formatCurrency(rc);
            if (currencyFormat != null) {
                recargoEquivalenciaValueTextView.setText(currencyFormat);
            }
        }

        // IRPF - Hidden if retention is 0
        if (irpf == 0) {
            retentionTitleTextView.setVisibility(GONE);
            retentionValueTextView.setVisibility(GONE);
        } else {
            retentionTitleTextView.setVisibility(VISIBLE);
            retentionValueTextView.setVisibility(VISIBLE);
            // The retention is shown negated, so an irpf of 15 is formatted as -15.
            currencyFormat = jalnonixApplication.formatCurrency(-irpf);
            if (currencyFormat != null) {
                retentionValueTextView.setText(currencyFormat);
            }
        }

        // Import TF - always visible
        currencyFormat = jalnonixApplication.formatCurrency(importeTF);
        if (currencyFormat != null) {
            totalValueTextView.setText(currencyFormat);
        }

        // Change color to importeTF
        int colorId;
        // Colour by sign: 0 gives orange, 120.5 green, -3 red; NaN fails both tests and ends up
        // red.
        if (importeTF == 0) {
            colorId = R.color.number_orange;
        } else if (importeTF > 0) {
            colorId = R.color.number_green;
        } else {
            colorId = R.color.number_red;
        }

        totalValueTextView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Only changes the title; whether the row is shown still follows the last irpf passed to
     * updateTotals.
     */
    public void setRetentionName(String retentionName) {
        retentionTitleTextView.setText(retentionName);
    }

    /**
     * Only changes the title; the row's visibility still follows the last iva passed to
     * updateTotals.
     */
    public void setVatName(String vatName) {
        vatTitleTextView.setText(vatName);
    }

}
