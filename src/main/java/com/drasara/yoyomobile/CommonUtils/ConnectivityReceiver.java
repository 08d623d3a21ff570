/*
 * Turns each connectivity broadcast into one connected flag and passes it to the single listener
 * kept in a static field, which the application sets. When no listener is set, the broadcast is
 * dropped.
 */
package com.drasara.yoyomobile.CommonUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the registered listener, the resumed screen, whether the device is connected each time
 * connectivity changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * There is one listener for the whole process. Setting a new one replaces the old, so only the
     * last screen that registered is told.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as disconnected, so the listener gets false.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
