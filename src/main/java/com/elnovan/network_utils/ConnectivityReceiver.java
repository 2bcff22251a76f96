/*
 * Each connectivity broadcast becomes a yes/no check of the active network, passed to a static
 * listener shared by the whole process; the public isConnected runs the same check on the
 * application object.
 */
package com.elnovan.network_utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elnovan.ElnoVanApp;

/**
 * Hears connectivity changes and tells the one registered listener (set through
 * ElnoVanApp.setConnectivityListener) whether the device is now connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so there is one listener per process: a new registration replaces the last, and
     * while it is null broadcasts are checked but no one is told.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = isConnected(context);
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    /**
     * Whether the active network is connected now.
     */
    public static boolean isConnected() {
        // Needs ElnoVanApp.onCreate to have run, since that sets the instance used as the context.
        return isConnected(ElnoVanApp.getInstance());
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as not connected, and so does one that is still connecting.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
