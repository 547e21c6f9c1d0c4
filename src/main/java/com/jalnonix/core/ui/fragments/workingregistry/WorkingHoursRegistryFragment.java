/*
 * Shows the signed-in user's avatar and display name, a list of working-hours entries with their
 * summed hours and minutes, and a main button that opens the entry screen. Each onResume runs
 * setupScreen, which fills the action bar and header, sets up the list, loads entries, and starts
 * a timer that reloads them at once and then every 30 seconds until onPause cancels it.
 * loadEntries fetches a TotalWorkingHoursCollection into the shared collection field.
 * updateEntries then rebuilds the adapter, totals and button from that field. The entry with no
 * end time is kept in openRegistry, so the button edits it instead of creating a new one.
 */
package com.jalnonix.core.ui.fragments.workingregistry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.WorkingHoursRegistryAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.workinghoursregistry.TotalWorkingHoursCollection;
import com.jalnonix.core.api.models.workinghoursregistry.WorkingHoursRegistry;
import com.jalnonix.core.imaging.PicassoHolder;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.WorkingHoursService;
import com.jalnonix.core.presenters.PlanUtils;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.activities.WorkingHoursRegistryEntryActivity;
import com.jalnonix.core.ui.fragments.BaseFragment;
import com.v2msoft.jalnonix.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WorkingHoursRegistryFragment extends BaseFragment {

    @BindView(R.id.iv_avatar)
    ImageView userAvatar;
    @BindView(R.id.email)
    TextView userEmail;
    @BindView(R.id.entriesList)
    RecyclerView entriesList;
    @BindView(R.id.entriesLoading)
    ProgressBar entriesLoading;
    @BindView(R.id.hoursWorked)
    TextView hoursWorked;
    @BindView(R.id.minutesWorked)
    TextView minutesWorked;
    @BindView(R.id.btn_main)
    Button btn_main;
    @BindView(R.id.layout_workinghours)
    LinearLayout layout_workinghours;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Starts as an empty collection and is replaced only by a non-null load result, so a null
     * result keeps the previous data on screen.
     */
    TotalWorkingHoursCollection collection = new TotalWorkingHoursCollection();
    /**
     * The last entry in the collection whose end time is null, or null if there is none; the
     * button's click handler reads it at click time.
     */
    WorkingHoursRegistry openRegistry = null;
    /**
     * Counts setLoading(true) calls not yet matched by setLoading(false); the progress bar is
     * hidden only when this falls back to zero.
     */
    int entriesLoadingCount = 0;
    /**
     * Non-null only between setupScreen and onPause.
     */
    Timer refreshTimer = null;

    /**
     * Returns before touching any view when no user is logged in, so in that case no click
     * listener or refresh timer is set up.
     */
    private void setupScreen() {
        if(!application.isLoggedIn())
            return;
        actionBar.setDisplayShowTitleEnabled(true);
        String displayDate = JalnonixApplication.getInstance().formatDisplayDate(new Date());
        String title = String.format(getString(R.string.Working_registry_title_formatted), displayDate);
        actionBar.setTitle(title);
        actionBar.setElevation(1.0F);

        setLoading(true);
        String userLogo = PlanUtils.getUserAvatarUrl();
        PicassoHolder.getPicasso().load(userLogo)
                .placeholder(R.drawable.ic_avatar_user_default)
                .error(R.drawable.ic_avatar_user_default).into(userAvatar);
        userEmail.setText(application.getMeUser().getUser().getDisplayName());

        layoutManager = new LinearLayoutManager(getActivity());
        entriesList.setLayoutManager(layoutManager);

        // Entries are requested only when both the user wrapper and its inner user exist.
        if (application.getMeUser()!=null && application.getMeUser().getUser()!=null) {
            loadEntries();
        }

        btn_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when clicked, so the choice follows the latest load rather than
                // the state at setup time.
                WorkingHoursRegistry openObj = openRegistry;
                Intent intentNew = null;
                Context ctx = getContext();
                if (openObj!=null) {
                    intentNew = WorkingHoursRegistryEntryActivity.createEditIntent(ctx, openRegistry);
                } else {
                    intentNew = WorkingHoursRegistryEntryActivity.createIntent(ctx);
                }
                startActivity(intentNew);
            }
        });

        // A new timer is created on every call. onPause cancels and clears it, so each call here should
        // be matched by one cancel.
        refreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // A tick with no user does nothing, but the timer keeps running until onPause.
                if (!(application.getMeUser()!=null && application.getMeUser().getUser() != null)) {
                    return;
                }
                // The tick runs on the timer's thread; the load touches views, so it runs on the
                // main thread.
                entriesList.post(WorkingHoursRegistryFragment.this::loadEntries);
            }
        };
        // The first run is immediate and later runs come every 30000 ms, which is 30 seconds.
        refreshTimer.schedule(task,0,30000); // 0 (ms) = inmediato, freq en ms
    }

    /**
     * Builds a new adapter on every call and submits the collection's list. Totals are written
     * before the attachment check. The later steps call getString, which needs the fragment
     * attached, so a detached fragment stops there.
     */
    private void updateEntries() {
        ListAdapter entriesAdapter = new WorkingHoursRegistryAdapter();
        entriesAdapter.submitList(collection.getWorkingHoursEntries());
        entriesList.setAdapter(entriesAdapter);
        updateTotals();
        if(getContext() == null ||!isAdded() || getActivity() == null){
            return;
        }

        openRegistry = null;
        // There is no break, so the last open entry in list order wins: for entries A (open), B
        // (closed), C (open), openRegistry ends as C.
        for (WorkingHoursRegistry reg: collection.getWorkingHoursEntries()) {
            if (reg.getEndTime()==null) {
                openRegistry = reg;
            }
        }
        // The label switches between the two string resources depending on whether an open entry
        // exists.
        if (openRegistry!=null) {
            btn_main.setText(getString(R.string.Working_registry_Finalizar_CL));
        } else {
            btn_main.setText(getString(R.string.Working_registry_Registrar_CL));
        }

        // The button and the totals layout become visible only once a load has reached this point.
        btn_main.setVisibility(View.VISIBLE);
        layout_workinghours.setVisibility(View.VISIBLE);
    }

    private void updateTotals() {
        // An empty entry list shows "0" and "0" rather than the collection's computed totals.
        if (collection==null || collection.getWorkingHoursEntries().size()==0) {
            hoursWorked.setText("0");
            minutesWorked.setText("0");
        } else {
            hoursWorked.setText(String.valueOf(collection.getTotalWorkedHours()));
            minutesWorked.setText(String.valueOf(collection.getTotalWorkedMinutes()));
        }
    }

    /**
     * Reference-counted. For example, two loads start and the count is 2. The first finishes and
     * the count is 1, so the bar stays. The second finishes, the count is 0 and the bar is hidden.
     * A count below zero is reset to 0. While the fragment is detached, neither the count nor the
     * bar changes.
     */
    private void setLoading(boolean loading) {
        if(getContext() == null ||!isAdded() || getActivity() == null){
            return;
        }

        // When the field is null, a new ProgressBar is made on the application context so the
        // visibility calls below have a target. It is not added to any layout here.
        if (entriesLoading==null) {
            entriesLoading = new ProgressBar(getActivity().getApplicationContext());
        }
        if (loading) {
            entriesLoadingCount++;
            entriesLoading.setVisibility(View.VISIBLE);
        } else {
            entriesLoadingCount--;
            if (entriesLoadingCount>0) {
                return;
            }
            if (entriesLoadingCount<0) {
                entriesLoadingCount = 0;
            }
            entriesLoading.setVisibility(View.GONE);
            entriesLoading = null;
        }
    }

    public static WorkingHoursRegistryFragment newInstance() {
        return new WorkingHoursRegistryFragment();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (refreshTimer!=null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Runs setupScreen on every resume, so the header, click listener and timer are set up again
     * each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields from this layout through the companion
        // binding class. It must run before onResume reaches setupScreen.
        rootView = inflater.inflate(R.layout.fragment_working_registry, container, false);
        appContext = rootView.getContext();
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NavigationDrawerActivity hostActivity = getHostActivity();
        // Clears the host's back handler only when a host activity is still available.
        if (hostActivity!=null) {
            hostActivity.clearBackHandler();
        }
    }

    /**
     * Asynchronous. Success stores the result and refreshes the list, totals and button. Failure
     * shows a dialog with the error's localized message and leaves the current collection as it
     * is.
     */
    public void loadEntries() {
        setLoading(true);
        WorkingHoursService.getTotalWorkingHours(new ApiCallbacks.Callback<TotalWorkingHoursCollection>() {
            @Override
            public void onSuccess(TotalWorkingHoursCollection result) {
                setLoading(false);
                // A null result keeps the previous collection, and updateEntries redraws from it.
                if (result != null) {
                    collection = result;
                }
                updateEntries();
                setLoading(false);
            }

            @Override
            public void onFailure(Throwable error, ApiError responseError) {
                setLoading(false);
                showMessageDialogText(R.string.Atencion, error.getLocalizedMessage());
            }
        });
    }
}
