/*
 * Spinner adapter for mail templates. The closed spinner shows only a template's title. Each
 * dropdown row shows the title in black above the subject in grey. A view the spinner passes back
 * is reused; otherwise one is inflated from the platform's one-line or two-line list layout. Item
 * ids are the templates' own ids, not positions.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalnonix.core.api.models.configuration.MailTemplate;

import java.util.List;

public class MailTemplateSpinnerAdapter extends ArrayAdapter<MailTemplate> implements SpinnerAdapter {

    public MailTemplateSpinnerAdapter(Context context, List<MailTemplate> mailTemplateList) {
        super(context, android.R.layout.simple_list_item_2, mailTemplateList);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The two-line layout provides both text1 and text2, which are filled below.
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        } else {
            view = convertView;
        }

        // A reused view came from this same method, so finding text1 and text2 again is enough to
        // refill it.
        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
        text1.setText(this.getItem(position).getTitle());
        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text1.setTextColor(Color.BLACK);

        TextView text2 = (TextView) view.findViewById(android.R.id.text2);
        text2.setText(this.getItem(position).getSubject());
        text2.setTextColor(Color.GRAY);
        return view;
    }

    @Override
    public long getItemId(int i) {
        // Returns the template's id, so getSelectedItemId on the spinner gives that id rather than
        // a position.
        return this.getItem(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The closed spinner uses the one-line layout, which holds only text1, so no subject
            // is shown.
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        } else {
            view = convertView;
        }

        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
        text1.setText(this.getItem(position).getTitle());
        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text1.setTextColor(Color.BLACK);
        return view;
    }
}
