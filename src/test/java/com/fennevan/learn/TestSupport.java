package com.fennevan.learn;

import android.os.Looper;

import com.facebook.AccessToken;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.login.UserSession;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh app state, and waiting for background work to come back. */
public final class TestSupport {

    /** Statics outlive a Robolectric test; each test starts signed out with fresh databases. */
    public static void resetApp() {
        DatabaseHelper.instance = null;
        UserSession.getInstance().reset();
        AccessToken.setCurrentAccessToken(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
