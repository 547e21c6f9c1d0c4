package com.jalnonix.core.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.db.chart.model.BarSet;
import com.db.chart.view.BarChartView;
import com.v2msoft.jalnonix.R;

import java.text.DateFormatSymbols;

/**
 * Draws the income and expense figures of an accounting period as two bar sets, one bar pair per
 * month of the period.
 */
public class BarChartHelper {

    private final Context context;
    private final BarChartView chart;

    public BarChartHelper(Context context, BarChartView chart) {
        this.context = context;
        this.chart = chart;
    }

    public void clearChart() {
        chart.reset();
    }

    /**
     * @param income   the income of each slot
     * @param expenses the expenses of each slot, as many as income
     * @param period   the period shown ("2020", "2020-2T", or one with "%" for a whole year); it
     *                 names the months under the bars
     */
    public void setData(float[] income, float[] expenses, String period) {
        String[] labels = monthLabels(period, income.length);

        BarSet incomeSet = new BarSet(labels, income);
        incomeSet.setColor(ContextCompat.getColor(context, R.color.dashboard_result_green));
        BarSet expensesSet = new BarSet(labels, expenses);
        expensesSet.setColor(ContextCompat.getColor(context, R.color.dashboard_result_red));

        // Four steps of whole units from the lowest value (or 0) to past the highest: with the
        // default step of 1, a chart of hundreds would stack hundreds of labels on its axis.
        float low = 0;
        float high = 0;
        for (int i = 0; i < income.length; i++) {
            low = Math.min(low, Math.min(income[i], expenses[i]));
            high = Math.max(high, Math.max(income[i], expenses[i]));
        }
        int bottom = (int) Math.floor(low);
        int step = Math.max(1, (int) Math.ceil((Math.ceil(high) - bottom) / 4));
        chart.setAxisBorderValues(bottom, bottom + 4 * step, step);

        chart.addData(incomeSet);
        chart.addData(expensesSet);
        chart.show();
    }

    /**
     * Short month names from the period's first month on; slots past the period's months stay
     * unlabelled.
     */
    private static String[] monthLabels(String period, int count) {
        String[] months = new DateFormatSymbols().getShortMonths();
        int monthsInPeriod = FiscalQuarter.getPeriodMonths(period);
        int firstMonth = 0;
        if (monthsInPeriod == 3) {
            // "2020-2T": the quarter number is the digit before the trailing "T".
            int dash = period.indexOf('-');
            if (dash > -1 && dash + 1 < period.length() && Character.isDigit(period.charAt(dash + 1))) {
                firstMonth = (Character.getNumericValue(period.charAt(dash + 1)) - 1) * 3;
            }
        }
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = i < monthsInPeriod ? months[(firstMonth + i) % 12] : "";
        }
        return labels;
    }
}
