/*
 * Shows expenses in a RecyclerView through ClickableListAdapter, which gets a DiffUtil callback
 * for list updates and calls onBindItem for each visible row. onCreateViewHolder inflates the
 * expense row, and the ViewHolder binds its views with ButterKnife. bind then attaches the click
 * listener and writes the number, the formatted amount, the issuer organization and the date. The
 * client divider and the aeat badge with its divider are shown or hidden on every bind, so a
 * recycled row keeps none of the previous expense's state.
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
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.api.models.expense.Expense;
import com.v2msoft.jalnonix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExpensesAdapter extends ClickableListAdapter<Expense, ExpensesAdapter.ViewHolder> {

    /**
     * Static and stateless, so one callback serves every adapter instance.
     */
    private static DiffUtil.ItemCallback<Expense> diffCallback = new DiffUtil.ItemCallback<Expense>() {
        @Override
        public boolean areItemsTheSame(Expense oldItem, Expense newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(Expense oldItem, Expense newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };

    public ExpensesAdapter()
    {
        super(diffCallback);
    }

    @Override
    public void onBindItem(ExpensesAdapter.ViewHolder holder, Expense item, OnItemClickListener<Expense> itemClickListener) {
        holder.bind(item, itemClickListener);
    }

    @Override
    public ExpensesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_clean_row, parent, false);
        return new ViewHolder(v);
    }

    static class ViewHolder extends ClickableListAdapter.BaseViewHolder<Expense> {

        @BindView(R.id.expense_title) TextView  expenseTitle;
        @BindView(R.id.expense_amount) TextView  expenseAmount;
        @BindView(R.id.expense_date) TextView  expenseDateTextView;
        @BindView(R.id.expense_client) TextView expenseClient;
        @BindView(R.id.divider) View divider;
        @BindView(R.id.aeat_badge) ImageView aeatBadge;
        @BindView(R.id.divider_aeat) View dividerAeat;

        ViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(final Expense item, final OnItemClickListener<Expense> itemClickListener)
        {
            super.bindClickListener(item, itemClickListener);

            String expenseNumber = item.getNumber();
            Entity holdingOrganization = item.getIssuer();

            JalnonixApplication thisApp = JalnonixApplication.getInstance();
            // Currency formatting is left to the application singleton, so every row uses the same
            // format.
            String thisAmount = thisApp.formatCurrency(item.getAmount());

            // Parses text in the pattern yyyy-MM-ddTHH:mm:ss in the device time zone. An
            // unparsable value is logged and replaced by the current time, so the row shows the
            // date of display instead of failing.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date expenseDate;
            try {
                expenseDate = simpleDateFormat.parse(item.getExpenseDate());
            } catch (ParseException e) {
                e.printStackTrace();
                expenseDate = Calendar.getInstance().getTime();
            }

            // The client text and its divider go together. Both show only when there is an issuer
            // with a non-null organization; an empty organization string still shows the divider.
            if (holdingOrganization != null)
            {
                String organizationName = holdingOrganization.getOrganization();

                if (organizationName != null)
                {
                    expenseClient.setText(organizationName);
                    divider.setVisibility(View.VISIBLE);
                } else
                {
                    expenseClient.setText("");
                    divider.setVisibility(View.GONE);
                }
            }
            else
            {
                expenseClient.setText("");
                divider.setVisibility(View.GONE);
            }

            // formatDisplayDate decides the visible format; only the parse format is fixed here.
            String formattedDate = thisApp.formatDisplayDate(expenseDate);

            expenseTitle.setText(expenseNumber);
            expenseAmount.setText(thisAmount);
            expenseDateTextView.setText(formattedDate);

            JalnonixApplication myApp = JalnonixApplication.getInstance();
            // The badge and its divider show only when all three conditions hold. The && checks
            // run left to right and stop at the first false, so the domain configuration is not
            // read for expenses without the approved file.
            if (item.getHasAeatAprovedFile() && myApp.getDomainConfiguration().isAeatCertificationEnabled() && FeatureFlags.AEAT_ENABLED) {
                dividerAeat.setVisibility(View.VISIBLE);
                aeatBadge.setVisibility(View.VISIBLE);
            } else {
                dividerAeat.setVisibility(View.GONE);
                aeatBadge.setVisibility(View.GONE);
            }

        }
    }
}
