package com.jalnonix.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.v2msoft.jalnonix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Accounting periods for the period spinners: the quarters "YYYY-1T".."YYYY-4T" of the current
 * year and the previous ones, newest year first. Unless quartersOnly, each year also offers its
 * whole-year entry, shown as "YYYY-" plus the localized annual label, whose period value is
 * "YYYY-%T". With the "other" option a last entry lets the user type a year in the MainActivity
 * toolbar; it is left out for screens shown outside MainActivity.
 */
public class PeriodSpinnerAdapter extends ArrayAdapter<String> {

    /** Number of years offered, counting the current one. */
    private static final int YEARS_SHOWN = 5;

    private static final Pattern PERIOD_PATTERN = Pattern.compile("^\\d{4}-([1-4]T|%T)$");

    private final String annualLabel;
    private final boolean hasOther;
    private Integer textColor;

    /**
     * standalone: the spinner lives outside MainActivity, so only quarters are offered and there
     * is no "other" entry.
     */
    public PeriodSpinnerAdapter(Context context, boolean standalone) {
        this(context, standalone, false, standalone);
    }

    public PeriodSpinnerAdapter(Context context, boolean quartersOnly, boolean withoutOther) {
        this(context, quartersOnly, withoutOther, false);
    }

    public PeriodSpinnerAdapter(boolean quartersOnly, Context context, boolean withoutOther) {
        this(context, quartersOnly, withoutOther, false);
    }

    /**
     * quartersOnly leaves out the whole-year entries; withoutOther and standalone (a screen
     * outside MainActivity) each leave out the "other" entry.
     */
    public PeriodSpinnerAdapter(Context context, boolean quartersOnly, boolean withoutOther, boolean standalone) {
        super(context, R.layout.default_spinner_row, new ArrayList<String>());
        this.annualLabel = context.getString(R.string.prompt_period_anual);
        this.hasOther = !withoutOther && !standalone;
        addAll(buildPeriods(context, quartersOnly, hasOther));
    }

    private List<String> buildPeriods(Context context, boolean quartersOnly, boolean withOther) {
        List<String> periods = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = currentYear; year > currentYear - YEARS_SHOWN; year--) {
            if (!quartersOnly) {
                periods.add(year + "-" + annualLabel);
            }
            for (int quarter = 1; quarter <= 4; quarter++) {
                periods.add(year + "-" + quarter + "T");
            }
        }
        if (withOther) {
            periods.add(context.getString(R.string.prompt_period_application_other));
        }
        return periods;
    }

    /**
     * Puts a placeholder entry first; every period moves down one place.
     */
    public void addItemAtStart(String item) {
        insert(item, 0);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        notifyDataSetChanged();
    }

    /**
     * The period value of the entry: the annual label is turned back into "%T".
     */
    public String getItemAt(int position) {
        String item = getItem(position);
        if (item != null && item.contains(annualLabel)) {
            return item.replace(annualLabel, "%T");
        }
        return item;
    }

    /**
     * Position of a period value ("YYYY-nT" or "YYYY-%T"). A valid period from a year the list
     * does not cover (one typed through "other") is added before the "other" entry, so the
     * spinner can still show it. Anything else gives 0.
     */
    public int findPosition(String period) {
        if (period == null || !PERIOD_PATTERN.matcher(period).matches()) {
            return 0;
        }
        String label = period.replace("%T", annualLabel);
        int position = getPosition(label);
        if (position < 0) {
            position = hasOther ? getCount() - 1 : getCount();
            insert(label, position);
        }
        return position;
    }

    public int indexOfPeriod(String period) {
        return findPosition(period);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private View bindRow(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.default_spinner_row, parent, false);
        }
        view.setText(getItem(position));
        if (textColor != null) {
            view.setTextColor(textColor);
        }
        return view;
    }
}
