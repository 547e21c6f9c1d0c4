/*
 * Lists ReType values in an ArrayAdapter, each row showing the type's percent with a percent sign.
 * getView reuses a recycled row when given one, taking its ViewHolder from the view's tag, and
 * inflates a new row and holder only otherwise, so view lookup runs once per row view.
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

import com.jalnonix.core.api.models.user.ReType;
import com.jalnonix.core.dialogs.DialogUtils;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class RecargoEquivalenciaListAdapter extends ArrayAdapter<ReType> {

    public RecargoEquivalenciaListAdapter(Context context, List<ReType> reTypes) {
        super(context, R.layout.view_vat_text, reTypes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_vat_text, parent, false);
            holder = new ViewHolder(convertView);
            // The tag stored here is what the else branch reads back, so every view this adapter
            // returns carries a ViewHolder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReType item = getItem(position);
        holder.bind(item);
        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.tv_title) TextView title;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(ReType reType) {
            // The percent sign is appended after DialogUtils.formatNumber, so it is not part of
            // the number formatting.
            String title_text = DialogUtils.formatNumber(reType.getPercent())+"%";
            title.setText(title_text);
        }
    }
}
