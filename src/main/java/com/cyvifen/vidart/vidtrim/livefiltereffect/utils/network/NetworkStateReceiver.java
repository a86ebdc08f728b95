/*
 * Broadcast receiver whose onReceive does nothing. Its static isNetworkAvailable reads
 * connectivity through AppController's application context, so callers need no Context of their
 * own.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) AppController.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Returns true only when an active network exists and is both available and connected;
            // with no active network it returns false.
            return (activeNetwork != null && activeNetwork.isAvailable()
                    && activeNetwork.isConnected());
        } else {
            return false;
        }

    }
}
