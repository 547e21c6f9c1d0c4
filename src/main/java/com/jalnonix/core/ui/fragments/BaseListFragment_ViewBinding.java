/*
 * Finds each view BaseListFragment needs, stores it in the fragment's fields, and routes clicks on
 * the two floating buttons to onFabClicked and onExtendedFabClicked. All lookups are required, so
 * a layout missing any of the ids fails at bind time with the field name in the message. The two
 * button views are also kept in this class, so that unbind can remove their click listeners as
 * well as null the fragment's fields.
 */
package com.jalnonix.core.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aniket.mutativefloatingactionbutton.MutativeFab;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.v2msoft.jalnonix.R;

public class BaseListFragment_ViewBinding implements Unbinder {
    private BaseListFragment target;

    /**
     * These two fields exist only so that unbind can detach the click listeners set in the
     * constructor.
     */
    private View floatingActionButtonView;
    private View extendedFabView;

    public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
        this.target = target;

        target.noItemsTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_items, "field 'noItemsTextView'", TextView.class);
        target.noItemsImageView = Utils.findRequiredViewAsType(source, R.id.iv_no_items, "field 'noItemsImageView'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);

        // The untyped lookup comes first, so the same view can be cast into the typed field and
        // also be given a click listener.
        View view = Utils.findRequiredView(source, R.id.fab_new, "field 'floatingActionButton' and method 'onFabClicked'");
        //noinspection unchecked
        target.floatingActionButton = Utils.castView(view, R.id.fab_new, "field 'floatingActionButton'", FloatingActionButton.class);
        floatingActionButtonView = view;
        // DebouncingOnClickListener ignores clicks until its reset has run on the main thread, so
        // a fast double tap calls onFabClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFabClicked();
            }
        });
        // The same local is reused for the extended FAB, following the same find, cast, keep and
        // listen steps.
        view = Utils.findRequiredView(source, R.id.extended_fab, "field 'extendedFAB' and method 'onExtendedFabClicked'");
        //noinspection unchecked
        target.extendedFAB = Utils.castView(view, R.id.extended_fab, "field 'extendedFAB'", MutativeFab.class);
        extendedFabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExtendedFabClicked();
            }
        });
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        BaseListFragment target = this.target;
        // unbind can run only once for each binding; a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noItemsTextView = null;
        target.noItemsImageView = null;
        target.recyclerView = null;
        target.floatingActionButton = null;
        target.extendedFAB = null;
        target.swipeRefreshLayout = null;

        // The listeners are removed so the views no longer hold the anonymous classes, each of
        // which references the fragment.
        floatingActionButtonView.setOnClickListener(null);
        floatingActionButtonView = null;
        extendedFabView.setOnClickListener(null);
        extendedFabView = null;
    }
}
