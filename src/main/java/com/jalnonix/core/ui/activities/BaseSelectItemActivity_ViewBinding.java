/*
 * Binds BaseSelectItemActivity's views: the constructor looks up each required view by id in the
 * source view and assigns it to the matching package-private field. It also wires the no-entity
 * layout's clicks to onNoItemClicked. unbind nulls every bound field, removes that click listener
 * and clears the target, and a second call throws.
 */
package com.jalnonix.core.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.v2msoft.jalnonix.R;

public class BaseSelectItemActivity_ViewBinding implements Unbinder {
    /**
     * Raw type, because one binder serves every generic subclass; the first unbind sets it to
     * null.
     */
    private BaseSelectItemActivity target;

    /**
     * Kept separately so unbind can remove the click listener after the activity's field has been
     * cleared.
     */
    private View noEntityLayoutView;

    public BaseSelectItemActivity_ViewBinding(final BaseSelectItemActivity target, View source) {
        this.target = target;

        target.toolbar                = Utils.findRequiredViewAsType(source, R.id.toolbar,                "field 'toolbar'",                Toolbar.class);
        // One lookup serves both the noEntityLayout field and the click handler, so the error
        // description names both.
        noEntityLayoutView =
            Utils.findRequiredView(source, R.id.layout_no_entity, "field 'noEntityLayout' and method 'onNoItemClicked'");
        target.noEntityLayout         = noEntityLayoutView;
        // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not
        // call onNoItemClicked and finish twice.
        noEntityLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNoItemClicked();
            }
        });
        // Each lookup throws if its id is missing from the layout or the view has another type, so
        // every subclass layout needs all of these ids.
        target.no_entity_icon         = Utils.findRequiredViewAsType(source, R.id.no_entity_icon,         "field 'no_entity_icon'",         ImageView.class);
        target.noEntityLabel          = Utils.findRequiredViewAsType(source, R.id.lbl_no_entity,          "field 'noEntityLabel'",          TextView.class);
        target.recyclerView           = Utils.findRequiredViewAsType(source, R.id.recyclerview,           "field 'recyclerView'",           RecyclerView.class);
        target.swipeRefreshLayout     = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout,     "field 'swipeRefreshLayout'",       SwipeRefreshLayout.class);
        target.contentLayout          = Utils.findRequiredViewAsType(source, R.id.layout_content,          "field 'contentLayout'",          ViewGroup.class);
        target.noContentLayout        = Utils.findRequiredViewAsType(source, R.id.layout_no_content,        "field 'noContentLayout'",        ViewGroup.class);
        target.noItemsTextView        = Utils.findRequiredViewAsType(source, R.id.tv_no_items_text,        "field 'noItemsTextView'",        TextView.class);
        target.noItemsImageView       = Utils.findRequiredViewAsType(source, R.id.iv_no_items,               "field 'noItemsImageView'",         ImageView.class);
        target.floatingActionButton   = Utils.findRequiredViewAsType(source, R.id.floatingButton,            "field 'floatingActionButton'",       FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        BaseSelectItemActivity target = this.target;
        // Guards against a double unbind, after which the fields and the listener are already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.noEntityLayout = null;
        target.no_entity_icon = null;
        target.noEntityLabel = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.contentLayout = null;
        target.noContentLayout = null;
        target.noItemsTextView = null;
        target.noItemsImageView = null;
        target.floatingActionButton = null;

        // Removes the listener so the view no longer holds a reference to the activity after
        // unbinding.
        noEntityLayoutView.setOnClickListener(null);
        noEntityLayoutView = null;
    }
}
