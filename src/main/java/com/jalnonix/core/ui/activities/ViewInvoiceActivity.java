/*
 * Shows one invoice by placing a ContabilidadViewFacturaFragment built from it into the content
 * frame, under a toolbar with an up arrow. The invoice travels as a Serializable extra under
 * "extra:invoice": createIntent writes it, onCreate reads it from the saved state when recreating
 * or from the launch intent otherwise, and onSaveInstanceState writes it back under the same key
 * so recreation finds it.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.ui.fragments.contabilidad.ContabilidadViewFacturaFragment;
import com.v2msoft.jalnonix.R;

public class ViewInvoiceActivity extends BaseActivity {
    public static Intent createIntent(Context context, Invoice invoice) {
        Intent intent = new Intent(context, ViewInvoiceActivity.class);
        intent.putExtra("extra:invoice", invoice);
        return intent;
    }

    @BindView(R.id.activity_content)
    FrameLayout content;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private Invoice invoice;

    private void showInvoiceFragment(Bundle extras) {
        // Throws instead of showing an empty screen when the activity is started without the
        // invoice extra.
        if (extras == null)
            throw new IllegalStateException("Extras cannot be null! Please start the ViewInvoiceActivity using one of the buildIntent methods");

        if (!extras.containsKey("extra:invoice"))
            throw new IllegalStateException("ViewInvoiceActivity needs an invoice! Please start the ViewInvoiceActivity using one of the buildIntent methods");

        invoice = (Invoice) extras.getSerializable("extra:invoice");
        ContabilidadViewFacturaFragment fragment = ContabilidadViewFacturaFragment.newInstance(invoice);
        // replace swaps out any fragment already in the frame, so after recreation the restored
        // fragment gives way to a fresh one built from the saved invoice.
        getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoice);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showInvoiceFragment(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes the activity; the event still passes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("extra:invoice", invoice);
    }
}
