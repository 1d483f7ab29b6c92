/*
 * On each network broadcast, onReceive recomputes connectivity with isConnected and passes the
 * result to the listener held in a static field. With no listener set, the broadcast is ignored.
 * isConnected is also called directly by screens to check the state on demand.
 */
package com.dordenex.footballfantasy.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives network changes and tells the one registered listener whether the device is connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * A single static slot: whoever assigns it last receives every later change.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as disconnected, and so does a network that exists but is not
        // connected yet.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
