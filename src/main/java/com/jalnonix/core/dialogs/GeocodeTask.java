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
 * when there is none, to the callback on the main thread.
 */
public class GeocodeTask extends AsyncTask<String, Void, Address> {

    public interface GeocodeCallback {
        void onGeocodedAddress(Address address);
    }

    private final Geocoder geocoder;
    private final GeocodeCallback callback;

    public GeocodeTask(Geocoder geocoder, GeocodeCallback callback) {
        this.geocoder = geocoder;
        this.callback = callback;
    }

    @Override
    protected Address doInBackground(String... locations) {
        if (locations == null || locations.length == 0 || locations[0] == null) {
            return null;
        }
        try {
            List<Address> addresses = find(locations[0]);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException | ExecutionException | TimeoutException e) {
            Timber.e(e, "Geocoding failed for [%s]", locations[0]);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }

    /** The matches of a place name, through the listener that Android 13 offers in place of the blocking call. */
    private List<Address> find(String location) throws IOException, InterruptedException, ExecutionException, TimeoutException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return geocoder.getFromLocationName(location, 1);
        }
        CompletableFuture<List<Address>> found = new CompletableFuture<>();
        geocoder.getFromLocationName(location, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.complete(addresses);
            }

            @Override
            public void onError(String message) {
                found.completeExceptionally(new IOException(message));
            }
        });
        return found.get(30, TimeUnit.SECONDS);
    }

    @Override
    protected void onPostExecute(Address address) {
        if (callback != null) {
            callback.onGeocodedAddress(address);
        }
    }
}
