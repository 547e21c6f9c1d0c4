package com.jalnonix.core.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnonix.core.api.models.product.UnitType;
import com.v2msoft.jalnonix.R;

import java.util.List;

/**
 * Unit type spinner fed by UnitTypeLoader: the "not defined" entry (id 0) first, then each
 * category divider (id -1) followed by its unit types. Dividers show the category in bold and
 * cannot be selected.
 */
public class UnitTypeAdapter extends ArrayAdapter<UnitType> {

    private static final long DIVIDER_ID = -1L;

    public UnitTypeAdapter(Context context, List<UnitType> unitTypes) {
        super(context, R.layout.default_spinner_row, unitTypes);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).getId() != DIVIDER_ID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = createRow(convertView, parent);
        UnitType unitType = getItem(position);
        view.setTypeface(null, Typeface.NORMAL);
        view.setText(getLabel(unitType));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = createRow(convertView, parent);
        UnitType unitType = getItem(position);
        view.setTypeface(null, unitType.getId() == DIVIDER_ID ? Typeface.BOLD : Typeface.NORMAL);
        view.setText(getLabel(unitType));
        return view;
    }

    private TextView createRow(View convertView, ViewGroup parent) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        return (TextView) LayoutInflater.from(getContext()).inflate(R.layout.default_spinner_row, parent, false);
    }

    /**
     * Dividers and the "not defined" entry carry their text in the category; a real unit type
     * shows its long name with the short name in brackets.
     */
    private String getLabel(UnitType unitType) {
        if (unitType.getId() == DIVIDER_ID || unitType.getId() == 0) {
            return unitType.getCategory();
        }
        if (TextUtils.isEmpty(unitType.getShortName())) {
            return unitType.getLongName();
        }
        return String.format("%s (%s)", unitType.getLongName(), unitType.getShortName());
    }
}
