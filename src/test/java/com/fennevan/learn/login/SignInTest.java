/*
 * Drives sign-in end to end against the course server's replacement. A signed-in user gets a
 * profile and an account id saved to shared preferences. A test result stored locally is uploaded
 * at sign-in and comes back down on a new device. A sign-in left while the server request runs
 * still completes on a later start with a renewed token. A blocked user sees a dialog. resetApp
 * stops the server, so each test starts with no server data, while newDevice wipes local files but
 * keeps server data, which the round-trip and blocked tests rely on.
 */
package com.fennevan.learn.login;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.fennevan.learn.TestSupport;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.skillcheck.SkillTestState;

import learnserver.CourseServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in through the login screen against the course server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void signsInRegistersSavesProfileAndCloses() throws Exception {
        LoginActivityMain activity = TestSupport.signIn();

        assertTrue(activity.isFinishing());
        UserSession session = UserSession.getInstance();
        assertEquals("Asha Verma", session.name);
        assertEquals("Pune", session.city);
        assertFalse(session.accountId.isEmpty());
        // The account id is stored under "sizzleId" in the "localdat" preferences.
        assertEquals(session.accountId, activity.getSharedPreferences("localdat", Context.MODE_PRIVATE)
                .getString("sizzleId", ""));

        // The token is still current: once the home screen has started again (it clears
        // isSynced), a second start closes at once.
        session.isSynced = false;
        // With isSynced false and the token still current, the new screen finishes itself during
        // setup.
        ActivityController<LoginActivityMain> again = Robolectric.buildActivity(LoginActivityMain.class).setup();
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void localTestsGoUpAndComeBackDownOnANewDevice() throws Exception {
        SkillTestState test = SkillTestState.getInstance();
        // fillCategories reads the databases, so getInstance copies them first.
        test.fillCategories(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()));
        test.category = "BEG";
        // One local result: 4 of 5 correct at 10 points each gives the score of 40 set below.
        test.testNumber = test.timeTaken = test.factor = 1;
        test.questionCount = 5;
        test.correctCount = 4;
        test.pointsPerQuestion = 10;
        test.score = 40;
        test.testDate = "2026-12-16 10:00:00";
        // addLocalTest stores the attempt in the user database before any server has been started.
        assertTrue(DatabaseHelper.userHelper.addLocalTest());

        TestSupport.signIn();
        // A server total of 40 shows that the locally stored score reached the server at sign-in.
        assertEquals("the server's total after the upload", 40, UserSession.getInstance().totalScore);

        TestSupport.newDevice();
        TestSupport.signIn();
        // After the local data is wiped, sign-in brings the result back down. Column 5 of the
        // first beginner row holds the attempts and column 6 the score.
        Cursor beginner = DatabaseHelper.userHelper.getBeginnerTests();
        assertTrue(beginner.moveToFirst());
        assertEquals("first attempts", 1, beginner.getInt(5));
        assertEquals("first score", 40, beginner.getInt(6));
    }

    @Test
    public void leavingWhileTheServerIsAskedLetsARenewedTokenSignIn() throws Exception {
        CourseServer.start();
        ActivityController<LoginActivityMain> first = Robolectric.buildActivity(LoginActivityMain.class).setup();
        first.get().fbLoginButton.performClick();
        // Runs main-looper tasks one at a time until fetchTask is set, so the screen is destroyed
        // while its server request is still under way.
        while (first.get().fetchTask == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        first.pause().stop().destroy();

        LoginActivityMain again = Robolectric.buildActivity(LoginActivityMain.class).setup().get();
        // Sets a new current token for the same external id. The test passes once the new screen
        // finishes on its own.
        AccessToken.setCurrentAccessToken(new AccessToken("renewed", UserSession.getInstance().extId));
        TestSupport.idleUntil(again::isFinishing);
    }

    @Test
    public void blockedUserSeesTheBlockedText() throws Exception {
        TestSupport.signIn();
        String extId = UserSession.getInstance().extId;
        // Marks the user as blocked on the server. newDevice then clears the local session, so the
        // next sign-in asks the server again.
        CourseServer.setBlocked(extId, 1);
        TestSupport.newDevice();
        try {
            TestSupport.signIn();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            String text = ((TextView) dialog.findViewById(R.id.txtResultMessage)).getText().toString();
            assertTrue(text, text.contains("blocked by the admin"));
        } finally {
            // Clears the blocked flag even when an assertion above fails.
            CourseServer.setBlocked(extId, 0);
        }
    }
}
