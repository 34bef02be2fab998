package com.fennevan.learn;

import android.app.Dialog;
import android.os.Looper;

import com.android.vending.billing.IabHelper;
import com.facebook.AccessToken;
import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.login.LoginActivityMain;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.purchase.PurchaseManager;
import com.fennevan.learn.skillcheck.SkillTestState;

import learnserver.CourseServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh app state, and waiting for background work to come back. */
public final class TestSupport {

    /**
     * Statics outlive a Robolectric test; each test starts as a new process would, signed out,
     * with the course server's replacement stopped (a later start holds no data).
     */
    public static void resetApp() {
        CourseServer.stop();
        System.setProperty("learnserver.notifications", "src/test/resources/notifications.txt");
        newDevice();
    }

    /** The app where it never ran before: no files, signed out; the server keeps its data. */
    public static void newDevice() {
        RuntimeEnvironment.getApplication().deleteDatabase(DatabaseHelper.dataDbName);
        RuntimeEnvironment.getApplication().deleteDatabase(DatabaseHelper.userDbName);
        DatabaseHelper.instance = null;
        SkillTestState.instance = null;
        ChapterStore.instance = null;
        UserSession session = UserSession.getInstance();
        session.reset();
        session.rankTab = session.interviewTab = session.faqTab = session.productsTab = -2;
        if (session.facebookTracker != null) {
            session.facebookTracker.stopTracking();
            session.facebookTracker = null;
        }
        AccessToken.setCurrentAccessToken(null);
        IabHelper.recordPurchases();
        PurchaseManager.status = new PurchaseManager.Status();
        PurchaseManager.getInstance().purchases.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in through the login screen, as a user does, with the course server's replacement
     * running; returns the login screen, closed and destroyed as the system does, or showing its
     * error dialog.
     */
    public static LoginActivityMain signIn() throws Exception {
        CourseServer.start();
        ActivityController<LoginActivityMain> login = Robolectric.buildActivity(LoginActivityMain.class).setup();
        LoginActivityMain activity = login.get();
        Dialog shown = ShadowDialog.getLatestDialog();
        activity.fbLoginButton.performClick();
        idleUntil(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != shown);
        if (activity.isFinishing()) {
            login.pause().stop().destroy();
        }
        return activity;
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
