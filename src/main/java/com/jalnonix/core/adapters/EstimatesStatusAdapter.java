/*
 * Supplies a BaseAdapter list of every estimate status, and marks the status passed in with a
 * check image. The constructor resolves each status once, in enum order, into a StatusItem holding
 * its display name, description and color, using Estimate's static helpers and the given context.
 * getView reuses a recycled row or inflates a new one, keeping its ViewHolder in the view tag.
 * bindRow then copies one StatusItem into that holder. The selected status is fixed when the
 * adapter is built.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.estimate.Estimate;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class EstimatesStatusAdapter extends BaseAdapter {

    /**
     * One precomputed row: the name and color are resolved once here, so binding a row needs no
     * resource lookups.
     */
    public static class StatusItem {
        String name;
        int color;
        Estimate.EstimateStatus status;
        String description;

        StatusItem(String name, String description, int color, Estimate.EstimateStatus status) {
            this.name = name;
            this.color = color;
            this.status = status;
            this.description = description;
        }

        public Estimate.EstimateStatus getStatus() {
            return status;
        }
    }

    static class ViewHolder {
        @BindView(R.id.textViewDescripcion) TextView textViewDescripcion;
        @BindView(R.id.estimate_status_name) TextView statusNameTextView;
        @BindView(R.id.imageViewCheck) ImageView imageViewCheck;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Holds one entry per EstimateStatus value, in the order values() returns, so list position i
     * maps straight to the i-th enum constant.
     */
    private List<StatusItem> statusItems;
    /**
     * May be null, in which case no row shows the check image.
     */
    private Estimate.EstimateStatus selectedStatus;

    public EstimatesStatusAdapter(Context context, Estimate.EstimateStatus selectedStatus) {
        this.selectedStatus = selectedStatus;

        Estimate.EstimateStatus[] types = Estimate.EstimateStatus.values();

        statusItems = new ArrayList<>(types.length);

        for (Estimate.EstimateStatus aType : types) {
             int id = Estimate.getNameForEstimateStatus(aType, false);//This is the ID of the string resource
            int colorRes = Estimate.getColorForEstimateStatus(aType);
            String description = Estimate.getDescriptionForStatus(aType);
             String type = context.getString(id);
             // ContextCompat.getColor turns the color resource id into a packed ARGB int, so
             // bindRow can pass it straight to setBackgroundColor.
             int color = ContextCompat.getColor(context, colorRes);
             statusItems.add(new StatusItem(type, description, color, aType));
        }
    }

    @Override
    public StatusItem getItem(int i) {
        return statusItems.get(i);
    }

    @Override
    public int getCount() {
        return statusItems.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view;
        ViewHolder holder=null;

        // A null convertView means there is no recycled row: inflate one without attaching it,
        // since the list attaches it, and store its holder in the tag so later reuse skips the
        // view lookups.
        if(view==null) {

            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            rowView = inflater.inflate(R.layout.estimate_status_row, viewGroup, false);
            holder=new ViewHolder(rowView);

            rowView.setTag(holder);

        }else
        {
            // A recycled row was built by the branch above, so its tag already holds the
            // ViewHolder.
            holder=(ViewHolder) rowView.getTag();
        }

        final StatusItem item = getItem(i);
        bindRow(holder, item);


        return rowView;
    }

    private void bindRow(ViewHolder holder, StatusItem item) {

        holder.textViewDescripcion.setText(item.description);
        holder.statusNameTextView.setBackgroundColor(item.color);
        holder.statusNameTextView.setText(item.name);

        // The check is set or cleared on every bind because a recycled row may still show the last
        // item's state; for example, if selectedStatus is the second enum constant, only position
        // 1 shows the check.
        if (selectedStatus != null && selectedStatus.equals(item.getStatus())) {
            holder.imageViewCheck.setVisibility(View.VISIBLE);
        } else
            holder.imageViewCheck.setVisibility(View.GONE);

    }
}
