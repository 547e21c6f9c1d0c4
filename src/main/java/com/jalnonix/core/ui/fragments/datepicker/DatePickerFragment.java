/*
 * Shows a date picker dialog that starts on a date given as a string, and passes the chosen day
 * back as a UTC date. Callers should call setDate before the dialog is shown, because setDate both
 * positions the picker and registers the listener. onCreateDialog reads the year, month and day
 * fields, and onDateSet turns the picked values into a date with DateUtils.createUtcDate before
 * calling the listener.
 */
package com.jalnonix.core.ui.fragments.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.jalnonix.core.util.DateUtils;
import com.jalnonix.core.util.LocaleHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DateSelectedListener{
        void onDateSelected(Date date);
    }

    /**
     * UTC calendar used by the field initializers and by setDate, so before setDate runs, year,
     * month and day hold today's date in UTC.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    public int year = calendar.get(Calendar.YEAR);
    /**
     * The month is zero-based, as both Calendar and DatePickerDialog expect, so January is 0 and
     * December is 11.
     */
    public int month = calendar.get(Calendar.MONTH);
    public int day = calendar.get(Calendar.DAY_OF_MONTH);

    private DateSelectedListener dateListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void setDate(String initialDate, DateSelectedListener dateChangedListener){
        // Stays at the current time when the string is null or empty, or when parsing fails.
        Date date = new Date();
        if(!TextUtils.isEmpty(initialDate)) {
            try {
                date = LocaleHelper.getDateFormat().parse(initialDate);
            } catch (ParseException e) {
                //do nothing all was initialized right
            }
        }
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        dateListener = dateChangedListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Date date = DateUtils.createUtcDate(year, month, day);
        // dateListener is only assigned in setDate, so it is null when the dialog was recreated without it.
        if (dateListener != null) {
            dateListener.onDateSelected(date);
        }
    }
}
