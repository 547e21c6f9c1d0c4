package com.jalnonix.core.service;

import calls.ApiCall;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.product.CategoryFamilyProduct;
import com.jalnonix.core.api.models.product.DeliveryNoteStockControlledProductInfo;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.ReceiptApiHolder;

import java.util.List;

/**
 * Product and category requests through the receipt API holder. This class does not extend
 * ApiCallbacks, so callbacks are named ApiCallbacks.Callback.
 */
public class ProductService {
    public static void getCategoryFamilyProducts(ApiCallbacks.Callback<List<CategoryFamilyProduct>> callback) {
        ApiCall<BaseResponse<List<CategoryFamilyProduct>>> categoriesApiCall = ReceiptApiHolder.getReceiptApi().getCategoryFamilyProducts();
        BaseResponseCallback<List<CategoryFamilyProduct>> callbackWrapper = new BaseResponseCallback<>(callback);
        categoriesApiCall.enqueue(callbackWrapper);
    }

    public static void getProduct(long productId, ApiCallbacks.Callback<Product> callback) {
        ApiCall<BaseResponse<Product>> productApiCall = ReceiptApiHolder.getReceiptApi().getProduct(productId);
        BaseResponseCallback<Product> callbackWrapper = new BaseResponseCallback<>(callback);
        productApiCall.enqueue(callbackWrapper);
    }

    public static void getProductsSorted(long category, long family, boolean onlyActive, ApiCallbacks.Callback<List<Product>> callback) {
        // Always sends true for the fourth argument and sorts by "+name".
        ApiCall<BaseResponse<List<Product>>> productsApiCall = ReceiptApiHolder.getReceiptApi().getProductsSorted(category, family, onlyActive, true, "+name");
        BaseResponseCallback<List<Product>> callbackWrapper = new BaseResponseCallback<>(callback);
        productsApiCall.enqueue(callbackWrapper);
    }

    public static void updateProduct(Product product, ApiCallbacks.Callback<Product> callback) {
        // The id is taken from the product and sent next to it.
        ApiCall<BaseResponse<Product>> productApiCall = ReceiptApiHolder.getReceiptApi().updateProduct(product, product.getId());
        BaseResponseCallback<Product> callbackWrapper = new BaseResponseCallback<>(callback);
        productApiCall.enqueue(callbackWrapper);
    }

    public static void updateCategoryFamilyProduct(CategoryFamilyProduct categoryFamilyProduct, ApiCallbacks.Callback<CategoryFamilyProduct> callback) {
        // The id is taken from the object and sent next to it.
        ApiCall<BaseResponse<CategoryFamilyProduct>> familyProductApiCall = ReceiptApiHolder.getReceiptApi().updateCategoryFamilyProduct(categoryFamilyProduct, categoryFamilyProduct.getId());
        BaseResponseCallback<CategoryFamilyProduct> callbackWrapper = new BaseResponseCallback<>(callback);
        familyProductApiCall.enqueue(callbackWrapper);
    }

    public static void getProductCount(long id, ApiCallbacks.Callback<Long> callback) {
        ApiCall<BaseResponse<Long>> productCountApiCall = ReceiptApiHolder.getReceiptApi().getProductCount(id);
        BaseResponseCallback<Long> callbackWrapper = new BaseResponseCallback<>(callback);
        productCountApiCall.enqueue(callbackWrapper);
    }

    public static void getProductName(long id, ApiCallbacks.Callback<String> callback) {
        ApiCall<BaseResponse<String>> productNameApiCall = ReceiptApiHolder.getReceiptApi().getProductName(id);
        BaseResponseCallback<String> callbackWrapper = new BaseResponseCallback<>(callback);
        productNameApiCall.enqueue(callbackWrapper);
    }

    public static void createProduct(Product product, ApiCallbacks.Callback<Product> callback) {
        ApiCall<BaseResponse<Product>> productCreateApiCall = ReceiptApiHolder.getReceiptApi().createProduct(product);
        BaseResponseCallback<Product> callbackWrapper = new BaseResponseCallback<>(callback);
        productCreateApiCall.enqueue(callbackWrapper);
    }

    public static void createCategoryFamilyProduct(CategoryFamilyProduct categoryFamilyProduct, ApiCallbacks.Callback<CategoryFamilyProduct> callback) {
        ApiCall<BaseResponse<CategoryFamilyProduct>> productCreateApiCall = ReceiptApiHolder.getReceiptApi().createCategoryFamilyProduct(categoryFamilyProduct);
        BaseResponseCallback<CategoryFamilyProduct> callbackWrapper = new BaseResponseCallback<>(callback);
        productCreateApiCall.enqueue(callbackWrapper);
    }

    /**
     * The id list is passed through as given.
     */
    public static void getStockControlledProductInfo(List<Long> ids, ApiCallbacks.Callback<List<DeliveryNoteStockControlledProductInfo>> callback) {
        ApiCall<BaseResponse<List<DeliveryNoteStockControlledProductInfo>>> productInfoApiCall = ReceiptApiHolder.getReceiptApi().getStockControlledProductInfo(ids);
        BaseResponseCallback<List<DeliveryNoteStockControlledProductInfo>> callbackWrapper = new BaseResponseCallback<>(callback);
        productInfoApiCall.enqueue(callbackWrapper);
    }

    public static void searchProducts(String filter, boolean onlyActive, ApiCallbacks.Callback<List<Product>> callback) {
        // Uses the same fixed true argument and "+name" sort as getProductsSorted.
        ApiCall<BaseResponse<List<Product>>> productsFilterApiCall = ReceiptApiHolder.getReceiptApi().searchProducts(filter, onlyActive, true, "+name");
        BaseResponseCallback<List<Product>> callbackWrapper = new BaseResponseCallback<>(callback);
        productsFilterApiCall.enqueue(callbackWrapper);
    }

    public static void deleteProduct(long id, ApiCallbacks.Callback<Boolean> callback) {
        ApiCall<BaseResponse<Boolean>> deleteProductApiCall = ReceiptApiHolder.getReceiptApi().deleteProduct(id);
        BaseResponseCallback<Boolean> callbackWrapper = new BaseResponseCallback<>(callback);
        deleteProductApiCall.enqueue(callbackWrapper);
    }

    /**
     * The result is the server's Boolean for the toggle.
     */
    public static void toggleProduct(long productId, ApiCallbacks.Callback<Boolean> callback) {
        ApiCall<BaseResponse<Boolean>> toggleProductApiCall = ReceiptApiHolder.getReceiptApi().toggleProduct(productId);
        BaseResponseCallback<Boolean> callbackWrapper = new BaseResponseCallback<>(callback);
        toggleProductApiCall.enqueue(callbackWrapper);
    }
}
