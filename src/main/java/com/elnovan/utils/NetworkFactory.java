package com.elnovan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device can reach the network right now.
 */
public class NetworkFactory {

    private static NetworkFactory mInstance;

    private NetworkFactory() {
    }

    public static synchronized NetworkFactory getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkFactory();
        }
        return mInstance;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
