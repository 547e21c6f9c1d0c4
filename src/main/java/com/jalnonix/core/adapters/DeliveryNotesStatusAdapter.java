/*
 * Builds a BaseAdapter whose rows are the DeliveryNote statuses, each shown as a colour swatch
 * beside its name. The constructor resolves each status's string and colour resources once, with
 * the given Context, into StatusItem entries. getView only copies those values into a recycled
 * row. A change to those resources is therefore seen only by a newly built adapter.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.deliverynote.DeliveryNote;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

public class DeliveryNotesStatusAdapter extends BaseAdapter {

    private List<StatusItem> items;

    /**
     * Holds one status with its display name and colour int already resolved. getStatus lets a
     * caller map a chosen position back to the enum value.
     */
    public static class StatusItem {
        String name;
        int color;

        public DeliveryNote.DeliveryNoteStatus getStatus() {
            return status;
        }

        DeliveryNote.DeliveryNoteStatus status;

        StatusItem(String name, int color, DeliveryNote.DeliveryNoteStatus status) {
            this.name = name;
            this.color = color;
            this.status = status;
        }
    }

    static class ViewHolder {
        @BindView(R.id.view_color) View colorView;
        @BindView(R.id.estimate_status_name) TextView statusNameTextView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public DeliveryNotesStatusAdapter(Context context) {
        super();

        // values() keeps declaration order, so position n in the adapter is the status with
        // ordinal n. The list is sized exactly to the number of constants.
        DeliveryNote.DeliveryNoteStatus[] statuses = DeliveryNote.DeliveryNoteStatus.values();
        this.items = new ArrayList<>(statuses.length);
        for (DeliveryNote.DeliveryNoteStatus status: statuses) {
            int name = DeliveryNote.getNameForDeliveryNoteStatus(status, false);
            int colorId = DeliveryNote.getColorForDeliveryNoteStatus(status);
            items.add(new StatusItem(context.getString(name), ContextCompat.getColor(context, colorId), status));
        }
    }

    private void bindStatus(ViewHolder holder, StatusItem item) {
        holder.colorView.setBackgroundColor(item.color);
        holder.statusNameTextView.setText(item.name);
    }

    @Override
    public StatusItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeliveryNotesStatusAdapter.ViewHolder holder;

        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored in the tag. Otherwise the tag set earlier yields the holder, which skips the view
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.delivery_note_status_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem goes straight to the list, so a position outside 0 to getCount() minus 1 throws
        // IndexOutOfBoundsException.
        StatusItem item = getItem(position);
        bindStatus(holder, item);

        return convertView;
    }
}
