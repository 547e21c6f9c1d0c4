/*
 * Spinner adapter for payment methods. The closed spinner shows the method name. Each dropdown row
 * adds the method number on a second, single, grey line. getPositionById maps a stored method id
 * back to a spinner position, and getItemId returns the same ids. Together they let a selection be
 * saved and restored by id.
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

import androidx.core.content.ContextCompat;

import com.jalnonix.core.api.models.payment.PaymentMethod;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class PaymentMethodSpinnerAdapter extends ArrayAdapter<PaymentMethod> implements SpinnerAdapter {

    public PaymentMethodSpinnerAdapter(Context context, List<PaymentMethod> paymentMethods) {
        super(context, android.R.layout.simple_list_item_1, paymentMethods);
    }

    /**
     * Scans the current items in order and returns the first whose id matches. Returns -1, which
     * is not a valid position, when no method has that id.
     */
    public int getPositionById(long id) {

        for (int i = 0, max = this.getCount(); i < max; i++) {
            if (this.getItem(i).getId() == id) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Two-line layout, so the dropdown can show the number under the name.
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        } else {
            view = convertView;
        }

        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
        text1.setText(this.getItem(position).getName());
        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The name colour comes from an app colour resource; the second line uses a fixed grey.
        text1.setTextColor(ContextCompat.getColor(getContext(), R.color.spinner_text_color));

        TextView text2 = (TextView) view.findViewById(android.R.id.text2);
        text2.setText(this.getItem(position).getNumber());
        // Keeps a long number on one line instead of wrapping it.
        text2.setSingleLine();
        text2.setTextColor(Color.GRAY);

        return view;
    }

    @Override
    public long getItemId(int i) {
        // Uses the payment method id, matching the ids that getPositionById searches for.
        return this.getItem(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One-line layout: the closed spinner shows only the name.
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        } else {
            view = convertView;
        }

        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
        text1.setText(this.getItem(position).getName());
        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text1.setTextColor(ContextCompat.getColor(getContext(), R.color.spinner_text_color));

        return view;
    }

}
