/*
 * Shows each invoice footer as a two-line row in a list or picker, using the platform's
 * simple_list_item_2 layout: the title on the first line and the description, capped at two lines,
 * below it.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnonix.core.api.models.invoices.footer.InvoiceFooter;

import java.util.List;

/**
 * Footer picker rows: the footer title with its text as a second line.
 */
public class InvoiceFooterListAdapter extends ArrayAdapter<InvoiceFooter> {

    public InvoiceFooterListAdapter(Context context, List<InvoiceFooter> footers) {
        super(context, android.R.layout.simple_list_item_2, footers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // A recycled row already has the same two-line layout, so it is reused and only its texts
        // are set again.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        } else {
            view = convertView;
        }

        InvoiceFooter footer = getItem(position);

        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
        text1.setText(footer.getTitle());

        TextView text2 = (TextView) view.findViewById(android.R.id.text2);
        text2.setText(footer.getDescription());
        // Long descriptions stop after two lines, so rows stay close to the same height.
        text2.setMaxLines(2);

        return view;
    }
}
