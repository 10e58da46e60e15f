/*
 * Asks the system connectivity service for the active network and reports whether that network is
 * connected.
 */
package com.zenmezo.beautybox.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both give false.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
