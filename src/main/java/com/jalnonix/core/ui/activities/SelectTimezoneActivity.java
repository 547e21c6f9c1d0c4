/*
 * Lets the user pick a time zone from a list and passes the caller's current zone to the adapter.
 * The mode, null flag and preselected zone are read from the intent or saved state before the base
 * onCreate, and saved again under the same keys. The mode goes to TimezonePresenter and the
 * preselected zone to TimezonesAdapter. The title, empty texts and image are fixed, and the menu
 * is the empty one.
 */
package com.jalnonix.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.TimezonesAdapter;
import com.jalnonix.core.api.models.timezone.Timezone;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.presenters.TimezonePresenter;
import com.v2msoft.jalnonix.R;

public class SelectTimezoneActivity extends BaseSelectItemActivity<Timezone> {

    private static final String EXTRA_MODE = "extra_mode";
    private static final String EXTRA_ALLOWS_NULL = "extra_allows_null";
    private static final String EXTRA_SELECTED_TIMEZONE = "extra_selected_timezone";

    private int mode;
    private boolean allowsNull;
    private String selectedTimezone;

    //region Builders
    public static Intent createNullableIntent(Context context, String timezone) {
        Intent intent = new Intent(context, SelectTimezoneActivity.class);
        // Mode 1 here versus 0 in createIntent is the only difference between the two builders;
        // both set the null flag to true.
        intent.putExtra(EXTRA_MODE, 1);
        intent.putExtra(EXTRA_SELECTED_TIMEZONE, timezone);
        intent.putExtra(EXTRA_ALLOWS_NULL, true);
        return intent;
    }

    public static Intent createIntent(Context context, String timezone) {
        Intent intent = new Intent(context, SelectTimezoneActivity.class);
        intent.putExtra(EXTRA_MODE, 0);
        intent.putExtra(EXTRA_SELECTED_TIMEZONE, timezone);
        intent.putExtra(EXTRA_ALLOWS_NULL, true);
        return intent;
    }
    //endregion

    private void readArguments(Bundle savedInstanceState) {
        // A null bundle, or a missing mode or null-flag key, throws. The selected zone is optional
        // and reads as null when absent.
        if (savedInstanceState == null) {
            throw new IllegalStateException("SelectTimezoneActivity must be started with one of the buildIntent methods");
        }
        if (!savedInstanceState.containsKey(EXTRA_MODE)) {
            throw new IllegalStateException("SelectTimezoneActivity must contain the EXTRA_MODE key");
        }
        if (!savedInstanceState.containsKey(EXTRA_ALLOWS_NULL)) {
            throw new IllegalStateException("SelectTimezoneActivity must contain the EXTRA_ALLOWS_NULL key");
        }
        this.mode = savedInstanceState.getInt(EXTRA_MODE);
        this.allowsNull = savedInstanceState.getBoolean(EXTRA_ALLOWS_NULL);
        this.selectedTimezone = savedInstanceState.getString(EXTRA_SELECTED_TIMEZONE);
    }

    @Override public void onCreate(Bundle inState) {
        // Saved state wins over the intent extras. The fields are set before super.onCreate, so
        // the adapter and presenter factories see them if the base class calls them there.
        readArguments(inState != null ?
                inState : getIntent().getExtras());
        super.onCreate(inState);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_MODE, mode);
        outState.putBoolean(EXTRA_ALLOWS_NULL, allowsNull);
        // selectedTimezone may be null here; putString then stores a null, which getString returns
        // on restore.
        outState.putString(EXTRA_SELECTED_TIMEZONE, selectedTimezone);
    }

    @Override protected boolean shouldShowNoEntity() {
        return false;
    }

    @Override public void showSearchQuery(String message) {
        if (searchView != null) {
            searchView.setQuery(message, false);
            searchView.setIconified(false);
        }
    }

    @Override protected int getTitleResId() {
        return R.string.ZonaHoraria_seleccionar;
    }

    @Override protected ClickableListAdapter<Timezone, ?> createAdapter() {
        return new TimezonesAdapter(selectedTimezone);
    }

    @Override protected PagedListPresenter<Timezone> createPresenter() {
        // The presenter gets this activity and the mode, plus a new ProgressBar built from the
        // application context rather than one taken from the layout.
        TimezonePresenter timezonePresenter = new TimezonePresenter(this, mode);
        timezonePresenter.setProgressBar(new ProgressBar(getApplicationContext()));
        return timezonePresenter;
    }

    @Override protected int getMenuResId() {
        return R.menu.empty;
    }

    @Override protected int getNoItemsImageResId() {
        return R.drawable.ic_empty;
    }

    @Override protected int getNoItemsTextResId() {
        return R.string.No_elements;
    }

    @Override protected int getEmptyMessageResId() {
        return R.string.ZonaHoraria_defecto_empresa;
    }

    @Override
    public int getEmptyIconResId() {
        return -1;
    }
}
