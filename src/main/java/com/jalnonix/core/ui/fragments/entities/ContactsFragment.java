/*
 * Shows contacts in two swipeable tabs, with a search box and a floating action button. The view
 * pager's adapter is built in onCreateView from the current search text. Each change to the text
 * in the options-menu SearchView is then pushed into both tab pages. The action button opens a
 * create screen for the visible tab under request code 100, and a successful result refreshes the
 * pages. Tapping an entity hands a detail fragment to the hosting navigation activity. onResume
 * saves the search text so the search box can be restored when the menu is rebuilt.
 */
package com.jalnonix.core.ui.fragments.entities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.adapters.entities.EntitiesPagerAdapter;
import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.ui.activities.CreateEditEntityActivity;
import com.jalnonix.core.ui.activities.NavigationDrawerActivity;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.v2msoft.jalnonix.R;

public class ContactsFragment extends BaseProgressFragment implements EntityListFragment.OnEntityClickListener {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.speed_dial_view)
    SpeedDialView speedDialView;

    /**
     * Created in setupTabs during onCreateView, so the search listener and onActivityResult expect
     * the view to exist before they use it.
     */
    private EntitiesPagerAdapter adapter;

    protected SearchView searchView;
    /**
     * Kept across menu rebuilds; an empty string means no search box needs restoring.
     */
    private String searchQuery = "";


    private void setupTabs() {
        // The adapter starts with whatever search text is saved at this point, so recreated tabs
        // open already filtered.
        adapter = new EntitiesPagerAdapter(getChildFragmentManager(), getContext(), searchQuery);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 opens first; setupSpeedDial reads tab 0 as customers and tab 1 as providers.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Hide the keyboard when switching tabs
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the fragment's root view for the window token, so this expects the view to
                // still be attached.
                inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //No implementation needed
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //No implementation needed
            }
        });
    }

    private void setupSpeedDial() {
        speedDialView.setOnChangeListener(new SpeedDialView.OnChangeListener() {
            @Override
            public void onToggleChanged(boolean isOpen) {
            }

            @Override
            public boolean onMainActionSelected() {
                Intent intent = null;
                // The visible tab decides which create screen opens; any index other than 0 or 1
                // leaves intent null, and nothing starts.
                switch (viewPager.getCurrentItem()){
                    case 0:
                        intent = CreateEditEntityActivity.buildCustomerIntent(getActivity());
                        break;
                    case 1:
                        intent = CreateEditEntityActivity.buildProviderIntent(getActivity());
                        break;
                    default:
                        //none
                }

                if (intent != null) {
                    // Request code 100 must match the check in onActivityResult, or the tabs will
                    // not refresh after a save.
                    startActivityForResult(intent,100);
                }

                // Returning false leaves the speed dial to handle the main-action tap its own way.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (searchView != null) {
            // Saves the live query before a menu rebuild, which restores the search box only when
            // this text is non-empty.
            searchQuery = String.valueOf(searchView.getQuery());
        }

        if (actionBar != null) {
            // Elevation 0 here is undone in onDestroy(), which restores the toolbar_elevation dimension.
            actionBar.setElevation(0);
            actionBar.setTitle(getString(R.string.Contactos));
        }
    }

    @Override
    public void onEntityClicked(Entity entidad, View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationDrawerActivity) {
            ViewEntidadFragment fragment = ViewEntidadFragment.createFragment(entidad);
            ((NavigationDrawerActivity) activity).showFragment(fragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the screen started from the action button reports success; a
        // cancelled create leaves the lists unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            adapter.refreshFragments();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and no search box appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears any items already in the menu, so only the search menu remains.
        menu.clear();
        inflater.inflate(R.menu.search, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    searchQuery = query;
                    // Both tab pages, 0 and 1, get the same query, so switching tabs keeps the
                    // filter.
                    adapter.updateSearch(query, 0);
                    adapter.updateSearch(query, 1);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    return false;
                }
            });

            // Expands the box and puts the saved text back without submitting it; clearFocus keeps
            // the keyboard from opening.
            if (!searchQuery.isEmpty()) {
                searchView.setIconified(false);
                searchView.clearFocus();
                searchView.setQuery(searchQuery, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tablayout_fab, container, false);
        ButterKnife.bind(this, view);

        // Tabs are set up before the speed dial, because the speed dial reads the pager's current
        // item.
        setupTabs();
        setupSpeedDial();

        return view;
    }

    @Override
    public void onDestroy() {
        if (actionBar != null) {
            // Puts back the toolbar elevation that onResume set to zero, before the base class
            // tears down.
            actionBar.setElevation(getResources().getDimension(R.dimen.toolbar_elevation));
        }
        super.onDestroy();
    }

}
