package com.fennevan.learn.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.FacebookSdk;

public class SyncPrefs {

    /**
     * apply writes asynchronously, so the value may not be on disk yet when this returns. The
     * return value is always 0.
     */
    public static int markSynced() {
        SharedPreferences.Editor editor = FacebookSdk.getApplicationContext().getSharedPreferences("expertc", Context.MODE_PRIVATE).edit();
        editor.putInt("SYNCED", 1);
        editor.apply();
        Log.v("acmeapps_tutor", "Shared sync written");
        return 0;
    }

    /**
     * Returns 0 when the flag was never written. Both methods need the Facebook SDK initialised to
     * provide its application context.
     */
    public static int getSyncedFlag() {
        int sync = FacebookSdk.getApplicationContext().getSharedPreferences("expertc", Context.MODE_PRIVATE).getInt("SYNCED", 0);
        Log.v("acmeapps_tutor", "Shared sync read : " + sync);
        return sync;
    }
}
