package com.jalnonix.core.dialogs;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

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
            List<Address> addresses = geocoder.getFromLocationName(locations[0], 1);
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
