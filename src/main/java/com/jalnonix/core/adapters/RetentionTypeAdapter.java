/*
 * Feeds a retention picker from the user's retention types, with an extra null item placed first
 * to mean no retention. Because of that item, each real type sits one position after its index in
 * the given list.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.api.models.user.RetentionType;
import com.jalnonix.core.dialogs.DialogUtils;
import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Retention picker rows. The first row is a null item that stands for "no retention" and is
 * labelled with the user's retention name; the others read "<percent>% - <name>".
 */
public class RetentionTypeAdapter extends ArrayAdapter<RetentionType> {

    private final String retentionName;

    public RetentionTypeAdapter(Context context, List<RetentionType> retentionTypes, String retentionName) {
        super(context, android.R.layout.simple_list_item_1, withNoRetention(retentionTypes));
        this.retentionName = retentionName;
    }

    /**
     * A null list still gives the single no-retention row.
     */
    private static List<RetentionType> withNoRetention(List<RetentionType> retentionTypes) {
        List<RetentionType> items = new ArrayList<>();
        items.add(null);
        if (retentionTypes != null) {
            items.addAll(retentionTypes);
        }
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        } else {
            view = convertView;
        }

        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
        // getItem(0) is the null no-retention item, which getLabel handles first.
        text1.setText(getLabel(getItem(position)));

        return view;
    }

    private String getLabel(RetentionType retentionType) {
        if (retentionType == null) {
            String name = retentionName;
            // The server's default name (AppConstants.retentionLabel), or no name at all, is
            // replaced with the localized word, which then goes into the Sin_retencion format
            // string.
            if (name == null || AppConstants.retentionLabel.equals(name)) {
                name = getContext().getString(R.string.Retencion);
            }
            return String.format(getContext().getString(R.string.Sin_retencion), name);
        }

        // A missing percent leaves the part before the dash empty, so a type named General with no
        // percent reads " - General".
        String percent = retentionType.getPercent() == null ? "" : DialogUtils.formatNumber(retentionType.getPercent()) + "%";
        return String.format("%s - %s", percent, retentionType.getName());
    }
}
