package com.jalnonix.core.presenters;

import android.text.TextUtils;

import com.jalnonix.core.data.base.SerieSelectionView;
import com.jalnonix.core.ui.activities.MainActivity;
import com.v2msoft.jalnonix.R;

/**
 * Period handling of the invoicing screen (issued, received and expenses tabs). A chosen period
 * becomes the application's current period and filters the three lists. Choosing "other" opens
 * MainActivity's year and quarter controls instead.
 */
public class InvoicePresenter extends BasePresenter<SerieSelectionView> {

    public void changePeriod(String period) {
        if (view == null || TextUtils.isEmpty(period)) {
            return;
        }

        if (TextUtils.equals(period, getString(R.string.prompt_period_application_other))) {
            if (view.getActivity() instanceof MainActivity) {
                ((MainActivity) view.getActivity()).refreshPeriodWithSync();
            }
            return;
        }

        if (view.getActivity() instanceof MainActivity && !((MainActivity) view.getActivity()).isPeriodAvailable(period)) {
            ((MainActivity) view.getActivity()).setSyncMessage(period);
            return;
        }

        // Stops any pending toolbar update before the new period is stored and applied.
        view.pausePeriodSync();
        view.applyPeriod(period);
        view.selectPeriod(period);
    }

    /**
     * Leaves the typed period unapplied: the toolbar goes back to the period spinner on the
     * current period.
     */
    public void cancelPeriodChange() {
        if (view == null) {
            return;
        }
        view.refreshPeriod();
        view.selectPeriod(getApp().getCurrentPeriod());
    }
}
