/*
 * Lists invoices in a RecyclerView. ClickableListAdapter hands each item to onBindItem, and the
 * holder fills in the number, total, status, date and counterparty. The title given to the
 * constructor is stored and passed along to every bind call. The organization shown depends on the
 * invoice type: issued invoices show the target, all others the issuer, and only the latter can
 * show the aeat badge. Every visibility is set on each bind because holders are reused.
 */
package com.jalnonix.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.FeatureFlags;
import com.jalnonix.core.api.models.invoices.Invoice;
import com.jalnonix.core.controls.InvoiceStatus;
import com.v2msoft.jalnonix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InvoiceAdapter extends ClickableListAdapter<Invoice, InvoiceAdapter.ViewHolder> {

    /**
     * Fixed at construction; every row receives the same value.
     */
    private String title;

    /**
     * Static and stateless, so one callback serves all instances.
     */
    private static DiffUtil.ItemCallback<Invoice> diffCallback = new DiffUtil.ItemCallback<Invoice>() {
        @Override
        public boolean areItemsTheSame(Invoice oldItem, Invoice newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(Invoice oldItem, Invoice newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };

    public InvoiceAdapter(String title) {
        super(diffCallback);

        this.title = title;
    }

    @Override
    public void onBindItem(InvoiceAdapter.ViewHolder holder, Invoice item, OnItemClickListener<Invoice> itemClickListener) {
        holder.bind(item, title, itemClickListener);
    }

    @Override
    public InvoiceAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_row, parent, false);
        return new ViewHolder(v);
    }

    static class ViewHolder extends ClickableListAdapter.BaseViewHolder<Invoice> {

        @BindView(R.id.invoice_title) TextView invoiceTitle;
        @BindView(R.id.invoice_status) InvoiceStatus invoiceStatus;
        @BindView(R.id.invoice_amount) TextView invoiceAmount;
        @BindView(R.id.invoice_date) TextView invoiceDateTextView;
        @BindView(R.id.invoice_client) TextView invoiceClient;
        @BindView(R.id.divider_aeat) View dividerAeat;
        @BindView(R.id.aeat_badge) ImageView aeatBadge;

        ViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(final Invoice entity, String title, final OnItemClickListener<Invoice> itemClickListener)
        {
            super.bindClickListener(entity, itemClickListener);
            String organizationName;

            JalnonixApplication thisApp = JalnonixApplication.getInstance();
            String thisAmount = thisApp.formatCurrency(entity.getTotalAmount());

            invoiceTitle.setText(entity.getNumber());
            invoiceAmount.setText(thisAmount);
            // The custom InvoiceStatus control takes the whole invoice and renders its status
            // itself.
            invoiceStatus.setInvoice(entity);

            // Parses text in the pattern yyyy-MM-ddTHH:mm:ss in the device time zone. An
            // unparsable value is logged and replaced by the current time, so the row shows the
            // date of display.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date invoiceDate;
            try {
                invoiceDate = simpleDateFormat.parse(entity.getInvoiceDate());
            } catch (ParseException e) {
                e.printStackTrace();
                invoiceDate = Calendar.getInstance().getTime();
            }

            String formattedDate = thisApp.formatDisplayDate(invoiceDate);
            invoiceDateTextView.setText(formattedDate);

            // Issued invoices name the target organization and any other type names the issuer.
            // The party is read without a null check, so each invoice needs the relevant party
            // set.
            if (entity.getType() == Invoice.TYPES.Issued)
            {
                organizationName = entity.getTarget().getOrganization();
                dividerAeat.setVisibility(View.GONE);
                aeatBadge.setVisibility(View.GONE);
            }
            else
            {
                organizationName = entity.getIssuer().getOrganization();
                JalnonixApplication myApp = JalnonixApplication.getInstance();
                // All three conditions must hold. The && checks run left to right and stop at the
                // first false, so the domain configuration is read only for invoices with the
                // approved file.
                if (entity.getHasAeatAprovedFile() && myApp.getDomainConfiguration().isAeatCertificationEnabled() && FeatureFlags.AEAT_ENABLED) {
                    dividerAeat.setVisibility(View.VISIBLE);
                    aeatBadge.setVisibility(View.VISIBLE);
                } else {
                    dividerAeat.setVisibility(View.GONE);
                    aeatBadge.setVisibility(View.GONE);
                }
            }
            // One call after both branches sets the counterparty. A null organization name leaves
            // the text empty, as TextView shows null as an empty string.
            invoiceClient.setText(organizationName);
        }
    }
}
