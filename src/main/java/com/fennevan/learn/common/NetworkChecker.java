/*
 * Singleton that reports whether the active network is available and connected. getInstance stores
 * the application context in a static field that isOnline reads, so getInstance must run before
 * the first isOnline call. On any exception it logs and returns the last stored result, initially
 * false.
 */
package com.fennevan.learn.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {
    private static NetworkChecker instance = new NetworkChecker();
    static Context appContext;
    ConnectivityManager connectivityManager;
    boolean connected = false;

    public static NetworkChecker getInstance(Context context){
        appContext = context.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        try {
            connectivityManager = (ConnectivityManager)
                    appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected();
            return connected;

        } catch (Exception e) {
            Log.e("acmeapps_tutor", "Connectivity Check : " + e.getMessage());
        }
        return connected;
    }
}
