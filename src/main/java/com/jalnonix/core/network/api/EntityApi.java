/*
 * Declares entity calls: list, fetch, create, update and delete by id, plus three searches.
 * Listing and two of the searches are scoped by an entity type path segment, while
 * searchAllEntitiesByNif searches without one.
 */
package com.jalnonix.core.network.api;

import com.jalnonix.core.api.models.BaseResponse;
import com.jalnonix.core.api.models.entity.Entity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EntityApi {

    /**
     * The type segment sits before search/nif; for type T and query Q the request path is
     * entities/T/search/nif?query=Q.
     */
    @GET("entities/{type}/search/nif")
    Call<BaseResponse<List<Entity>>> searchEntitiesByTypeAndNif(
            @Path("type") String type,
            @Query("query") String query
    );

    @GET("entities/{entity_id}")
    Call<BaseResponse<Entity>> getEntity(@Path("entity_id") long entityId);

    @POST("entities")
    Call<BaseResponse<Entity>> createEntity(@Body Entity entity);

    @DELETE("entities/{entity_id}")
    Call<BaseResponse<Long>> deleteEntity(@Path("entity_id") long entityId);

    /**
     * Pages with startIndex and numRows like the delivery note list, but adds no sort order.
     */
    @GET("entities/{entity_type}")
    Call<BaseResponse<List<Entity>>> getEntities(@Path("entity_type") String entityType,
                                                 @Query("startIndex") long startIndex,
                                                 @Query("numRows") long numRows
    );

    @GET("entities/{entity_type}/search")
    Call<BaseResponse<List<Entity>>> searchEntitiesByType(
            @Path("entity_type") String entityType,
            @Query("query") String query
    );

    /**
     * The id travels in the path while the Entity goes as the JSON body.
     */
    @PUT("entities/{entity_id}")
    Call<BaseResponse<Entity>> updateEntity(@Path("entity_id") long entityId, @Body Entity entity);

    @GET("entities/search/nif")
    Call<BaseResponse<List<Entity>>> searchAllEntitiesByNif(@Query("query") String query);
}
