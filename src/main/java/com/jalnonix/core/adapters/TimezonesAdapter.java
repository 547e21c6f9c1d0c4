/*
 * Shows timezones as clickable rows and marks one of them with a visible image. The selected id is
 * fixed at construction and handed to every ViewHolder, which compares it with each row's timezone
 * id in bind. When it is null, the row matching Timezone.getUseCompanyTimezone(null) is marked
 * instead. The list diff matches rows by id and redraws them when the timezone objects are not
 * equal.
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

import com.jalnonix.core.api.models.timezone.Timezone;
import com.v2msoft.jalnonix.R;

public class TimezonesAdapter extends ClickableListAdapter<Timezone, TimezonesAdapter.ViewHolder> {

    private String selectedId = null;

    private static DiffUtil.ItemCallback<Timezone> diffCallback = new DiffUtil.ItemCallback<Timezone>() {
        @Override
        public boolean areContentsTheSame(Timezone oldItem, Timezone newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(Timezone oldItem, Timezone newItem) {
            // getId is called on both items, so every timezone in the list needs a non-null id.
            return (oldItem.getId().equals(newItem.getId()));
        }
    };

    public TimezonesAdapter(String selectedId) {
        super(diffCallback);
        this.selectedId = selectedId;
    }

    @Override
    public void onBindItem(ViewHolder holder, Timezone item, OnItemClickListener<Timezone> listener) {
        holder.bind(item, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.timezone_row, parent, false);
        return new ViewHolder(view, selectedId);
    }

    static class ViewHolder extends BaseViewHolder<Timezone> {

        /**
         * Copied from the adapter at creation; the adapter has no setter, so all holders share the
         * same value.
         */
        String selectedId = null;

        @BindView(R.id.title) TextView title;
        @BindView(R.id.selected) ImageView selected;

        ViewHolder(View itemView, String selectedId) {
            super(itemView);
            this.selectedId = selectedId;
            ButterKnife.bind(this, itemView);
        }

        public void bind(Timezone timezone, OnItemClickListener<Timezone> clickListener) {
            super.bindClickListener(timezone, clickListener);
            title.setText(timezone.getDisplayName());
            // Example: selectedId "X" marks only the row whose id equals "X"; a null selectedId
            // marks the row whose id matches the company-timezone entry. The else branch hides the
            // image, because a recycled holder may have shown it for another row.
            if ((selectedId != null && timezone.getId().equals(selectedId)) || (selectedId==null && Timezone.getUseCompanyTimezone(null).getId().equals(timezone.getId()) )){
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.GONE);
            }
        }


    }

}
