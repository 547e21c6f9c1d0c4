/*
 * Builds the two Retrofit instances the API holders draw from: a plain one on OkHttpClientHolder's
 * unauthenticated client and a main one on its authenticated client. Both use the base URL from
 * AppConstants and a Jackson converter built from one shared ObjectMapper, and each is created on
 * first request and cached in a static field.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.AppConstants;
import com.jalnonix.core.json.ObjectMapperFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

class RetrofitHolder {

    private static Retrofit retrofit = null;
    private static Retrofit plainRetrofit = null;

    /**
     * Created once and shared by both converters, so JSON mapping settings stay identical for
     * plain and authenticated calls.
     */
    private static ObjectMapper objectMapper = null;

    private static Retrofit createPlainRetrofit() {
        String apiBaseUrl = AppConstants.getApiBaseUrl();
        OkHttpClient client = OkHttpClientHolder.getClient();

        return new Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(getObjectMapper()))
                .build();
    }

    private static Retrofit createRetrofit() {
        String apiBaseUrl = AppConstants.getApiBaseUrl();
        OkHttpClient client = OkHttpClientHolder.getAuthenticatedClient();

        return new Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(getObjectMapper()))
                .build();
    }

    private static ObjectMapper getObjectMapper() {
        if (objectMapper == null) {
            objectMapper = ObjectMapperFactory.createObjectMapper();
            // Disabling FAIL_ON_UNKNOWN_PROPERTIES lets responses carry JSON fields the model
            // classes lack; those fields are ignored instead of failing deserialization.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return objectMapper;
    }

    public static Retrofit getPlainRetrofit() {
        if (plainRetrofit == null) {
            plainRetrofit = createPlainRetrofit();
        }
        return plainRetrofit;
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = createRetrofit();
        }
        return retrofit;
    }
}
