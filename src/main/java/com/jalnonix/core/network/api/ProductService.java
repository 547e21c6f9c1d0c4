/*
 * Declares Retrofit endpoints for the product catalogue: searching and paging products, reading,
 * creating, editing and deleting products and product categories, and stock checks tied to
 * estimates and delivery notes. Every method builds a Call around BaseResponse for the caller to
 * execute, and the interface keeps no state.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.product.CategoryFamilyProduct;
import com.jalnonix.core.api.models.product.DeliveryNoteStockControlledProductInfo;
import com.jalnonix.core.api.models.product.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProductService {

    /**
     * Both boolean flags are always sent as true or false because primitives cannot be null. Only
     * a null query or sort string is dropped from the URL.
     */
    @GET("products/search")
    Call<BaseResponse<List<Product>>> searchProducts(@Query("query") String query,
                                                     @Query("includeInactive") boolean includeInactive,
                                                     @Query("includeFullFamilyPath") boolean includeFullFamilyPath,
                                                     @Query("sort") String sort);

    /**
     * The body comes before the path id in the parameter list. Retrofit matches parameters by
     * annotation, so this order does not change the request, but callers must pass the body first.
     */
    @PUT("products/categories/{categoryId}")
    Call<BaseResponse<CategoryFamilyProduct>> editProductCategory(@Body CategoryFamilyProduct category,
                                                                  @Path("categoryId") long categoryId);

    @PUT("products/{productId}")
    Call<BaseResponse<Product>> editProduct(@Body Product product,
                                            @Path("productId") long productId);

    @GET("products/{productId}")
    Call<BaseResponse<Product>> getProduct(@Path("productId") long productId);

    /**
     * This method and isStockAlreadyControlledFromEstimateToInvoice differ only in their path
     * wording. Both take the estimate id as the last segment and return a Boolean.
     */
    @GET("products/stockOperations/stockAlreadyControlledFromEstimateToDeliveryNote/{estimateId}")
    Call<BaseResponse<Boolean>> isStockAlreadyControlledFromEstimateToDeliveryNote(@Path("estimateId") long estimateId);

    @POST("products/categories")
    Call<BaseResponse<CategoryFamilyProduct>> createProductCategory(@Body CategoryFamilyProduct category);

    @POST("products")
    Call<BaseResponse<Product>> createProduct(@Body Product product);

    @DELETE("products/categories/{categoryId}")
    Call<BaseResponse<String>> deleteProductCategory(@Path("categoryId") long categoryId);

    /**
     * The dotted key is sent as written and repeated per element, so ids [4, 8] give
     * ?deliveryNotesList.deliveryNoteId=4&deliveryNotesList.deliveryNoteId=8. A null list is
     * omitted.
     */
    @GET("products/stockOperations/productsWithStockControlledAtDeliveryNoteOperations")
    Call<BaseResponse<List<DeliveryNoteStockControlledProductInfo>>> listProductsWithDeliveryNoteStockOperations(
            @Query("deliveryNotesList.deliveryNoteId") List<Long> deliveryNotesIds);

    @GET("products/stockOperations/stockAlreadyControlledFromEstimateToInvoice/{estimateId}")
    Call<BaseResponse<Boolean>> isStockAlreadyControlledFromEstimateToInvoice(@Path("estimateId") long estimateId);

    @DELETE("products/{productId}")
    Call<BaseResponse<Long>> deleteProduct(@Path("productId") long productId);

    @GET("products")
    Call<BaseResponse<List<Product>>> listProducts(@Query("startIndex") long startIndex,
                                                   @Query("numRows") long numRows,
                                                   @Query("includeInactive") boolean includeInactive,
                                                   @Query("includeFullFamilyPath") boolean includeFullFamilyPath,
                                                   @Query("sort") String sort);

    @GET("products/categories")
    Call<BaseResponse<List<CategoryFamilyProduct>>> listProductCategories();
}
