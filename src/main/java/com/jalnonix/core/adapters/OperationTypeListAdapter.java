/*
 * Shows operation types in a list, one row per entry, with the transaction name and an optional
 * description. getView inflates a row only when no recycled view is given, keeps a holder in the
 * view's tag and reuses it, and the holder then writes the item's text.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.api.models.invoices.operationtype.OperationType;
import com.v2msoft.jalnonix.R;

public class OperationTypeListAdapter extends ArrayAdapter<OperationType> {

    public OperationTypeListAdapter(Context context, OperationType[] items) {
        super(context, R.layout.view_operation_type_row, items);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final OperationTypeListAdapter.ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the id lookups run only once
        // for each inflated row.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.view_operation_type_row, parent, false);
            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (OperationTypeListAdapter.ViewHolder) rowView.getTag();
        }

        holder.bind(getItem(position));
        return rowView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_operation_type_name)
        TextView title;

        @BindView(R.id.tv_operation_type_description)
        TextView description;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(OperationType item) {
            title.setText(item.getTransaction());

            // A null description hides the text. Otherwise the first character is upper-cased, so
            // "sale" becomes "Sale", and an empty string gives a single space because the fallback
            // character ' ' is used.
            if (item.getDescription() != null) {
                // Capitalize the first letter of the description
                description.setText(Character.toUpperCase(item.getDescription().length() > 0 ? item.getDescription().charAt(0) : ' ')
                        + (item.getDescription().length() > 0 ? item.getDescription().substring(1) : ""));
                description.setVisibility(View.VISIBLE);
            } else {
                description.setVisibility(View.GONE);
            }
        }
    }

}
