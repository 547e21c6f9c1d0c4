/*
 * Shows a screen with two tabs whose titles come from string resources. onCreateView inflates the
 * tab layout and binds its views. It then wires a paged adapter into the ViewPager and links the
 * TabLayout to that pager.
 */
package com.jalnonix.core.ui.fragments.catalogo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnonix.core.adapters.entities.StockPagerAdapter;
import com.jalnonix.core.data.base.BaseView;
import com.jalnonix.core.ui.fragments.BaseProgressFragment;
import com.google.android.material.tabs.TabLayout;
import com.v2msoft.jalnonix.R;

public class CatalogoFragment extends BaseProgressFragment implements BaseView {

  @BindView(R.id.tab_layout)
  TabLayout tabLayout;

  @BindView(R.id.viewpager)
  ViewPager viewPager;

  private StockPagerAdapter pagerAdapter;

  private void setupViewPager() {
    String[] titles = new String[] { getString(R.string.menu_productos), getString(R.string.menu_regularizacion) };

    // The null check keeps one adapter for the fragment's whole life, so a recreated view gets the
    // same adapter back rather than a new one.
    if (pagerAdapter == null) {
      pagerAdapter = new StockPagerAdapter(getChildFragmentManager(), titles);
    }
    viewPager.setAdapter(pagerAdapter);
    // A limit of 2 with only two pages means neither page is torn down when the other is shown.
    viewPager.setOffscreenPageLimit(2);
    // This must follow setAdapter so the tabs can take their titles from the adapter.
    tabLayout.setupWithViewPager(viewPager);
  }

  public static CatalogoFragment newInstance() {
    return new CatalogoFragment();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The action bar can be null, for example before it is attached, so the elevation is only
    // changed when one exists.
    if (actionBar != null) {
      actionBar.setElevation(0);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_tablayout, container, false);
    ButterKnife.bind(this, view);

    // setupViewPager uses the bound views, so it must run after ButterKnife.bind.
    setupViewPager();
    setHasOptionsMenu(true);
    return view;
  }
}
