/*
 * Opens the login screen on a reset app and checks what it shows before any sign-in: the course
 * name, the version with a "v" prefix, a visible login button, and a progress bar that is not yet
 * visible.
 */
package com.fennevan.learn.login;

import android.view.View;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.expertc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void showsCourseNameVersionAndFacebookButton() {
        LoginActivityMain activity = Robolectric.buildActivity(LoginActivityMain.class).setup().get();

        assertEquals("C", ((TextView) activity.findViewById(R.id.txtLoginMainName)).getText().toString());
        assertEquals("v1.2.3", ((TextView) activity.findViewById(R.id.txtLoginVersion)).getText().toString());
        assertEquals(View.VISIBLE, activity.fbLoginButton.getVisibility());
        // INVISIBLE rather than GONE means the bar keeps its space in the layout while hidden.
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
    }
}
