package com.jalnonix.core.ui.fragments.catalogo.products;

import androidx.fragment.app.FragmentActivity;

import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.presenters.PagedListPresenter;
import com.jalnonix.core.presenters.ProductSelectPresenter;
import com.jalnonix.core.data.base.ProductDetailView;
import com.jalnonix.core.ui.activities.MainActivity;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.listeners.ProductListener;

/**
 * Product list that passes the picked product to its listener and pops the back stack.
 */
public class ProductPickerFragment extends ProductListFragment implements ProductDetailView {

  private ProductListener listener;

  public static ProductPickerFragment newInstance(ProductListener listener) {
    ProductPickerFragment picker = new ProductPickerFragment();
    picker.listener = listener;
    return picker;
  }

  @Override
  public void showProductDetail(Product product) {
    // The listener gets the product first. The host call runs only inside MainActivity and is
    // skipped elsewhere.
    if (listener != null) {
      listener.onProductSelected(product);
    }
    FragmentActivity activity = getActivity();
    if (activity instanceof MainActivity) {
      ((MainActivity) activity).getSupportFragmentManager().popBackStack();
    }
  }

  @Override
  protected PagedListPresenter<Product> createPresenter() {
    // Only the presenter changes; the list, search and button come from ProductListFragment.
    return new ProductSelectPresenter();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The listener is dropped in onDestroy, so picks made after that reach no one.
    listener = null;
  }
}
