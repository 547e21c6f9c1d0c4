/*
 * Serves a two-page pager holding a product list and a stock regularization fragment, titled from
 * the supplied array. getItem creates each fragment on its first request and returns the cached
 * instance on later calls.
 */
package com.jalnonix.core.adapters.entities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnonix.core.ui.fragments.catalogo.products.ProductListFragment;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.RegularizacionStockFragment;

public class StockPagerAdapter extends FragmentPagerAdapter {

    private ProductListFragment productsFragment;
    private RegularizacionStockFragment regularizationFragment;
    private String[] titles;

    public StockPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least two entries; a shorter array throws ArrayIndexOutOfBoundsException
        // for the missing page.
        return this.titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (productsFragment == null) {
                    productsFragment = ProductListFragment.newInstance();
                }
                return productsFragment;

            case 1:
                if (regularizationFragment == null) {
                    regularizationFragment = RegularizacionStockFragment.newInstance();
                }
                return regularizationFragment;

            // Positions beyond 1 fall through to return null; getCount keeps the pager from asking
            // for them.
            default:
                break;
        }

        return null;
    }
}
