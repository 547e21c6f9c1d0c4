/*
 * Lists the user's companies in a RecyclerView with an optional trailing row for creating a
 * company. Positions map to two view types: 0 for a company at the same index in the list, and 1
 * for the last position when showCreateRow is set, which getItemCount covers by adding one.
 * Company rows mark the one whose id equals currentCompanyId, load the avatar through Picasso and
 * report taps through CompanyActionListener, and the create row reports taps through the same
 * listener. Binding uses the Context saved by the latest onCreateViewHolder call.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.company.LightWeightCompany;
import com.jalnonix.core.imaging.PicassoHolder;
import com.jalnonix.core.service.CompanyService;
import com.jalnonix.core.presenters.PlanUtils;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class UserCompaniesAdapter extends RecyclerView.Adapter<UserCompaniesAdapter.BaseCompanyViewHolder> {

    /**
     * Used by reference; company positions index into it directly, and its size drives
     * getItemCount.
     */
    private List<LightWeightCompany> companies;
    private boolean showCreateRow;
    private long currentCompanyId;
    /**
     * Set from the parent in onCreateViewHolder and passed into each company bind for colors and
     * the theme.
     */
    private Context context;

    /**
     * May be null; both holders check it before calling.
     */
    private CompanyActionListener listener;

    public interface CompanyActionListener {
        void onCompanySelected(LightWeightCompany company);
        void onCreateCompanyClick();
    }

    public UserCompaniesAdapter(List<LightWeightCompany> companies, boolean showCreateRow, long currentCompanyId, CompanyActionListener listener) {
        this.companies = companies;
        this.listener = listener;
        this.currentCompanyId = currentCompanyId;
        this.showCreateRow = showCreateRow;
    }

    @Override
    public void onBindViewHolder(BaseCompanyViewHolder holder, int position) {
        // The view type decides which holder cast is valid, matching the type chosen in
        // onCreateViewHolder.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            LightWeightCompany company = companies.get(position);
            boolean isCurrent = false;
            if (currentCompanyId == company.getId()) {
                isCurrent = true;
            }
            ((CompanyViewHolder) holder).bind(company, isCurrent, listener, context);
        } else if (viewType==1){
            ((CreateCompanyViewHolder) holder).bind(showCreateRow, listener);
        }
    }

    @Override
    public BaseCompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        this.context = parent.getContext();
        if (viewType==0) {
            View rowView = inflater.inflate(R.layout.view_company_row, parent, false);
            return new CompanyViewHolder(rowView);
        } else if (viewType==1){
            View rowView = inflater.inflate(R.layout.view_create_company, parent, false);
            return new CreateCompanyViewHolder(rowView);
        }
        // Any other view type yields null; getItemViewType only returns 0 or 1.
        return null;
    }

    @Override
    public int getItemCount() {
        // Example: three companies with showCreateRow give 4 rows, with positions 0 to 2 for
        // companies and 3 for the create row; without it there are 3.
        int cant = companies.size();
        if (showCreateRow) {
            cant += 1;
        }
        return cant;
    }

    @Override
    public int getItemViewType(int position) {
        // Without the create row every position is a company.
        if (!showCreateRow) {
            return 0;
        }
        // Only the last position is the create row, so company indexes stay equal to list indexes.
        if (position==getItemCount()-1) {
            return 1;
        }
        return 0;
    }


    /**
     * Common base so that onCreateViewHolder and onBindViewHolder can handle either row type.
     */
    abstract static class BaseCompanyViewHolder extends RecyclerView.ViewHolder {

        BaseCompanyViewHolder(View itemView) {
            super(itemView);
        }

    }

    static class CreateCompanyViewHolder extends BaseCompanyViewHolder {

        CreateCompanyViewHolder(View itemView) {
            super(itemView);
        }

        void bind(boolean shouldShowCreateRow, CompanyActionListener listener) {
            if (!shouldShowCreateRow) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                // The listener is checked at click time, so a null listener makes the tap do
                // nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!=null) {
                            listener.onCreateCompanyClick();
                        }
                    }
                });
            }
        }


    }


    static class CompanyViewHolder extends BaseCompanyViewHolder {

        @BindView(R.id.fullRowLayout) RelativeLayout fullRowLayout;
        @BindView(R.id.view_current_company_indicator) View currentCompanyIndicator;
        @BindView(R.id.iv_company_avatar) ImageView avatarImageView;
        @BindView(R.id.iv_account_type) ImageView accountType;
        @BindView(R.id.tv_company_name) TextView companyNameTextView;
        @BindView(R.id.tv_company_nif) TextView companyNif;


        CompanyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(final LightWeightCompany companyLightWeight, boolean isCurrent, CompanyActionListener listener, Context context) {
            // The click listener is replaced on each bind, so a recycled row reports the company
            // it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.onCompanySelected(companyLightWeight);
                    }
                }
            });

            String companyDisplayName = companyLightWeight.getDisplayName();
            companyLightWeight.getEmail();
            // The account-type icon is chosen from the company's user type by PlanUtils.
            int planIconResourceId = PlanUtils.planIconResource(companyLightWeight.getUserType());
            accountType.setImageResource(planIconResourceId);
            companyNameTextView.setText(companyDisplayName);
            companyNif.setText(companyLightWeight.getNif());


            // INVISIBLE rather than GONE keeps the indicator's space, so current and other rows
            // line up.
            int visibility = View.INVISIBLE;
            if (isCurrent){
                visibility = View.VISIBLE;
                int color = context.getResources().getColor(R.color.light_gray);
                fullRowLayout.setBackgroundColor(color);
            } else {
                // Back to the layout's own background, which keeps the row's touch feedback.
                TypedValue background = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.selectableItemBackground, background, true);
                fullRowLayout.setBackgroundResource(background.resourceId);
            }

            currentCompanyIndicator.setVisibility(visibility);

            String avatarUrl = CompanyService.getLightWeightAvatarUrl(companyLightWeight);
            // The default company avatar shows while the image loads and when loading fails.
            PicassoHolder.getPicasso().load(avatarUrl)
                    .placeholder(R.drawable.ic_avatar_company_default)
                    .error(R.drawable.ic_avatar_company_default)
                    .into(avatarImageView);
        }

    }
}
