/*
 * Looks up the fragment's views by id in the given source view and stores them in its fields. The
 * swipe refresh layout is looked up as optional and may stay null, while the other four views are
 * required. unbind clears the same five fields and the target reference.
 */
package com.jalnonix.core.ui.fragments.virtualdisk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnonix.core.ui.views.BreadcrumbView;
import com.v2msoft.jalnonix.R;

public class UploadedListFragment_ViewBinding implements Unbinder {
    private UploadedListFragment target;

    public UploadedListFragment_ViewBinding(UploadedListFragment target, View source) {
        this.target = target;

        target.recyclerViewListado = Utils.findRequiredViewAsType(source, R.id.listado, "field 'recyclerViewListado'", RecyclerView.class);
        target.relativeLayoutDiskFiles = Utils.findRequiredViewAsType(source, R.id.relativeLayoutDiskFiles, "field 'relativeLayoutDiskFiles'", RelativeLayout.class);
        target.swipe_refresh_layout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.background_decorator_image = Utils.findRequiredViewAsType(source, R.id.background_decorator_image, "field 'background_decorator_image'", ImageView.class);
        target.breadcrumbView = Utils.findRequiredViewAsType(source, R.id.breadcrumbview, "field 'breadcrumbView'", BreadcrumbView.class);
    }

    @Override
    public void unbind() {
        UploadedListFragment target = this.target;
        // The target is cleared after the first call, so a second unbind fails here instead of
        // touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewListado = null;
        target.relativeLayoutDiskFiles = null;
        target.swipe_refresh_layout = null;
        target.background_decorator_image = null;
        target.breadcrumbView = null;
    }
}
