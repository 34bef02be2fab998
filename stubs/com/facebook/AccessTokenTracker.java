/*
 * Keeps a static list of trackers and posts every token change to each one on the main looper;
 * unlike the SDK, the constructor does not require sdkInitialize first.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook SDK's token tracker: tracks from construction, and is told of each
 * change of the current token on the main thread.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> tracking = new CopyOnWriteArrayList<>();

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
            AccessToken currentAccessToken);

    public void startTracking() {
        if (!tracking.contains(this)) {
            tracking.add(this);
        }
    }

    public void stopTracking() {
        tracking.remove(this);
    }

    public boolean isTracking() {
        return tracking.contains(this);
    }

    static void notifyChanged(final AccessToken oldToken, final AccessToken newToken) {
        Handler main = new Handler(Looper.getMainLooper());
        for (final AccessTokenTracker tracker : tracking) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    tracker.onCurrentAccessTokenChanged(oldToken, newToken);
                }
            });
        }
    }
}
