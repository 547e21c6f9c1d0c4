/*
 * Static wrappers around EntityApi for creating, reading, updating, deleting and searching
 * entities, each passing the callback through BaseResponseCallback. Customers and providers share
 * the same endpoints and differ only by the type string, "customers" or "providers". That string
 * is passed by fetchEntitiesOfType and searchEntitiesOfType.
 */
package com.jalnonix.core.service;

import com.jalnonix.core.api.models.entity.Entity;
import com.jalnonix.core.callbacks.BaseResponseCallback;
import com.jalnonix.core.network.api.EntityApi;
import com.jalnonix.core.imaging.EntityApiHolder;

import java.util.List;

public class EntityService extends ApiCallbacks {

	public static void saveEntity(Entity entity, Callback<Entity> callback) {
		EntityApi entityApi = EntityApiHolder.getEntityApi();
		// The entity is sent as it is, with no conversion to a create model.
		entityApi.createEntity(entity).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void deleteEntity(Entity entity, Callback<Long> callback) {
		EntityApi entityApi = EntityApiHolder.getEntityApi();
		entityApi.deleteEntity(entity.getId()).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchCustomers(long page, long size, Callback<List<Entity>> callback) {
		fetchEntitiesOfType("customers", page, size, callback);
	}

	public static void searchEntities(String searchQuery, Callback<List<Entity>> callback) {
		EntityApi entityApi = EntityApiHolder.getEntityApi();
		// Searches across every type through the NIF search endpoint.
		entityApi.searchAllEntitiesByNif(searchQuery).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void searchEntitiesBy(String searchQuery, String by, Callback<List<Entity>> callback) {
		EntityApi entityApi = EntityApiHolder.getEntityApi();
		// by goes first as the type and searchQuery second.
		entityApi.searchEntitiesByTypeAndNif(by, searchQuery).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchEntity(long entityId, Callback<Entity> callback) {
		EntityApi entityApi = EntityApiHolder.getEntityApi();
		entityApi.getEntity(entityId).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void fetchProviders(long page, long size, Callback<List<Entity>> callback) {
		fetchEntitiesOfType("providers", page, size, callback);
	}

	/**
	 * Goes through searchEntitiesByTypeAndNif with a fixed "providers" field. searchProviders goes through
	 * searchEntitiesByType instead.
	 */
	public static void searchProvidersByName(String name, Callback<List<Entity>> callback) {
		EntityApi entityApi = EntityApiHolder.getEntityApi();
		entityApi.searchEntitiesByTypeAndNif("providers", name).enqueue(new BaseResponseCallback<>(callback));
	}

	private static void fetchEntitiesOfType(String type, long page, long size, Callback<List<Entity>> callback) {
		EntityApi entityApi = EntityApiHolder.getEntityApi();
		// type, page and size are passed through unchanged.
		entityApi.getEntities(type, page, size).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void searchCustomers(String query, final Callback<List<Entity>> callback) {
		searchEntitiesOfType("customers", query, callback);
	}

	private static void searchEntitiesOfType(String type, String query, final Callback<List<Entity>> callback) {
		EntityApi entityApi = EntityApiHolder.getEntityApi();
		// query is passed unchanged after the type.
		entityApi.searchEntitiesByType(type, query).enqueue(new BaseResponseCallback<>(callback));
	}

	public static void searchProviders(String query, final Callback<List<Entity>> callback) {
		searchEntitiesOfType("providers", query, callback);
	}

	public static void updateEntity(Entity entity, Callback<Entity> callback) {
		EntityApi entityApi = EntityApiHolder.getEntityApi();
		// The id comes from the entity, and the whole entity is sent as the body with no
		// conversion to an edit model.
		entityApi.updateEntity(entity.getId(), entity).enqueue(new BaseResponseCallback<>(callback));
	}

}
