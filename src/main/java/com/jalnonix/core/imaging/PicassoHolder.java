/*
 * Lazily builds one Picasso image loader whose downloads run through the authenticated OkHttp
 * client, so image requests pass the same interceptors as authenticated API calls, and caches it
 * for later callers.
 */
package com.jalnonix.core.imaging;

import com.jalnonix.core.JalnonixApplication;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

public class PicassoHolder {

    private static Picasso picasso = null;

    private static Picasso createPicasso() {
        OkHttpClient client = OkHttpClientHolder.getAuthenticatedClient();
        OkHttp3Downloader downloader = new OkHttp3Downloader(client);

        return new Picasso.Builder(JalnonixApplication.getInstance())
                .downloader(downloader)
                .memoryCache(new LruCache(JalnonixApplication.getInstance()))
                .build();
    }

    public static Picasso getPicasso() {
        if (picasso == null) {
            picasso = createPicasso();
        }
        return picasso;
    }
}
