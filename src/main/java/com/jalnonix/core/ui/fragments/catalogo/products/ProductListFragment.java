package com.jalnonix.core.ui.fragments.catalogo.products;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import butterknife.ButterKnife;

import com.jalnonix.core.adapters.ClickableListAdapter;
import com.jalnonix.core.adapters.ProductAdapter;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.presenters.ProductSelectionPresenter;
import com.jalnonix.core.data.base.ProductListView;
import com.jalnonix.core.ui.fragments.BaseListFragment;
import com.v2msoft.jalnonix.R;

/**
 * Paged, searchable product list. The add button opens an empty product detail, and
 * openProductDetail opens the detail of a given product.
 */
public class ProductListFragment extends BaseListFragment<Product> implements ProductListView {

  public static ProductListFragment newInstance() {
    return new ProductListFragment();
  }

  @Override
  public void onResume() {
    // Every onResume call asks the presenter to refresh the list.
    super.onResume();
    if (presenter != null) {
      presenter.refresh();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    if (presenter != null) {
      presenter.saveState(savedInstanceState);
    }
  }

  @Override
  public void onViewStateRestored(Bundle outState) {
    super.onViewStateRestored(outState);
    if (presenter != null) {
      presenter.restoreState(outState);
    }
  }

  @Override
  public void showToastRes(int resId) {
    Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void openProductDetail(Product product) {
    showFragmentInMain(DetailProductFragment.newInstanceWithProduct(product));
  }
  @Override
  protected int getTitleResId() {
    return R.string.menu_catalogo;
  }

  @Override
  protected ClickableListAdapter<Product, ?> createAdapter() {
    return new ProductAdapter(true);
  }

  @Override
  protected PagedListPresenter<Product> createPresenter() {
    return new ProductSelectionPresenter<>();
  }

  @Override
  protected int getNoItemsImageResId() {
    return R.drawable.ic_no_products;
  }

  @Override
  protected int getNoItemsTextResId() {
    return R.string.no_se_han_encontrado_productos;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.view_swipetorefresh_recyclerview_fab;
  }

  @Override
  protected String getRequestKey() {
    // The key is the current search text, or an empty string before the search view exists.
    if (getSearchView() != null) {
      return getSearchView().getQuery().toString();
    }
    return "";
  }

  @Override
  protected void onRecyclerScrolled(View recyclerView, int scrollX, int scrollY, int oldScrollX,
      int oldScrollY) {
    // When scrollY is above oldScrollY, hide() is called only while the button is shown. When
    // scrollY is below oldScrollY, show() is called. Equal values change nothing.
    if (scrollY > oldScrollY && floatingActionButton.isShown()) {
      floatingActionButton.hide();
    } else if (scrollY < oldScrollY) {
      floatingActionButton.show();
    }
  }

  @Override
  protected boolean isExtendedFabVisible() {
    return false;
  }

  @Override
  protected boolean isFabShown() {
    return true;
  }

  @Override
  public void onItemSelected(Product product) {
    // A picked row hands the product to the presenter as a selection.
    if (presenter != null) {
      ((ProductSelectionPresenter) presenter).onProductSelected(product);
    }
  }

  @Override
  public void onFabClicked() {
    showFragmentInMain(DetailProductFragment.newInstance());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Without an activity there is no menu inflater, so no search item is added.
    if (getActivity() == null) {
      return;
    }

    // The search item and its listener are added only when isAdded() is true.
    if (isAdded()) {
      getActivity().getMenuInflater().inflate(R.menu.search, menu);
      MenuItem menuItem = menu.findItem(R.id.search);
      if (menuItem != null) {
        setSearchView((SearchView) menuItem.getActionView());
        getSearchView().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
          @Override
          public boolean onQueryTextSubmit(String query) {
            // Only a submit passes the query on to the presenter; text changes are ignored.
            presenter.applyQuery(query);
            return false;
          }

          @Override
          public boolean onQueryTextChange(String newText) {
            return false;
          }
        });

        // Runs after setSearchView, so the presenter works with the newly created search view.
        if (presenter != null) {
          presenter.showQuery();
        }
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The base class inflates the layout from getLayoutResId, and binding runs on that view.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ButterKnife.bind(this, view);
    setHasOptionsMenu(true);
    return view;
  }
}
