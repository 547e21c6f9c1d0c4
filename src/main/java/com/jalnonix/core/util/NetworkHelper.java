/*
 * Reports which kind of network is active and reads the user's choice of networks for uploads.
 * getActiveNetworkType uses NetworkCapabilities on Android M and later and the older NetworkInfo
 * before that; both paths map to the same four values. Ethernet counts as WIFI on both paths.
 * isNetworkAvailable is built on it. The upload choice is stored as an enum name in its own
 * preferences file and defaults to Wi-Fi only.
 */
package com.jalnonix.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The device's connectivity, and the user's choice of which networks uploads may use.
 */
public class NetworkHelper {

    public enum NetworkType {
        NONE,
        WIFI,
        MOBILE,
        OTHER
    }

    public enum UploadConnectionType {
        ALL_NETWORKS,
        ONLY_WIFI
    }

    private static final String PREFERENCES_NAME = "network_preferences";
    private static final String KEY_UPLOAD_CONNECTION_TYPE = "upload_connection_type";

    private final Context context;

    public NetworkHelper(Context context) {
        // Keeps only the application context, so a helper held for a long time does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public boolean isNetworkAvailable() {
        return getActiveNetworkType() != NetworkType.NONE;
    }

    @SuppressWarnings("deprecation")
    public NetworkType getActiveNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NetworkType.NONE;
        }
        // getActiveNetwork and getNetworkCapabilities exist only from API 23 (M), so older devices
        // take the NetworkInfo path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
            // No active network, or no capabilities for it, both count as no connection.
            if (capabilities == null) {
                return NetworkType.NONE;
            }
            // A wired link is reported as WIFI, so callers treat it like Wi-Fi.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NetworkType.WIFI;
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkType.MOBILE;
            }
            // Any other transport, such as Bluetooth, counts as connected but neither Wi-Fi nor
            // mobile.
            return NetworkType.OTHER;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // On older releases a network that exists but is not connected also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            default:
                return NetworkType.OTHER;
        }
    }

    /**
     * The networks uploads may use without asking; Wi-Fi only until the user chooses otherwise.
     */
    public UploadConnectionType getUploadConnectionType() {
        // Stored as the constant's name, for example "ALL_NETWORKS".
        String value = getPreferences().getString(KEY_UPLOAD_CONNECTION_TYPE, UploadConnectionType.ONLY_WIFI.name());
        try {
            return UploadConnectionType.valueOf(value);
        } catch (IllegalArgumentException e) {
            // An unknown stored name falls back to Wi-Fi only instead of throwing.
            return UploadConnectionType.ONLY_WIFI;
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
