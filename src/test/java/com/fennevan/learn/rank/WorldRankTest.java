/*
 * Runs the rank screen against a local CourseServer started before each test. register and addTest
 * push accounts and scored tests through ServerTask, the same way the app does. The screen's three
 * tabs then show the signed-in user's ranks, the top users and the top countries. texts and row
 * flatten a view tree into one string so a whole row is checked at once. Without a signed-in user,
 * the screen shows a login prompt instead.
 */
package com.fennevan.learn.rank;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.fennevan.learn.TestSupport;
import com.fennevan.learn.database.ServerTask;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.skillcheck.SkillTestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

import learnserver.CourseServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WorldRankTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        CourseServer.start();
    }

    /** Registers another account with the server as the login does, and gives it points. */
    public static void register(Activity host, String extId, String name, String country, int points) {
        // The SDK is initialised before an access token is set; the token is built from the
        // account's external id.
        FacebookSdk.sdkInitialize(host);
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + extId, extId));
        // register writes into the shared session singleton, so the last registered account stays
        // there until another sign-in replaces it.
        UserSession session = UserSession.getInstance();
        session.extId = extId;
        session.extType = "FB";
        session.name = name;
        session.email = extId + "@mail.example";
        session.gender = "GENDER_NA";
        session.country = country;
        session.city = "CITY_NA";
        ServerTask server = new ServerTask(host, host);
        // createUser's result goes through its handler, and the assertion requires 0 before the
        // account gets its points.
        assertEquals(0, server.handleCreateUserResult(server.createUser()));
        addTest(host, points);
    }

    /** A finished test of the session's account with the given points, sent as TestsActivity does. */
    static void addTest(Activity host, int points) {
        SkillTestState test = SkillTestState.getInstance();
        // Each call posts Beginner test 1 with the given score, so in these tests an account's
        // points are that single score.
        test.testNumber = 1;
        test.category = "BEG";
        test.score = points;
        test.testDate = "2024-05-01 10:00:00";
        test.categories = new HashMap<>();
        ServerTask server = new ServerTask(host, host);
        assertEquals(0, server.handleCreateTestResult(server.createTest()));
    }

    /** The texts a view shows, in layout order, joined by spaces. */
    public static String texts(View view) {
        // A TextView gives its trimmed text, and buttons count too since Button extends TextView.
        // A ViewGroup joins its children's non-empty texts with single spaces: children "Test 1",
        // "" and "Take Test" give "Test 1 Take Test". Any other view gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            all.append(all.length() > 0 && !child.isEmpty() ? " " : "").append(child);
        }
        return all.toString();
    }

    public static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void showsRankTopUsersAndCountriesFromTheServer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        register(host, "1001", "Ravi Kumar", "India", 300);
        register(host, "1002", "Yuki Sato", "Japan", 200);
        // The sign-in must follow the registrations, because register leaves the last account in
        // the session and addTest scores whichever account the session holds.
        TestSupport.newDevice();
        TestSupport.signIn(); // Asha Verma of India, the stand-in's account
        addTest(host, 100);

        WorldRankActivity activity = Robolectric.buildActivity(WorldRankActivity.class).setup().get();
        TestSupport.idleUntil(() -> ((TextView) activity.findViewById(R.id.txtUserRank)).length() > 0);
        // Scores of 300, 200 and 100 put this account third worldwide. In India only the 300 is
        // higher, so its country rank is 2.
        assertEquals("3", ((TextView) activity.findViewById(R.id.txtUserRank)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.txtUserCountryRank)).getText().toString());
        assertEquals("100", ((TextView) activity.findViewById(R.id.txtUserPoints)).getText().toString());

        ((TabLayout) activity.findViewById(R.id.tabLayoutWorldRank)).getTabAt(1).select();
        ListView top = activity.findViewById(R.id.listViewTopRank);
        TestSupport.idleUntil(() -> top.getAdapter() != null);
        assertEquals(3, top.getAdapter().getCount());
        assertEquals("Ravi Kumar India Rank 1 Points 300", row(top, 0));
        assertEquals("Yuki Sato Japan Rank 2 Points 200", row(top, 1));
        assertEquals("Asha Verma India Rank 3 Points 100", row(top, 2));

        ((TabLayout) activity.findViewById(R.id.tabLayoutWorldRank)).getTabAt(2).select();
        ListView countries = activity.findViewById(R.id.listViewTopCountries);
        TestSupport.idleUntil(() -> countries.getAdapter() != null);
        assertEquals(2, countries.getAdapter().getCount());
        // India counts Ravi Kumar and the signed-in account; Japan counts only Yuki Sato.
        assertEquals("1. India 2 users", row(countries, 0));
        assertEquals("2. Japan 1 users", row(countries, 1));
    }

    @Test
    public void signedOutShowsTheLoginPrompt() {
        // No sign-in comes before setup, so the screen opens the login dialog at once. Its text is
        // read from the dialog's whole decor view.
        Robolectric.buildActivity(WorldRankActivity.class).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("You are not Logged In"));
    }
}
