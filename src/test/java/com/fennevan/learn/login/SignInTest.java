package com.fennevan.learn.login;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.expertc.R;

import learnserver.CourseServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign in through the login screen against the course server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        CourseServer.start();
    }

    @Test
    public void signsInRegistersSavesProfileAndCloses() throws Exception {
        LoginActivityMain activity = TestSupport.signIn();

        assertTrue(activity.isFinishing());
        UserSession session = UserSession.getInstance();
        assertEquals("Asha Verma", session.name);
        assertEquals("Pune", session.city);
        assertFalse(session.accountId.isEmpty());
        assertEquals(session.accountId, activity.getSharedPreferences("localdat", Context.MODE_PRIVATE)
                .getString("sizzleId", ""));

        // The token is still current: once the home screen has started again (it clears
        // isSynced), a second start closes at once.
        session.isSynced = false;
        ActivityController<LoginActivityMain> again = Robolectric.buildActivity(LoginActivityMain.class).setup();
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void blockedUserSeesTheBlockedText() throws Exception {
        TestSupport.signIn();
        String extId = UserSession.getInstance().extId;
        CourseServer.setBlocked(extId, 1);
        TestSupport.resetApp();
        try {
            TestSupport.signIn();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            String text = ((TextView) dialog.findViewById(R.id.txtResultMessage)).getText().toString();
            assertTrue(text, text.contains("blocked by the admin"));
        } finally {
            CourseServer.setBlocked(extId, 0);
        }
    }
}
