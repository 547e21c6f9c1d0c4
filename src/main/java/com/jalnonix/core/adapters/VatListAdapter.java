/*
 * Shows VAT types in a list as their formatted percentage followed by "%", one row per type. Each
 * row view carries its ViewHolder as its tag, so a reused row skips the view lookup and only gets
 * new text.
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

import com.jalnonix.core.api.models.user.VatType;
import com.jalnonix.core.dialogs.DialogUtils;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class VatListAdapter extends ArrayAdapter<VatType> {
    public VatListAdapter(Context mContext, List<VatType> vatTypes) {
        super(mContext, R.layout.view_vat_text, vatTypes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (convertView == null) {
            //apply custom view
            convertView = inflater.inflate(R.layout.view_vat_text, parent, false);
            holder = new ViewHolder(convertView);
            // The tag is what lets the else branch get the holder back from a recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VatType item = getItem(position);
        holder.showPercent(item);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView title;

        ViewHolder(View view) {
            // Fills title from the row view through the matching binding class.
            ButterKnife.bind(this, view);
        }

        void showPercent(VatType item) {

            // DialogUtils.formatNumber formats the number; this line only adds the "%" suffix.
            String textToShow = DialogUtils.formatNumber(item.getPercent()) + "%";
            title.setText(textToShow);
        }
    }
}
