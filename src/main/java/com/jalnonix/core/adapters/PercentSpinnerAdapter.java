/*
 * Spinner adapter offering whole percentages from 100 down to 0. It can also put one extra entry
 * first, with a text label and the value 999. Labels and values are parallel arrays filled once in
 * the constructor; a position indexes both, and getPositionOfValue maps a stored value back to a
 * position. Every view call inflates a new row, and data-set observers are not kept because the
 * arrays never change after construction.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.v2msoft.jalnonix.R;

public class PercentSpinnerAdapter implements SpinnerAdapter {
    /**
     * values[i] is the number behind labels[i]; both are indexed by spinner position.
     */
    private int[] values;
    private String[] labels;
    private Context context;

    public PercentSpinnerAdapter(Context context) {
        this(context, false);
    }

    /**
     * The flag chooses between the 101-entry list and the 102-entry list with the extra first
     * entry.
     */
    public PercentSpinnerAdapter(Context context, boolean addImputationVATinvoice) {
        this.context = context;
        if (!addImputationVATinvoice) {
            fillPercentages();
        } else {
            fillPercentagesWithDefault();
        }
    }

    private void fillPercentages() {
        labels = new String[101];
        values = new int[101];

        // Counts down, so position 0 is 100 % and position 100 is 0 %. For example, i = 75 gives
        // labels[25] = "75 %".
        for (Integer i = 100; i >= 0; i--) {
            labels[100 - i] = i.toString() + " %";
            values[100 - i] = i;
        }
    }

    private void fillPercentagesWithDefault() {
        labels = new String[102];
        values = new int[102];

        labels[0] = context.getString(R.string.Imputacion_iva_igual_que_resto_impuestos);
        // 999 lies outside 0–100, so it cannot clash with a percentage, and
        // getPositionOfValue(999) finds position 0.
        values[0] = 999;

        for (Integer i = 100; i >= 0; i--) {
            // Same descending order moved down one slot: 100 % sits at position 1 and 0 % at
            // position 101.
            labels[100 - i + 1] = i.toString() + " %";
            values[100 - i + 1] = i;
        }
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Integer getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getLabel(int position) {
        return labels[position];
    }

    /**
     * Returns the first position holding value, or 0 when none does. In the plain list 0 is 100 %;
     * in the longer list it is the extra entry.
     */
    public int getPositionOfValue(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value)
                return i;
        }
        return 0;
    }

    // Add some specific formatting to those values used more often
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
        v.setText(getLabel(position));
        int value = getItem(position);
        // 0, 50 and 100 are drawn in blue and every other value in the resource colour, so the 999
        // entry uses the resource colour.
        v.setTextColor(value != 0 && value != 50 && value != 100 ? ContextCompat.getColor(context, R.color.spinner_text_color) : Color.BLUE);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row.
        TextView v = (TextView) View.inflate(context, android.R.layout.simple_spinner_item, null);
        v.setText(getLabel(position));
        v.setTextColor(ContextCompat.getColor(context, R.color.spinner_text_color));
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return labels.length <= 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }
}
