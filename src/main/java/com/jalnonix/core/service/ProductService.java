/*
 * Static wrappers that each build one request on the API from ReceiptApiHolder and hand the
 * server's value, unchanged, to an ApiCallbacks.Callback through BaseResponseCallback. Product and
 * category reads and writes, the two name-sorted listings and the stock-control queries all follow
 * this single pattern, with no state kept and no post-processing. The class does not extend
 * ApiCallbacks, so it names the callback type by its qualified form.
 */
package com.jalnonix.core.service;

import retrofit2.Call;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.product.CategoryFamilyProduct;
import com.jalnonix.core.api.models.product.DeliveryNoteStockControlledProductInfo;
import com.jalnonix.core.api.models.product.Product;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.imaging.ReceiptApiHolder;

import java.util.List;

public class ProductService {
    /**
     * Returns the product categories as the server lists them.
     */
    public static void getCategoryFamilyProducts(ApiCallbacks.Callback<List<CategoryFamilyProduct>> callback) {
        Call<BaseResponse<List<CategoryFamilyProduct>>> categoriesApiCall = ReceiptApiHolder.getReceiptApi().listProductCategories();
        BaseResponseCallback<List<CategoryFamilyProduct>> callbackWrapper = new BaseResponseCallback<>(callback);
        categoriesApiCall.enqueue(callbackWrapper);
    }

    public static void getProduct(long productId, ApiCallbacks.Callback<Product> callback) {
        Call<BaseResponse<Product>> productApiCall = ReceiptApiHolder.getReceiptApi().getProduct(productId);
        BaseResponseCallback<Product> callbackWrapper = new BaseResponseCallback<>(callback);
        productApiCall.enqueue(callbackWrapper);
    }

    /**
     * Sorted by "+name"; category and family are sent as given, along with the onlyActive flag and
     * a fixed true.
     */
    public static void getProductsSorted(long category, long family, boolean onlyActive, ApiCallbacks.Callback<List<Product>> callback) {
        Call<BaseResponse<List<Product>>> productsApiCall = ReceiptApiHolder.getReceiptApi().listProducts(category, family, onlyActive, true, "+name");
        BaseResponseCallback<List<Product>> callbackWrapper = new BaseResponseCallback<>(callback);
        productsApiCall.enqueue(callbackWrapper);
    }

    public static void updateProduct(Product product, ApiCallbacks.Callback<Product> callback) {
        // The product's own id selects the record to edit, so it must be set before calling.
        Call<BaseResponse<Product>> productApiCall = ReceiptApiHolder.getReceiptApi().editProduct(product, product.getId());
        BaseResponseCallback<Product> callbackWrapper = new BaseResponseCallback<>(callback);
        productApiCall.enqueue(callbackWrapper);
    }

    public static void updateCategoryFamilyProduct(CategoryFamilyProduct categoryFamilyProduct, ApiCallbacks.Callback<CategoryFamilyProduct> callback) {
        // Likewise edits the category identified by its own id.
        Call<BaseResponse<CategoryFamilyProduct>> familyProductApiCall = ReceiptApiHolder.getReceiptApi().editProductCategory(categoryFamilyProduct, categoryFamilyProduct.getId());
        BaseResponseCallback<CategoryFamilyProduct> callbackWrapper = new BaseResponseCallback<>(callback);
        familyProductApiCall.enqueue(callbackWrapper);
    }

    public static void getProductCount(long id, ApiCallbacks.Callback<Long> callback) {
        // Sends deleteProduct for the id; the Long the server returns is what reaches callback.
        Call<BaseResponse<Long>> productCountApiCall = ReceiptApiHolder.getReceiptApi().deleteProduct(id);
        BaseResponseCallback<Long> callbackWrapper = new BaseResponseCallback<>(callback);
        productCountApiCall.enqueue(callbackWrapper);
    }

    public static void getProductName(long id, ApiCallbacks.Callback<String> callback) {
        // Sends deleteProductCategory for the id and returns the server's String.
        Call<BaseResponse<String>> productNameApiCall = ReceiptApiHolder.getReceiptApi().deleteProductCategory(id);
        BaseResponseCallback<String> callbackWrapper = new BaseResponseCallback<>(callback);
        productNameApiCall.enqueue(callbackWrapper);
    }

    public static void createProduct(Product product, ApiCallbacks.Callback<Product> callback) {
        // Returns the product as the server sends it back after creation.
        Call<BaseResponse<Product>> productCreateApiCall = ReceiptApiHolder.getReceiptApi().createProduct(product);
        BaseResponseCallback<Product> callbackWrapper = new BaseResponseCallback<>(callback);
        productCreateApiCall.enqueue(callbackWrapper);
    }

    public static void createCategoryFamilyProduct(CategoryFamilyProduct categoryFamilyProduct, ApiCallbacks.Callback<CategoryFamilyProduct> callback) {
        Call<BaseResponse<CategoryFamilyProduct>> productCreateApiCall = ReceiptApiHolder.getReceiptApi().createProductCategory(categoryFamilyProduct);
        BaseResponseCallback<CategoryFamilyProduct> callbackWrapper = new BaseResponseCallback<>(callback);
        productCreateApiCall.enqueue(callbackWrapper);
    }

    public static void getStockControlledProductInfo(List<Long> ids, ApiCallbacks.Callback<List<DeliveryNoteStockControlledProductInfo>> callback) {
        // All ids go in a single request, and the server's list of
        // DeliveryNoteStockControlledProductInfo is returned.
        Call<BaseResponse<List<DeliveryNoteStockControlledProductInfo>>> productInfoApiCall = ReceiptApiHolder.getReceiptApi().listProductsWithDeliveryNoteStockOperations(ids);
        BaseResponseCallback<List<DeliveryNoteStockControlledProductInfo>> callbackWrapper = new BaseResponseCallback<>(callback);
        productInfoApiCall.enqueue(callbackWrapper);
    }

    public static void searchProducts(String filter, boolean onlyActive, ApiCallbacks.Callback<List<Product>> callback) {
        // Uses the same "+name" order and fixed true argument as getProductsSorted, filtered by
        // the text instead of by category and family.
        Call<BaseResponse<List<Product>>> productsFilterApiCall = ReceiptApiHolder.getReceiptApi().searchProducts(filter, onlyActive, true, "+name");
        BaseResponseCallback<List<Product>> callbackWrapper = new BaseResponseCallback<>(callback);
        productsFilterApiCall.enqueue(callbackWrapper);
    }

    public static void deleteProduct(long id, ApiCallbacks.Callback<Boolean> callback) {
        // Sends isStockAlreadyControlledFromEstimateToDeliveryNote for the id; the Boolean answer
        // is the result.
        Call<BaseResponse<Boolean>> deleteProductApiCall = ReceiptApiHolder.getReceiptApi().isStockAlreadyControlledFromEstimateToDeliveryNote(id);
        BaseResponseCallback<Boolean> callbackWrapper = new BaseResponseCallback<>(callback);
        deleteProductApiCall.enqueue(callbackWrapper);
    }

    /**
     * The result is the server's Boolean: whether stock was already controlled from the estimate
     * to an invoice.
     */
    public static void toggleProduct(long productId, ApiCallbacks.Callback<Boolean> callback) {
        Call<BaseResponse<Boolean>> toggleProductApiCall = ReceiptApiHolder.getReceiptApi().isStockAlreadyControlledFromEstimateToInvoice(productId);
        BaseResponseCallback<Boolean> callbackWrapper = new BaseResponseCallback<>(callback);
        toggleProductApiCall.enqueue(callbackWrapper);
    }
}
