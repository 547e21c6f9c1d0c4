/*
 * Lists working-hours registry entries in a RecyclerView, one row per entry, built on the
 * diff-based ClickableListAdapter. Each row shows the start date, plus the end date when the entry
 * spans days. It also shows the start and end times and the elapsed hours and minutes. Rows with a
 * description get an arrow, and a click opens or closes the detail block; that handler replaces
 * the base click listener. Rows without a description keep the base listener. Entries with no end
 * time show as open: the total and the exit time are blank, and the status, exit icon and dividers
 * are hidden.
 */
package com.jalnonix.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistry;
import com.jalnonix.core.util.DateUtils;
import com.jalnonix.core.util.RotationAnimations;
import com.v2msoft.jalnonix.R;

public class WorkingHoursRegistryAdapter extends ClickableListAdapter<WorkingHoursRegistry, WorkingHoursRegistryAdapter.ViewHolder> {

    /**
     * Shared by all instances. DiffUtil pairs old and new entries by equals and treats a pair as
     * unchanged when the ids match.
     */
    private static DiffUtil.ItemCallback<WorkingHoursRegistry> diffCallback = new DiffUtil.ItemCallback<WorkingHoursRegistry>() {
        @Override
        public boolean areItemsTheSame(WorkingHoursRegistry oldItem, WorkingHoursRegistry newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(WorkingHoursRegistry oldItem, WorkingHoursRegistry newItem) {
            return oldItem.getId() == newItem.getId();
        }
    };

    /**
     * Starts with an empty list through the base class; data arrives through submitList.
     */
    public WorkingHoursRegistryAdapter() {
        super(diffCallback);
    }

    @Override
    public void onBindItem(ViewHolder holder, WorkingHoursRegistry item, OnItemClickListener<WorkingHoursRegistry> listener) {
        holder.bindRegistry(item, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.working_hours_registry_row, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends BaseViewHolder<WorkingHoursRegistry> {
        @BindView(R.id.description)
        TextView description;

        @BindView(R.id.secondaryBlock)
        TableLayout secondaryBlock;

        @BindView(R.id.entrydate)
        TextView entrydate;

        @BindView(R.id.time)
        TextView totaltime;

        @BindView(R.id.status)
        TextView status;

        @BindView(R.id.hourIn)
        TextView hourIn;

        @BindView(R.id.hourOut)
        TextView hourOut;

        @BindView(R.id.hourOutImage)
        ImageView hourOutImage;

        @BindView(R.id.iv_arrow_right)
        ImageView arrowRightImage;

        @BindView(R.id.dividerSecondLine1)
        View dividerSecondLine1;

        @BindView(R.id.dividerSecondLine2)
        View dividerSecondLine2;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindRegistry(WorkingHoursRegistry item, OnItemClickListener<WorkingHoursRegistry> listener) {
            // Sets the base click listener first; the description branch below replaces it with
            // the open/close handler.
            super.bindClickListener(item, listener);
            // A recycled row starts from the layout's state: detail block shown, arrow shown.
            secondaryBlock.setVisibility(View.VISIBLE);
            arrowRightImage.setVisibility(View.VISIBLE);
            // A non-empty description makes the row expandable: each click shows or hides the
            // detail block and rotates the arrow.
            if (item.getDescription() != null && item.getDescription().length() > 0) {

                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Binding leaves the block VISIBLE, so the first click after a bind takes
                        // the else branch and closes it.
                        if (!secondaryBlock.isShown()) {
                            // Not expanded so opening
                            secondaryBlock.setVisibility(View.VISIBLE);
                            arrowRightImage.startAnimation(RotationAnimations.createRotation(itemView.getContext(), true));
                        } else {
                            // Was expanded so closing now
                            secondaryBlock.setVisibility(View.GONE);
                            arrowRightImage.startAnimation(RotationAnimations.createRotation(itemView.getContext(), false));
                        }
                    }
                });
                String workingHoursRegistryDescription = item.getDescription();
                description.setText(workingHoursRegistryDescription);
            } else {
                // No description means no arrow and no toggle. The base listener stays and the
                // detail block remains visible.
                arrowRightImage.setVisibility(View.GONE);
            }
            if (item.getEndTime() != null) {
                // Elapsed time in milliseconds; getStartTime must be non-null whenever an end time
                // is set.
                long millis = item.getEndTime().getTime() - item.getStartTime().getTime();

                // Whole hours plus leftover minutes, truncated. For example, 9,000,000 ms gives h
                // = 2 and min = 30, and seconds are dropped.
                long h = (millis / (1000 * 60 * 60));
                long min = (millis / (1000 * 60)) % 60;

                totaltime.setText(String.format(itemView.getResources().getString(R.string.Working_registry_total_time_format), h, min));
                // Shows the views again, because this recycled row may last have shown an open
                // entry that hid them.
                status.setVisibility(View.VISIBLE);
                hourOutImage.setVisibility(View.VISIBLE);
                dividerSecondLine1.setVisibility(View.VISIBLE);
                dividerSecondLine2.setVisibility(View.VISIBLE);
            } else {
                // Open registry with no end time: status, exit icon and dividers are hidden and
                // the total and the exit time are blank.
                status.setVisibility(View.GONE);
                hourOutImage.setVisibility(View.GONE);
                dividerSecondLine1.setVisibility(View.GONE);
                dividerSecondLine2.setVisibility(View.GONE);
                // Blanked so a recycled row does not keep the previous entry's total or exit time.
                totaltime.setText("");
                hourOut.setText("");
            }

            entrydate.setText(JalnonixApplication.getInstance().formatDisplayDate(item.getStartTime()));
            // Adds " - " and the end date only when DateUtils.isSameDay reports the start and end
            // on different days.
            if (item.getEndTime() != null && !DateUtils.isSameDay(item.getStartTime(), item.getEndTime())) {
                entrydate.setText(entrydate.getText() + " - " + JalnonixApplication.getInstance().formatDisplayDate(item.getEndTime()));
            }
            // Start and end times use formatDate, while the date line above uses
            // formatDisplayDate.
            hourIn.setText(JalnonixApplication.getInstance().formatDate(item.getStartTime()));
            if (item.getEndTime() != null) {
                // Set only for entries with an end time; open entries were blanked above.
                hourOut.setText(JalnonixApplication.getInstance().formatDate(item.getEndTime()));
            }
        }
    }
}
