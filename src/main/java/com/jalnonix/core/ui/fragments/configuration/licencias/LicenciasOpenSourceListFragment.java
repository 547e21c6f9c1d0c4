/*
 * Lists open-source licenses on top of BaseListFragment, which uses the adapter and presenter
 * created here to load and show the items. The screen shows no floating action button and supplies
 * no empty-state image or text. Selecting an item opens its detail fragment through the host
 * MainActivity.
 */
package com.jalnonix.core.ui.fragments.configuration.licencias;

import androidx.fragment.app.FragmentActivity;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.LicenciasOpenSourceAdapter;
import com.jalnonix.core.presenters.LicenciasOpenSourcePresenter;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.jalnonix.core.ui.fragments.configuration.licencias.model.LicenseItem;
import com.v2msoft.jalnonix.R;

public class LicenciasOpenSourceListFragment<T extends LicenseItem> extends BaseListFragment<T> {

    /**
     * Returns a raw-typed instance, so the item type is not fixed by the caller.
     */
    public static LicenciasOpenSourceListFragment newInstance() {
        return new LicenciasOpenSourceListFragment<>();
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_licenses_open_code;
    }

    @Override
    protected ClickableListAdapter createAdapter() {
        return new LicenciasOpenSourceAdapter();
    }

    @Override
    protected PagedListPresenter createPresenter() {
        return new LicenciasOpenSourcePresenter();
    }

    @Override
    protected int getNoItemsImageResId() {
        // 0 is not a valid Android resource id, so no empty-list image is supplied.
        return 0;
    }

    @Override
    protected int getNoItemsTextResId() {
        // Likewise, 0 supplies no empty-list text resource.
        return 0;
    }


    @Override
    protected String getRequestKey() {
        return "";
    }

    @Override
    protected boolean isExtendedFabVisible() {
        return false;
    }

    @Override
    protected boolean isFabShown() {
        return false;
    }

    @Override
    public void onItemSelected(T item) {
        // isSafeToShow decides whether a fragment change may happen now; if not, the tap is
        // ignored.
        if (!isSafeToShow()) {
            return;
        }
        FragmentActivity activity = getActivity();
        // The detail opens only when the host is MainActivity; in any other host the selection
        // does nothing.
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).showFragment(LicenciaOpenSourceDetailFragment.newInstance(item));
        }
    }


}
