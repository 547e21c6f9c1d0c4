/*
 * Serves a two-page pager of entity lists, customers at position 0 and suppliers at 1, and
 * forwards search queries to them. FragmentStatePagerAdapter may destroy and recreate page
 * fragments, so the adapter keeps only weak references, refreshed in instantiateItem, and each
 * caller checks them for null before use. Each time a page is instantiated it is searched with the
 * constructor's query. updateSearch sends a new query to one page, and refreshFragments clears the
 * search on both.
 */
package com.jalnonix.core.adapters.entities;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalnonix.core.ui.fragments.entities.EntityListFragment;
import com.v2msoft.jalnonix.R;

import java.lang.ref.WeakReference;

public class EntitiesPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;

    private WeakReference<EntityListFragment> clientesRef;

    private WeakReference<EntityListFragment> proveedoresRef;

    /**
     * Applied in instantiateItem; updateSearch does not store its argument here, so a recreated
     * page searches this original query again.
     */
    private String query;


    public EntitiesPagerAdapter(FragmentManager fm, Context context, String query) {
        super(fm);
        this.context = context;
        this.query = query;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the suppliers title.
        return (position == 0) ? this.context.getString(R.string.Clientes) :  this.context.getString(R.string.Proveedores);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        switch (position) {
            case 0:
                clientesRef = new WeakReference<>((EntityListFragment) fragment);
                // get() cannot return null here because the local fragment variable still holds
                // the instance.
                clientesRef.get().search(query);
                break;
            case 1:
                proveedoresRef = new WeakReference<>((EntityListFragment) fragment);
                proveedoresRef.get().search(query);
        }

        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a fresh fragment on each call; the state adapter calls this only when it holds
        // no instance for the position.
        if (position == 0) {
            return EntityListFragment.newCustomerList();
        } else {
            return EntityListFragment.newSupplierList();
        }
    }

    public void refreshFragments() {
        if (proveedoresRef != null) {
            EntityListFragment fragment = proveedoresRef.get();
            if (fragment != null) {
                fragment.clearSearch();
            }
        }

        if (clientesRef != null) {
            EntityListFragment fragment = clientesRef.get();

            if (fragment != null) {
                fragment.clearSearch();
            }
        }
    }

    public void updateSearch(String query, int position) {
        EntityListFragment fragment;

        switch (position) {
            case 0:
                // Returns quietly if the page was never instantiated or its fragment has already
                // been collected.
                if (clientesRef == null || clientesRef.get() == null) {
                    return;
                }

                fragment = clientesRef.get();
                break;

            case 1:
                if (proveedoresRef == null || proveedoresRef.get() == null) {
                    return;
                }

                fragment = proveedoresRef.get();
                break;

            default:
                return;
        }

        fragment.search(query);
    }



}
