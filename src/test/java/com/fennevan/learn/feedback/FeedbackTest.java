/*
 * Tests the feedback form. When signed in, submit is checked in two steps: first category and
 * message are both missing, then only the message. Each problem is reported in a result dialog. A
 * complete form is sent to the course server's replacement, which returns a positive ticket id
 * that the final dialog shows. Without a sign-in, the screen shows a not-logged-in dialog whose
 * positive button starts the login screen.
 */
package com.fennevan.learn.feedback;

import android.app.Dialog;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.LoginActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * Reads the message of the most recent dialog, so each call sees the dialog raised by the last
     * submit.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txtResultMessage)).getText().toString();
    }

    @Test
    public void sendsFeedbackAndShowsTheTicketId() throws Exception {
        // signIn starts the server replacement and leaves a signed-in session, which the form
        // needs before it can be sent.
        TestSupport.signIn();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        activity.submitButton.performClick();
        assertEquals("Please select a feedback category and enter your feedback in the message box",
                dialogMessage());

        // Position 2 picks a category. Idling lets the spinner's selection listener run before the
        // next submit.
        activity.categorySpinner.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.submitButton.performClick();
        assertEquals("Please enter your feedback before submitting", dialogMessage());

        activity.messageEdit.setText("The pointer chapter needs one more example.");
        activity.submitButton.performClick();
        // feedbackId stays -1 until the server's reply posts back, so waiting on it avoids reading
        // the dialog too early.
        TestSupport.idleUntil(() -> activity.feedbackId != -1);

        assertTrue(activity.feedbackId > 0);
        assertTrue(dialogMessage().endsWith("Your Bug reporting ID is " + activity.feedbackId));
    }

    @Test
    public void notSignedInGetsTheLoginPrompt() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You are not Logged In",
                ((TextView) dialog.findViewById(R.id.txtResultTitle)).getText().toString());
        ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted start of the login screen, so it can be read back as the next
        // started activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivityMain.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
