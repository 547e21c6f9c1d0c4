/*
 * Shows estimates as rows with number, formatted total, status, date and client. It follows the
 * same flow as the delivery-note list but has no selection mode. onCreateViewHolder inflates a row
 * whose views the holder binds once, and bind refills them from one Estimate each time the row is
 * reused. Row clicks are wired by the base holder's bindClickListener.
 */
package com.jalnonix.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.ui.views.EstimateStatusView;
import com.v2msoft.jalnonix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EstimatesAdapter extends ClickableListAdapter<Estimate, EstimatesAdapter.ViewHolder> {

    private String label;
    /**
     * Rows match when their getId values are equal, and keep their drawing when equals holds. One
     * static instance serves all adapters.
     */
    private static DiffUtil.ItemCallback<Estimate> diffCallback = new DiffUtil.ItemCallback<Estimate>() {
        @Override
        public boolean areContentsTheSame(Estimate oldItem, Estimate newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(Estimate oldItem, Estimate newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };

    public EstimatesAdapter(String label) {
        super(diffCallback);
        this.label = label;
    }

    @Override
    public void onBindItem(EstimatesAdapter.ViewHolder holder, Estimate item, OnItemClickListener<Estimate> listener) {
        holder.bind(item, listener);
    }

    @Override
    public EstimatesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent's layout
        // params are still applied.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.estimate_row, parent, false);
        return new EstimatesAdapter.ViewHolder(v);
    }

    static class ViewHolder extends ClickableListAdapter.BaseViewHolder<Estimate> {
        @BindView(R.id.estimate_title) TextView estimateTitle;
        @BindView(R.id.estimate_status) EstimateStatusView estimateStatus;
        @BindView(R.id.estimate_amount) TextView estimateAmount;
        @BindView(R.id.estimate_date) TextView estimateDateTextView;
        @BindView(R.id.estimate_client) TextView estimateClient;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Estimate estimate, final OnItemClickListener<Estimate> listener) {
            super.bindClickListener(estimate, listener);
            // Currency and display-date formatting come from the application singleton, so every
            // row uses the same formats.
            JalnonixApplication app = JalnonixApplication.getInstance();
            String amount =  app.formatCurrency(estimate.getTotalAmount());
            estimateTitle.setText(estimate.getNumber());
            estimateAmount.setText(amount);

            estimateStatus.setEstimate(estimate);

            // Expects year-month-day, a literal T, then hours:minutes:seconds, read in the default
            // locale and time zone. Characters after the seconds are ignored.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date estimateDate;
            try {
                estimateDate = format.parse(estimate.getPresupuestoDate());
            } catch (ParseException e) {
                e.printStackTrace();
                // Text that fails to parse shows as the current date instead of stopping the bind.
                estimateDate = Calendar.getInstance().getTime();
            }
            estimateDateTextView.setText(app.formatDisplayDate(estimateDate));

            String clientName = estimate.getEntityString();
            estimateClient.setText(clientName);
        }
    }
}
