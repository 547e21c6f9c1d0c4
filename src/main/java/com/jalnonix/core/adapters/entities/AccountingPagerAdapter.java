/*
 * Serves a fixed three-page pager of issued invoices, received invoices and expenses, each list
 * fragment built with the filter value passed to the constructor. getItem creates each fragment
 * once and caches it in a field. instantiateItem then replaces that cache with whatever instance
 * the FragmentPagerAdapter hands back, so updateFilter reaches the fragments actually on screen.
 * updateFilter pushes a new period to each cached fragment and skips pages not yet created.
 */
package com.jalnonix.core.adapters.entities;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnonix.core.ui.fragments.contabilidad.ExpenseListFragment;
import com.jalnonix.core.ui.fragments.contabilidad.InvoiceListFragment;

public class AccountingPagerAdapter extends FragmentPagerAdapter {

    private InvoiceListFragment firstFragment;
    private InvoiceListFragment secondFragment;
    private ExpenseListFragment thirdFragment;

    /**
     * Read only when a fragment is first created; updateFilter does not change it, so a page
     * created after a filter update still starts from this value.
     */
    private String filterValue;
    private String[] titles;

    public AccountingPagerAdapter(FragmentManager fm, String[]titles, String filterValue) {
        super(fm);
        this.titles = titles;
        this.filterValue = filterValue;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least three entries, one for each page counted by getCount.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (firstFragment == null) {
                    firstFragment = InvoiceListFragment.newIssuedInstance(this.filterValue);
                }
                return firstFragment;

            case 1:
                if (secondFragment == null) {
                    secondFragment = InvoiceListFragment.newReceivedInstance(this.filterValue);
                }
                return secondFragment;

            case 2:
                if (thirdFragment == null) {
                    thirdFragment = ExpenseListFragment.newInstance(this.filterValue);
                }
                return thirdFragment;
        }

        // Reached only for positions other than 0 to 2, which the pager does not request while
        // getCount returns 3.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Keeps the cached fields pointing at fragments the framework restored without getItem.
        Object item = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                firstFragment = (InvoiceListFragment) item;
                break;
            case 1:
                secondFragment = (InvoiceListFragment) item;
                break;
            case 2:
                thirdFragment = (ExpenseListFragment) item;
                break;
        }
        return item;
    }

    public void updateFilter(String filter) {

        if (firstFragment != null) {
            firstFragment.setPeriod(filter);
        }

        if (secondFragment != null) {
            secondFragment.setPeriod(filter);
        }

        if (thirdFragment != null) {
            thirdFragment.setPeriod(filter);
        }
    }
}
