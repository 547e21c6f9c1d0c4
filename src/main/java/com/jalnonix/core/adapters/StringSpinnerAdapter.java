package com.jalnonix.core.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.v2msoft.jalnonix.R;

import java.util.List;

/**
 * Spinner of plain text options, shown with the app's spinner row in both the closed spinner and
 * the drop-down.
 */
public class StringSpinnerAdapter extends ArrayAdapter<String> {

    public StringSpinnerAdapter(Context context, List<String> options) {
        super(context, R.layout.default_spinner_row, options);
        setDropDownViewResource(R.layout.default_spinner_row);
    }
}
