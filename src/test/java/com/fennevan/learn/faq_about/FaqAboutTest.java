/*
 * Checks the four-tab FAQ and about screen. Each tab shows its own fragment, and the web pages
 * load either from an asset URL or from HTML data. The about page shows the app name with its
 * version, and its rate button starts a view intent for the store page. The open helper selects a
 * tab as a tap would, idles so the pager attaches the page, and then returns the first attached
 * fragment of the requested type.
 */
package com.fennevan.learn.faq_about;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqAboutTest {

    private FaqAboutActivity activity;

    @Before
    public void setUp() {
        TestSupport.resetApp();
        UserSession.getInstance().faqTab = -2;
        activity = Robolectric.buildActivity(FaqAboutActivity.class).setup().get();
    }

    /** Selects the tab as a tap does and returns the page it shows. */
    private <T extends Fragment> T open(int tab, Class<T> type) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Searches all attached fragments, because the pager may keep neighbouring pages attached
        // as well. The first fragment of the requested type wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // An AssertionError fails the test and names the page type that was not found.
        throw new AssertionError("no page " + type);
    }

    @Test
    public void fourTabsShowTheirPages() {
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());

        FaqFragment faq = open(0, FaqFragment.class);
        // The FAQ page is loaded from an asset URL, while the terms and privacy pages are loaded
        // as HTML data, so different shadow getters are checked.
        assertEquals("file:///android_asset/faq.html", shadowOf(faq.webView).getLastLoadedUrl());

        AboutFragment about = open(1, AboutFragment.class);
        // Shows the app name followed by its version name, the same version that the login screen
        // shows.
        assertEquals("Expert C Programming 1.2.3", about.appNameView.getText().toString());
        assertTrue(about.contactView.getText().toString().contains("support@codebooks.example"));

        TermsFragment terms = open(2, TermsFragment.class);
        assertTrue(shadowOf(terms.webView).getLastLoadDataWithBaseURL().data.contains("Terms of use"));

        PrivacyFragment privacy = open(3, PrivacyFragment.class);
        assertTrue(shadowOf(privacy.webView).getLastLoadDataWithBaseURL().data.contains("<h3>Privacy</h3>"));
    }

    @Test
    public void rateOpensTheStorePage() {
        open(1, AboutFragment.class).getView().findViewById(R.id.btnAboutRateApp).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent uses the market scheme with the application id.
        assertEquals("market://details?id=com.fennevan.learn.expertc", store.getDataString());
    }
}
