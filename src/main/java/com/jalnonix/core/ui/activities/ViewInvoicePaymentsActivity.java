/*
 * Shows the payments of one invoice in a ContabilidadViewPaymentsFragment and reports changes back
 * to the caller as an activity result. createIntent puts the invoice under "extra:invoice";
 * onCreate hands that bundle to showPaymentsFragment, which copies the invoice into fragment
 * arguments and registers a listener. Each change the fragment reports replaces the result with
 * RESULT_OK and an intent carrying the updated invoice, which the caller can read with
 * getInvoiceFromIntent.
 */
package com.jalnonix.core.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.callback.ResultCallback;
import com.jalnonix.core.ui.fragments.contabilidad.ContabilidadViewPaymentsFragment;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;

public class ViewInvoicePaymentsActivity extends BaseActivity {
    public static Intent createIntent(Context context, Invoice invoice) {
        Intent intent = new Intent(context, ViewInvoicePaymentsActivity.class);
        intent.putExtra("extra:invoice", invoice);
        return intent;
    }

    /**
     * Returns null rather than throwing when the intent, its extras or the key is missing, or when
     * the stored value is not an Invoice.
     */
    public static Invoice getInvoiceFromIntent(Intent intent) {
        if (intent == null) return null;

        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty() || !extras.containsKey("extra:invoice")) return null;

        Serializable serializable = extras.getSerializable("extra:invoice");
        if (serializable instanceof Invoice) {
            return (Invoice) serializable;
        }

        return null;
    }

    @BindView(R.id.activity_content)
    FrameLayout content;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private void showPaymentsFragment(Bundle extras) {
        if (extras == null)
            throw new IllegalStateException("Extras cannot be null! Please start the ViewInvoicePaymentsActivity using one of the buildIntent methods");

        if (!extras.containsKey("extra:invoice"))
            throw new IllegalStateException("ViewInvoicePaymentsActivity needs an invoice! Please start the ViewInvoicePaymentsActivity using one of the buildIntent methods");

        Invoice invoice = (Invoice) extras.getSerializable("extra:invoice");
        ContabilidadViewPaymentsFragment fragment = new ContabilidadViewPaymentsFragment();
        Bundle args = new Bundle();
        // The fragment gets the invoice under PARAM_INVOICE, a different key from the activity's
        // extra.
        args.putSerializable("PARAM_INVOICE", invoice);

        // The result is overwritten on each report, so only the last invoice reported before
        // finishing reaches the caller; if none is reported, no result is set here.
        fragment.setInvoiceChangedListener(new ResultCallback<Invoice>() {
            @Override
            public void onResult(Invoice invoice) {
                Intent intent = new Intent(ViewInvoicePaymentsActivity.this, ViewInvoicePaymentsActivity.class);
                intent.putExtra("extra:invoice", invoice);
                setResult(Activity.RESULT_OK, intent);
            }
        });

        fragment.setArguments(args);

        // replace discards any fragment restored into the frame, so the new instance carrying the
        // listener is the one shown.
        getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoice_payments);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The saved state does not carry the invoice, so fall back to the launching intent
        showPaymentsFragment(savedInstanceState == null || !savedInstanceState.containsKey("extra:invoice")
                ? getIntent().getExtras() : savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
