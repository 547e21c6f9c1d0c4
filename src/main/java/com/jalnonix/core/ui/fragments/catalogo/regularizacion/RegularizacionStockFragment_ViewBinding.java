package com.jalnonix.core.ui.fragments.catalogo.regularizacion;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.b.c_2;

import com.jalnonix.core.ui.fragments.BaseListFragment_ViewBinding;
import com.v2msoft.jalnonix.R;

public class RegularizacionStockFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private RegularizacionStockFragment target;

  /**
   * The superclass binds the shared list views first. This adds only the right filter drawer.
   */
  public RegularizacionStockFragment_ViewBinding(RegularizacionStockFragment target, View source) {
    super(target, source);

    this.target = target;

    target.drawerRightFilter = c_2.d(source, R.id.drawerRightFilter, "field 'drawerRightFilter'", DrawerLayout.class);
  }
}
