/*
 * Extends the base list binding with one extra view, the filter DrawerLayout. The base class binds
 * its own views first, then drawerRightFilter is looked up. unbind clears this class's field
 * before calling super.unbind, and a second call throws.
 */
package com.jalnonix.core.ui.fragments.catalogo.regularizacion;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.jalnonix.core.ui.fragments.BaseListFragment_ViewBinding;
import com.v2msoft.jalnonix.R;

public class RegularizacionStockFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private RegularizacionStockFragment target;

  public RegularizacionStockFragment_ViewBinding(RegularizacionStockFragment target, View source) {
    super(target, source);

    this.target = target;

    target.drawerRightFilter = Utils.findRequiredViewAsType(source, R.id.drawerRightFilter, "field 'drawerRightFilter'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    RegularizacionStockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerRightFilter = null;

    super.unbind();
  }
}
