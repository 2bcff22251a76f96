/*
 * Starts the dashboard activity when a received broadcast finds the Wi-Fi or mobile network
 * available. The receiver acts on any intent it is given and does not check the intent's action.
 */
package com.elnovan.network_utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elnovan.DashboardActivity;

public class NetWatcher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo info_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Either network type alone is enough. getNetworkInfo may return null for a type the
        // device lacks, so each result is null-checked before isAvailable is called.
        if ((info_wifi != null && info_wifi.isAvailable()) || (info_mobile != null && info_mobile.isAvailable())) {

            Intent dashboardIntent = new Intent(context, DashboardActivity.class);
            // This flag is needed because a receiver's context is not an Activity.
            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dashboardIntent);
        }
    }
}
