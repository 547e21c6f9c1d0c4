/*
 * Lists estimates through the shared paged-list base fragment, which gets its title, empty-state
 * resources, adapter and presenter from here. On each resume it shows a hint on the floating
 * button unless the hint is already marked as shown, then reloads the list with an empty query.
 * The floating button starts CreateEditEstimateActivity with a create intent. Selecting a row
 * first fetches the full estimate. The detail screen then opens with a shared-element transition
 * from the clicked row when the platform, the row view and its four child views allow it, and with
 * a plain start otherwise.
 */
package com.jalnonix.core.ui.fragments.estimates;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalnonix.core.JalnonixApplication;
import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.EstimatesAdapter;
import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.estimate.Estimate;
import com.jalnonix.core.api.models.user.MeUser;
import com.jalnonix.core.dialogs.TooltipHelper;
import com.jalnonix.core.service.ApiCallbacks;
import com.jalnonix.core.service.EstimateService;
import com.jalnonix.core.presenters.EstimateListController;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.ui.activities.CreateEditEstimateActivity;
import com.jalnonix.core.ui.activities.ViewEstimateActivity;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.jalnonix.core.ui.views.EstimateStatusView;
import com.jalnonix.core.util.HintPreferences;
import com.jalnonix.core.util.SdkVersionChecker;
import com.v2msoft.jalnonix.R;

public class EstimateListFragment extends BaseListFragment<Estimate> {

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The hint is recorded as shown right after it is displayed, so later resumes skip it
        // while that flag stays set.
        if (activity != null && !HintPreferences.hasNewEstimateBeenShown(activity)) {
            TooltipHelper.showAtBottom(activity, floatingActionButton, R.string.Hint_Sabias_que_title, R.string.Hint_Estimates_create);
            HintPreferences.markNewEstimateShown(activity);
        }
        // Runs on every resume, not only the first, so the list is queried again each time the
        // fragment comes back to the foreground.
        presenter.submitQuery("");
    }

    @Override
    protected int getTitleResId() {
        return R.string.Presupuestos_title;
    }

    @Override
    protected String getRequestKey() {
        return "";
    }

    @Override
    protected ClickableListAdapter<Estimate, ?> createAdapter() {
        MeUser user = JalnonixApplication.getInstance().getMeUser();
        // With no loaded user the adapter receives a null VAT name.
        String vatName = user != null ? user.getVatName() : null;
        return new EstimatesAdapter(vatName);
    }

    @Override
    protected PagedListPresenter<Estimate> createPresenter() {
        return new EstimateListController();
    }

    @Override
    protected boolean isFabShown() {
        return true;
    }

    @Override
    protected boolean isExtendedFabVisible() {
        return false;
    }

    @Override
    protected int getNoItemsImageResId() {
        return R.drawable.ic_no_estimates;
    }

    @Override
    protected int getNoItemsTextResId() {
        return R.string.Presupuestos_no_items;
    }

    private Pair<View, String> createTransitionPair(View v, String param) {
        return new Pair<>(v, param);
    }

    @Override
    public void onFabClicked() {
        super.onFabClicked();
        startActivity(CreateEditEstimateActivity.buildCreateIntent(getContext(), false));
    }

    @Override
    public void onItemSelected(Estimate estimate) {
        super.onItemSelected(estimate);
        // The progress dialog stays up until the fetch answers; both callbacks dismiss it.
        showProgressDialog();
        EstimateService.fetchEstimate(estimate.getId(), new ApiCallbacks.Callback<Estimate>() {
            @Override
            public void onSuccess(Estimate t) {
                // Dismissed before the isAdded check, so the dialog closes even when the fragment
                // was detached while the request ran.
                dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // clickedViewRef can be null or already cleared; without a row view the transition
                // is skipped and the plain start below is used.
                View clickedView = null;
                if (clickedViewRef != null) {
                    clickedView = clickedViewRef.get();
                }
                final Intent intent = ViewEstimateActivity.buildIntent(EstimateListFragment.this.getContext(), t);
                FragmentActivity activity = getActivity();
                // Shared-element transitions need Lollipop or later, an attached activity and the
                // clicked row view.
                if (SdkVersionChecker.isAtLeastLollipop() && clickedView != null && activity != null) {
                    TextView title = (TextView) clickedView.findViewById(R.id.estimate_title);
                    TextView client = (TextView) clickedView.findViewById(R.id.estimate_client);
                    TextView date = (TextView) clickedView.findViewById(R.id.estimate_date);
                    EstimateStatusView status = (EstimateStatusView) clickedView.findViewById(R.id.estimate_status);
                    // If any of the four child views is missing from the row layout, the code
                    // falls through to a plain start instead of failing.
                    if (title != null && client != null && date != null && status != null) {
                        // Each view gets a transition name, and the pairs below pass the same name
                        // for the same view; changing one side without the other breaks the
                        // animation match.
                        ViewCompat.setTransitionName(clickedView, "TRANSITION_PARAM_CONTAINER");
                        ViewCompat.setTransitionName(title, "TRANSITION_PARAM_TITLE");
                        ViewCompat.setTransitionName(client, "TRANSITION_PARAM_CLIENT");
                        ViewCompat.setTransitionName(date, "TRANSITION_PARAM_DATE");
                        ViewCompat.setTransitionName(status, "TRANSITION_PARAM_STATUS");
                        ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                                createTransitionPair(clickedView, "TRANSITION_PARAM_CONTAINER"),
                                createTransitionPair(title, "TRANSITION_PARAM_TITLE"),
                                createTransitionPair(client, "TRANSITION_PARAM_CLIENT"),
                                createTransitionPair(date, "TRANSITION_PARAM_DATE"),
                                createTransitionPair(status, "TRANSITION_PARAM_STATUS")
                        );
                        startActivity(intent, opts.toBundle());
                        // Returning here keeps the plain startActivity below from opening a second
                        // detail screen.
                        return;
                    }
                }
                startActivity(intent);
            }

            @Override
            public void onFailure(Throwable throwable, ApiError apiError) {
                dismissProgressDialog();
                String title = getString(R.string.Atencion);
                showError(title, throwable.getMessage());
            }
        });
    }
}
