/*
 * Pages through stock operations in pages of 50 and supports a filtered search, using a
 * ProductFormView2 that the generic view is cast to. search records in the filtered flag whether
 * any filter field is non-empty. isEmptyQuery reports that flag, and restoreFilterState pushes it
 * back to the view. search then restarts from page 0 with either the filtered or the unfiltered
 * service call, and the results reach the paging base class through searchCallback or onPageLoaded
 * and onLoadError. It also maps numeric action and value types to display strings, and opens a
 * product's detail from a stock operation, warning about blocked or out-of-stock products.
 */
package com.jalnonix.core.presenters;

import android.text.TextUtils;

import com.jalnonix.core.api.models.ApiError;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.api.models.product.StockOperation;
import com.jalnonix.core.data.AppException;
import com.jalnonix.core.service.ApiCallbacks.Callback;
import com.jalnonix.core.service.ProductService;
import com.jalnonix.core.service.StockOperationService;
import com.jalnonix.core.data.base.ProductFormView2;
import com.jalnonix.core.ui.fragments.catalogo.regularizacion.model.ProductFilter;
import com.v2msoft.jalnonix.R;

import java.util.List;

public class StockOperationPresenter extends PagedListPresenter<StockOperation> {

  /**
   * Set by search. It is true when the last applied filter had at least one non-empty field.
   */
  private boolean filtered;

  private boolean hasAnyFilter(ProductFilter filter) {
    // TextUtils.isEmpty treats null and "" alike, so a filter made only of nulls and empty strings
    // counts as no filter.
    return (!TextUtils.isEmpty(filter.getCode())
            || !TextUtils.isEmpty(filter.getName())
            || !TextUtils.isEmpty(filter.getFamily())
            || !TextUtils.isEmpty(filter.getSku())
            || !TextUtils.isEmpty(filter.getBarcode())
            || !TextUtils.isEmpty(filter.getCategory())
            || !TextUtils.isEmpty(filter.getBrand())
            || !TextUtils.isEmpty(filter.getDescription()));
  }

  public void search(ProductFilter filter) {
    // The cast requires the attached view to implement ProductFormView2. With no view attached,
    // the flag is still updated but no request is sent.
    ProductFormView2 fpv = (ProductFormView2) view;
    filtered = hasAnyFilter(filter);
    if (fpv != null) {
      if (filtered) {
        fpv.setFilterApplied(true);
      } else {
        fpv.setFilterApplied(false);
      }
      fpv.showProgress();
      fpv.closeFilterDrawer();
      page = 0;
      // page was just reset, so the offset here is always 0. Page 2, for example, would give 2 *
      // 50 = 100.
      long offset = page * 50L;
      if (filtered) {
        searchFiltered(offset, 50L, filter);
      } else {
        searchAll(offset, 50L);
      }
    }
  }

  private void searchFiltered(long offset, long limit, ProductFilter filter) {
    // The paging state is reset before the filtered request, which asks for up to 99999 rows in
    // one call.
    resetPaging();
    StockOperationService.getFilteredStockOperations(offset, 99999,
            filter.getCode(),
            filter.getName(),
            filter.getFamily(),
            filter.getSku(),
            filter.getBarcode(),
            filter.getCategory(),
            filter.getBrand(),
            filter.getDescription(),
            searchCallback);
  }

  private void searchAll(long offset, long limit) {
    StockOperationService.getStockOperations(offset, limit, new Callback<List<StockOperation>>() {
      @Override
      public void onSuccess(List<StockOperation> data) {
        onPageLoaded(data);
      }

      @Override
      public void onFailure(Throwable throwable, ApiError apiError) {
        onLoadError(throwable, apiError);
      }
    });
  }

  /**
   * Only 0 maps to the automatic label. Every other value, negatives included, maps to manual.
   */
  public String actionTypeName(int actionType) {
    int res;
    if (actionType == 0) {
      res = R.string.action_type_automatico;
    } else {
      res = R.string.action_type_manual;
    }
    return getString(res);
  }

  public String valueTypeName(int valueType) {
    int res;
    // Values 0 to 11 each map to one string resource. Any other value returns an empty string
    // without a resource lookup.
    switch (valueType) {
      case 0:
        res = R.string.value_invoice;
        break;
      case 1:
        res = R.string.value_deliverynote;
        break;
      case 2:
        res = R.string.value_initialstock;
        break;
      case 3:
        res = R.string.value_import;
        break;
      case 4:
        res = R.string.value_lost;
        break;
      case 5:
        res = R.string.value_found;
        break;
      case 6:
        res = R.string.value_buy;
        break;
      case 7:
        res = R.string.value_sell;
        break;
      case 8:
        res = R.string.value_other;
        break;
      case 9:
        res = R.string.value_stockcontrolsetting;
        break;

      case 10:
        res = R.string.value_productremoved;
        break;
      case 11:
        res = R.string.error_productreturn;
        break;

      default:
        return "";
    }

    return getString(res);
  }

  public void refreshView() {
    ProductFormView2 fpv = (ProductFormView2) view;
    if (fpv != null) {
      // Toggles the drawer: it closes when open and opens otherwise.
      if (fpv.isFilterDrawerOpen()) {
        fpv.closeFilterDrawer();
      } else {
        fpv.openFilterDrawer();
      }
    }
  }

  @Override
  protected void fetchPage(long offset, long limit, Callback<List<StockOperation>> callback) {
    // Regular paging always uses the unfiltered service call, whatever the filtered flag says.
    StockOperationService.getStockOperations(offset, limit, callback);
  }

  @Override
  protected boolean isEmptyQuery(String query) {
    // Treated as empty while no filter is applied
    return !filtered;
  }

  @Override
  protected void fetchSearch(String query, Callback<List<StockOperation>> callback) {
  }

  /**
   * The loading indicator shown here is cleared with hideProgress in both callbacks.
   */
  public void showProductStock(StockOperation item) {
    if (view != null) {
      view.showLoadingIndicator();
    }
    ProductService.getProduct(item.getProductId(), new Callback<Product>() {
      @Override
      public void onSuccess(Product product) {
        if (view != null) {
          view.hideProgress();
        }
        if (view != null && !product.isSelectable()) {
          ((ProductFormView2) view).showToastRes(R.string.Catalogo_producto_blocked_no_stock_solo_abono);
        }
        // Both checks can match. The later showToastRes call then overrides the blocked message
        // with the no-stock warning, for example for a non-selectable product at stock 0 that
        // allows selling.
        if (view != null && product.getCurrentStock() <= 0 && Boolean.TRUE.equals(product.getAllowProductSellWhenNoStock())) {
          ((ProductFormView2) view).showToastRes(R.string.Catalogo_producto_no_stock_warning);
        }
        // The detail opens on every successful load, after any warning toast.
        if (view != null) {
          ((ProductFormView2) view).openProductDetail(product);
        }
      }

      @Override
      public void onFailure(Throwable throwable, ApiError apiError) {
        if (view != null) {
          view.hideProgress();
          // An ApiError message takes priority over the throwable's message, but an AppException
          // replaces both with the product-not-found text.
          String message = apiError != null ? apiError.getErrorMessage() : throwable.getMessage();
          if (throwable instanceof AppException) {
            message = getString(R.string.error_selected_stock_product_not_found);
          }
          view.showError(getString(R.string.Atencion), message);
        }
      }
    });
  }

  public void restoreFilterState() {
    ProductFormView2 fpv = (ProductFormView2) view;
    if (fpv != null) {
      // Re-applies the last search's flag to the view without running a search.
      fpv.setFilterApplied(filtered);
    }
  }
}
