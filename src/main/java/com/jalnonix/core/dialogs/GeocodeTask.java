/*
 * Resolves a place name to at most one Address on an AsyncTask worker thread. doInBackground
 * checks its input and calls lookUp. It keeps only the first match and turns every failure into
 * null. onPostExecute then passes that value to the callback. lookUp uses the blocking Geocoder
 * call on older releases and waits on the listener form otherwise.
 */
package com.jalnonix.core.dialogs;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import timber.log.Timber;

/**
 * Looks up an address (e.g. a postal code) off the main thread and hands the first match, or null
 * when there is none, to the callback on the main thread. From Android 13 on it asks the Geocoder
 * through its listener, as the blocking lookup is deprecated there.
 */
public class GeocodeTask extends AsyncTask<String, Void, Address> {

    public interface GeocodeCallback {
        void onGeocodedAddress(Address address);
    }

    /**
     * Longest wait for the listener's answer. When it runs out, lookUp throws IOException and the
     * task yields null.
     */
    private static final long TIMEOUT_SECONDS = 30;

    private final Geocoder geocoder;
    private final GeocodeCallback callback;

    public GeocodeTask(Geocoder geocoder, GeocodeCallback callback) {
        this.geocoder = geocoder;
        this.callback = callback;
    }

    private List<Address> lookUp(String location) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return geocoder.getFromLocationName(location, 1);
        }
        // The future carries the listener's answer, or its error as an IOException, over to this
        // worker thread, which blocks on it below.
        CompletableFuture<List<Address>> found = new CompletableFuture<>();
        geocoder.getFromLocationName(location, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.complete(addresses);
            }

            @Override
            public void onError(String errorMessage) {
                found.completeExceptionally(new IOException(errorMessage));
            }
        });
        try {
            return found.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // Wrapping all three as IOException lets doInBackground log them and return null
            // through a single catch.
            throw new IOException(e);
        }
    }

    @Override
    protected Address doInBackground(String... locations) {
        // Missing input still reaches onPostExecute, so the callback receives null.
        if (locations == null || locations.length == 0 || locations[0] == null) {
            return null;
        }
        try {
            List<Address> addresses = lookUp(locations[0]);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            Timber.e(e, "Geocoding failed for [%s]", locations[0]);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Address address) {
        if (callback != null) {
            callback.onGeocodedAddress(address);
        }
    }
}
