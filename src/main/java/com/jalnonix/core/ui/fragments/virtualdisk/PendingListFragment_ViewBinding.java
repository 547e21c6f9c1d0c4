/*
 * ButterKnife binding for PendingListFragment: the constructor finds the list, swipe refresh
 * layout and breadcrumb view by id and assigns them to the fragment's package-private fields, and
 * unbind sets all three back to null.
 */
package com.jalnonix.core.ui.fragments.virtualdisk;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnonix.core.ui.views.BreadcrumbView;
import com.v2msoft.jalnonix.R;

public class PendingListFragment_ViewBinding implements Unbinder {
  private PendingListFragment target;

  public PendingListFragment_ViewBinding(PendingListFragment target, View source) {
    this.target = target;

    target.mListado = Utils.findRequiredViewAsType(source, R.id.listado, "field 'mListado'", ListView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.breadcrumbView = Utils.findRequiredViewAsType(source, R.id.breadcrumbview, "field 'breadcrumbView'", BreadcrumbView.class);
  }

  @Override
  public void unbind() {
    PendingListFragment target = this.target;
    // unbind works once; a second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListado = null;
    target.swipe_refresh_layout = null;
    target.breadcrumbView = null;
  }
}
