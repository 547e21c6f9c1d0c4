/*
 * Creates or edits one working-hours record: an entry time, an exit time and a description. A
 * WorkingHoursRegistryPresenter drives the screen through the WorkingHoursView methods: it reads
 * the description and time texts, shows or hides controls, toggles loading and turns the time
 * pickers on or off. onCreate takes the record from saved state or launch extras and hands it to
 * the presenter before attachView and onResume, so the presenter has it when it first fills the
 * view. Tapping register asks the presenter to save.
 */
package com.jalnonix.core.ui.activities;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistry;
import com.jalnonix.core.data.base.WorkingHoursView;
import com.jalnonix.core.presenters.WorkingHoursRegistryPresenter;
import com.v2msoft.jalnonix.R;

import java.util.Calendar;

public class WorkingHoursRegistryEntryActivity extends BaseActivity implements WorkingHoursView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.description)
    EditText description;

    @BindView(R.id.btn_register)
    Button btn_register;

    @BindView(R.id.layout_hours_in)
    LinearLayout layout_hours_in;

    @BindView(R.id.layout_hours_out)
    LinearLayout layout_hours_out;

    @BindView(R.id.hourIn)
    TextView hourIn;

    @BindView(R.id.hourOut)
    TextView hourOut;

    @BindView(R.id.iv_entry_date)
    ImageView iv_entry_date;

    @BindView(R.id.iv_exit_date)
    ImageView iv_exit_date;

    /**
     * Stays null until onCreate. The time-picker handlers read it when tapped.
     */
    private WorkingHoursRegistryPresenter presenter = null;
    private TimePickerDialog timePickerDialog;

    public static Intent createIntent(Context context) {
        return new Intent(context, WorkingHoursRegistryEntryActivity.class);
    }

    /**
     * Stores the record as a Serializable under "extra:openentry". restoreRegistry reads the same
     * key from either saved state or extras.
     */
    public static Intent createEditIntent(Context context, WorkingHoursRegistry registry) {
        Intent intent = new Intent(context, WorkingHoursRegistryEntryActivity.class);
        intent.putExtra("extra:openentry", registry);
        return intent;
    }

    /**
     * Without the key, the presenter gets no record, which is the path taken after createIntent.
     */
    private void restoreRegistry(Bundle bundle) {
        if (bundle != null && bundle.containsKey("extra:openentry")) {
            presenter.setRegistry((WorkingHoursRegistry) bundle.getSerializable("extra:openentry"));
        }
    }

    @Override
    public String getDescription() {
        return description.getText().toString();
    }

    /**
     * While loading, the register button and both date icons are disabled. The time rows stay
     * clickable.
     */
    @Override
    public void setLoading(boolean loading) {
        btn_register.setEnabled(!loading);
        iv_entry_date.setEnabled(!loading);
        iv_exit_date.setEnabled(!loading);
    }

    @Override
    public void setDescription(String description) {
        this.description.setText(description);
    }

    /**
     * Returns whatever text is shown: "HH:mm" from a picker, or text set by the presenter.
     */
    @Override
    public String getExitTimeText() {
        return hourOut.getText().toString();
    }

    @Override
    public String getEntryTimeText() {
        return hourIn.getText().toString();
    }

    /**
     * After this call, tapping the entry row opens a 24-hour picker seeded from the presenter's
     * selected date.
     */
    @Override
    public void enableEntryTimePicker() {

        layout_hours_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                // The seed comes from presenter.getSelectedDate, not the current clock, read in
                // the default time zone.
                now.setTime(presenter.getSelectedDate());

                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);

                // The seeded time is written at once, so cancelling the dialog still leaves it in
                // the field. For example, a selected date at 8:05 shows "08:05".
                hourIn.setText(String.format("%02d:%02d", hour, minute));
                timePickerDialog = new TimePickerDialog(WorkingHoursRegistryEntryActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // The chosen time overwrites the field. For example, hour 17 and
                                // minute 3 become "17:03".
                                hourIn.setText(String.format("%02d:%02d", hourOfDay, minute));

                            }
                        }, hour, minute, true);

                // Each tap builds a new dialog and overwrites the shared timePickerDialog field.
                timePickerDialog.show();
            }
        });
    }

    @Override
    public void hideEntryDateButton() {
        iv_entry_date.setVisibility(View.GONE);
    }

    /**
     * Hides the whole exit row, which also takes away its picker tap target.
     */
    @Override
    public void hideExitTime() {
        layout_hours_out.setVisibility(View.GONE);
    }

    @Override
    public void showEntryTime(String time) {

        hourIn.setText(time);
    }

    @Override
    public void showExitTime(String hourOut) {
        this.hourOut.setText(hourOut);
    }

    /**
     * Works like the entry picker but writes to hourOut. It shares the same selected-date seed and
     * the same dialog field.
     */
    @Override
    public void enableExitTimePicker() {
        layout_hours_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar now = Calendar.getInstance();
                now.setTime(presenter.getSelectedDate());

                int hour = now.get(Calendar.HOUR_OF_DAY);
                int minute = now.get(Calendar.MINUTE);

                hourOut.setText(String.format("%02d:%02d", hour, minute));
                timePickerDialog = new TimePickerDialog(WorkingHoursRegistryEntryActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                hourOut.setText(String.format("%02d:%02d", hourOfDay, minute));

                            }
                        }, hour, minute, true);

                timePickerDialog.show();
            }
        });
    }

    /**
     * Takes a string resource id and resolves it before setting the text.
     */
    @Override
    public void setRegisterButtonText(int stringResource) {
        btn_register.setText(getString(stringResource));
    }

    @Override
    public void hideExitButton() {
    iv_exit_date.setVisibility(View.GONE);
    }

    /**
     * Undoes enableEntryTimePicker: the entry time stops opening the picker.
     */
    @Override
    public void disableEntryTimePicker() {
        layout_hours_in.setOnClickListener(null);
    }

    @Override
    public void hideEntryButton() {
        iv_entry_date.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_hours_registry_entry);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The record comes from the saved state when it holds one, else from the launch extras.
        Bundle bundle = savedInstanceState;
        if (bundle == null || !bundle.containsKey("extra:openentry")) {
            bundle = getIntent().getExtras();
        }

        // The presenter gets the application context, this view and the app object.
        presenter = new WorkingHoursRegistryPresenter(getApplicationContext(), this, getJalnonixApplication());
        // The record must be set before attachView and onResume so the presenter's first render
        // uses it.
        restoreRegistry(bundle);

        presenter.attachView(this);

        presenter.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The binding class wires this to the register button through a debouncing listener, and it
     * hands the save to the presenter.
     */
    @OnClick
    void onRegisterClick(View v) {
        presenter.saveRegistry();

    }
    }
