/*
 * Robolectric tests of the home screen, each started as the launcher would start it. launch
 * resolves the package's MAIN/LAUNCHER activity, checks that it is MainActivity and runs it to
 * resumed. Clicks are checked by popping the intents they start, and dialogs by their titles.
 * Purchases are checked by recording them on IabHelper and launching the home screen again. closes
 * and dialogTitle let the drawer's slide finish and read the app's custom dialog titles.
 */
package com.fennevan.learn;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.google.android.gms.ads.AdView;
import com.fennevan.learn.content.LearnActivity;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.faq_about.FaqAboutActivity;
import com.fennevan.learn.feedback.FeedbackActivity;
import com.fennevan.learn.forum.ForumActivity;
import com.fennevan.learn.interview.InterviewActivity;
import com.fennevan.learn.login.LoginActivityMain;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.notification.NotificationActivity;
import com.fennevan.learn.otherproducts.OtherProductsActivity;
import com.fennevan.learn.programs.ProgramsActivity;
import com.fennevan.learn.purchase.PurchaseUpgradeActivity;
import com.fennevan.learn.rank.WorldRankActivity;
import com.fennevan.learn.skillcheck.TestsLevelsActivity;
import com.fennevan.learn.swat.TestsSwatActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, started as the launcher starts the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // @Before runs this ahead of every test, so each test starts from what
        // TestSupport.resetApp sets up.
        TestSupport.resetApp();
    }

    /**
     * Also asserts that the manifest's launcher entry is MainActivity. Each call builds a fresh
     * MainActivity; the tests relaunch after recording a purchase and then read what the new
     * screen shows.
     */
    static MainActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static String started(MainActivity home) {
        // Pops the oldest started intent not yet read, so checking right after each click pairs
        // that click with what it started. When nothing was started, getComponent runs on null and
        // the test errors.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsAndDrawerItemsOpenTheirScreens() {
        MainActivity home = launch();
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString().contains("Expert C Programming"));

        // The arrays are parallel: buttons[i] must open screens[i], so a new button needs its
        // screen at the same index.
        int[] buttons = {R.id.btnLearn, R.id.btnTest, R.id.btnStrengths, R.id.btnPrograms, R.id.btnInterview,
                R.id.btnWorldRank, R.id.btnUpgrade, R.id.btnFeedback, R.id.btnFaq, R.id.btnOtherProducts};
        Class<?>[] screens = {LearnActivity.class, TestsLevelsActivity.class, TestsSwatActivity.class,
                ProgramsActivity.class, InterviewActivity.class, WorldRankActivity.class,
                PurchaseUpgradeActivity.class, FeedbackActivity.class, FaqAboutActivity.class, OtherProductsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }

        // The drawer items pair with drawerScreens in the same way; the last three open screens
        // that no button opens.
        int[] items = {R.id.nav_learn, R.id.nav_check_skill, R.id.nav_swat, R.id.nav_programs, R.id.nav_interview,
                R.id.nav_world_rank, R.id.nav_gopro, R.id.nav_send_feedback, R.id.nav_faq_aboutus,
                R.id.nav_other_products, R.id.nav_notifications, R.id.nav_control_panel, R.id.nav_forum};
        Class<?>[] drawerScreens = {LearnActivity.class, TestsLevelsActivity.class, TestsSwatActivity.class,
                ProgramsActivity.class, InterviewActivity.class, WorldRankActivity.class, PurchaseUpgradeActivity.class,
                FeedbackActivity.class, FaqAboutActivity.class, OtherProductsActivity.class,
                NotificationActivity.class, ControlPanel.class, ForumActivity.class};
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < items.length; i++) {
            // Reopened without animation before each item, so every selection is made from an open
            // drawer.
            drawer.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction(items[i], 0);
            assertEquals(drawerScreens[i].getName(), started(home));
        }
        // After the last item the drawer must finish closing.
        assertTrue(closes(drawer));
        // ControlPanel is built on its own to read the toolbar title it shows.
        ControlPanel panel = Robolectric.buildActivity(ControlPanel.class).setup().get();
        assertEquals("Control Panel", ((Toolbar) panel.findViewById(R.id.toolbar)).getTitle().toString());

        // Back closes an open drawer; with the drawer closed it asks to exit.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertTrue(closes(drawer));
        home.onBackPressed();
        assertEquals("Exit", dialogTitle());
    }

    /** Lets the drawer's closing slide run to its end, as the next frames would. */
    static boolean closes(DrawerLayout drawer) {
        // One second of main-looper time runs the slide's frame callbacks; computeScroll then
        // settles the drag, and idle runs whatever that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return !drawer.isDrawerOpen(GravityCompat.START);
    }

    static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The app's custom dialogs carry txtResultTitle; a plain AlertDialog falls back to the
        // title its shadow recorded.
        TextView title = dialog.findViewById(R.id.txtResultTitle);
        return title != null ? title.getText().toString() : shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void menuOffersLoginRateLikeAndPurchasesUnpaid() {
        MainActivity home = launch();
        // Login starts LoginActivityMain; rate and like/share show dialogs, and the bottom like
        // button shows the same like dialog.
        shadowOf(home).clickMenuItem(R.id.action_login);
        assertEquals(LoginActivityMain.class.getName(), started(home));
        shadowOf(home).clickMenuItem(R.id.action_rate);
        assertEquals("Please Rate our App", dialogTitle());
        shadowOf(home).clickMenuItem(R.id.action_like_share);
        assertEquals("Please Like and Share us on Facebook", dialogTitle());
        home.findViewById(R.id.btnBottomLikeApp).performClick();
        assertEquals("Please Like and Share us on Facebook", dialogTitle());
        // The bottom rate button skips the dialog and starts a market: URI for the app's package.
        home.findViewById(R.id.btnBottomRateApp).performClick();
        assertEquals("market://details?id=com.fennevan.learn.expertc",
                shadowOf(home).getNextStartedActivity().getData().toString());

        // With nothing recorded, the purchase flow ends not OK, so PurchaseBilling's toast appears
        // and the Premium button stays visible.
        shadowOf(home).clickMenuItem(R.id.action_premium);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnPremium).getVisibility());

        // The relaunch lets a new home screen start with the recorded purchase. Premium alone is
        // enough for the Ads Free item to report itself as already purchased.
        IabHelper.recordPurchases("expert_c_premium");
        home = launch();
        assertEquals(View.GONE, home.findViewById(R.id.btnPremium).getVisibility());
        shadowOf(home).clickMenuItem(R.id.action_premium);
        assertEquals("You are already in Premium Mode", dialogTitle());
        shadowOf(home).clickMenuItem(R.id.action_adfree);
        assertEquals("AdFree already Purchased", dialogTitle());
    }

    /** The footer of the Programs screen, opened from the home screen's button. */
    static LinearLayout programsFooter(MainActivity home) {
        // The Programs screen is built from the exact intent the button started, extras included.
        home.findViewById(R.id.btnPrograms).performClick();
        Intent programs = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ProgramsActivity.class, programs).setup().get().findViewById(R.id.adFooter);
    }

    @Test
    public void anAdsFreePurchaseStopsTheBanners() {
        LinearLayout footer = programsFooter(launch());
        // Unpaid, the footer holds one child, a Google Mobile Ads banner.
        assertEquals(1, footer.getChildCount());
        assertTrue(footer.getChildAt(0) instanceof AdView);

        // After an Ads Free purchase, a newly launched home screen and Programs screen leave the
        // footer empty.
        IabHelper.recordPurchases("expert_c_adfree");
        assertEquals(0, programsFooter(launch()).getChildCount());
    }

    @Test
    public void signedInShowsProfileNotificationsAndLogsOut() throws Exception {
        // signIn runs before launch so the home screen starts signed in; idleUntil then waits
        // until the notifications set a count.
        TestSupport.signIn();
        UserSession session = UserSession.getInstance();
        MainActivity home = launch();
        TestSupport.idleUntil(() -> session.notificationCount > 0);

        assertEquals(session.name, ((TextView) home.findViewById(R.id.txtDrawerName)).getText().toString());
        assertEquals(session.email, ((TextView) home.findViewById(R.id.txtDrawerEmail)).getText().toString());
        // The drawer shows 0 points for the signed-in user and hides the premium label while
        // nothing is purchased.
        assertEquals("0 Points", ((TextView) home.findViewById(R.id.txtDrawerPoints)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.txtDrawerPremium).getVisibility());
        // The toolbar badge shows the notification count, 2 here.
        TextView badge = home.findViewById(R.id.hotlist_hot);
        assertEquals("2", badge.getText().toString());

        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals("Logout", dialogTitle());
        // Confirming the Logout dialog finishes the home screen and clears the session as reset
        // does, leaving no complete profile and an empty account id.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertFalse(session.isProfileComplete);
        assertEquals("", session.accountId);
    }
}
