/*
 * Backs a series picker with rows from the framework's two-line list layout. The constructor
 * builds the item list once through buildItems and hands it to ArrayAdapter. getView then fills
 * each row from that list, with the showMask flag deciding whether the second line is used.
 */
package com.jalnonix.core.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnonix.core.api.models.configuration.Serie;

import java.util.ArrayList;
import java.util.List;

/**
 * Series picker rows. With addWithoutSerie the "no series" entry (id -1) comes first, for
 * documents saved without a numbering format. With showMask each row shows the series mask as a
 * second line.
 */
public class SerieAdapter extends ArrayAdapter<Serie> {

    /**
     * Read on every getView call; because it is final, changing whether masks show means building
     * a new adapter.
     */
    private final boolean showMask;

    public SerieAdapter(Context context, List<Serie> series, boolean addWithoutSerie, boolean showMask) {
        super(context, android.R.layout.simple_list_item_2, buildItems(context, series, addWithoutSerie));
        this.showMask = showMask;
    }

    /**
     * Static because it runs as an argument to super(), before any instance field exists. It
     * returns a new list, so later add or remove calls on the adapter do not change the caller's
     * list.
     */
    private static List<Serie> buildItems(Context context, List<Serie> series, boolean addWithoutSerie) {
        List<Serie> items = new ArrayList<>();
        if (addWithoutSerie) {
            items.add(Serie.getWithoutSerie(context));
        }
        // A null series list gives just the no-series entry, or an empty adapter when
        // addWithoutSerie is false.
        if (series != null) {
            items.addAll(series);
        }
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // Recycled rows are reused as they are; both branches below set text2's visibility, so a
        // reused row never keeps the previous item's mask.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        } else {
            view = convertView;
        }

        Serie serie = getItem(position);

        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
        text1.setText(serie.getName());

        TextView text2 = (TextView) view.findViewById(android.R.id.text2);
        // A null or empty mask hides the second line even with showMask on, so such rows stay
        // single-line.
        if (showMask && !TextUtils.isEmpty(serie.getMask())) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(serie.getMask());
        } else {
            text2.setVisibility(View.GONE);
        }

        return view;
    }
}
