/*
 * Tests the purchase screen with a billing helper whose results the test sets. With no recorded
 * purchases, a buy attempt ends with "Purchase not completed" and unlocks nothing. Purchases
 * recorded before the screen starts decide what PurchaseManager and CourseConfig report as
 * unlocked. start builds the screen and idles the looper so the purchase query finishes before any
 * assertion. choose does the same after each spinner change so the selection listener has run.
 */
package com.fennevan.learn.purchase;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.fennevan.learn.TestSupport;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.expertc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUpgradeActivityTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    PurchaseUpgradeActivity start() {
        PurchaseUpgradeActivity activity = Robolectric.buildActivity(PurchaseUpgradeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    String text(PurchaseUpgradeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void choose(PurchaseUpgradeActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheStoreItemsAndBuyingEndsUnpaid() {
        PurchaseUpgradeActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoPurchases).getVisibility());

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3 of the category spinner is "Unlock Tests". Its items fill the second spinner,
        // where position 2 is the intermediate pack at $0.99.
        choose(activity, R.id.spinnerPurchaseCategory, 3);
        assertEquals("Unlock Tests", ((Spinner) activity.findViewById(R.id.spinnerPurchaseCategory)).getSelectedItem().toString());
        choose(activity, R.id.spinnerPurchaseAvailable, 2);
        assertEquals("Unlock All Intermediate Tests", text(activity, R.id.txtPurchaseItemSelected));
        assertEquals("Every Intermediate test, with its answers and explanations", text(activity, R.id.txtItemSelectedDesc));
        assertEquals("$0.99", text(activity, R.id.txtSelectedItemPrice));

        activity.findViewById(R.id.btnPurchaseNow).performClick();
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        assertTrue(PurchaseManager.getInstance().purchases.isEmpty());
        // The failed buy must leave test 2 of the PRO level locked.
        assertFalse(PurchaseManager.getInstance().isUnlockedByPurchase("PRO", 2));

        // Going back to position 0 resets the screen: the buy button hides and the item spinner
        // shows only its prompt.
        choose(activity, R.id.spinnerPurchaseCategory, 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnPurchaseNow).getVisibility());
        assertEquals("Please select a Purchase Catgeory first",
                ((Spinner) activity.findViewById(R.id.spinnerPurchaseAvailable)).getSelectedItem());
    }

    @Test
    public void recordedPurchasesOpenWhatTheyBuy() {
        // Recorded before start, so the screen's purchase query returns these two items.
        IabHelper.recordPurchases("expert_c_adfree", "expert_c_unlock_beginner_tests");
        PurchaseUpgradeActivity activity = start();
        PurchaseManager store = PurchaseManager.getInstance();
        // The ad-free item gives full access without counting as a subscription. The beginner pack
        // opens Beginner test 3 with its answer and explanation, but nothing in PRO or EXP.
        assertTrue(CourseConfig.hasFullAccess());
        assertFalse(CourseConfig.hasSubscription());
        assertTrue(store.isUnlockedByPurchase("BEG", 3) && store.isAnswerUnlocked("BEG", 3) && store.isExplanationUnlocked("BEG", 3));
        assertFalse(store.isUnlockedByPurchase("PRO", 3) || store.isAnswerUnlocked("EXP", 1) || store.hasPremium() || store.isPurchased());
        assertEquals(2, ((ListView) activity.findViewById(R.id.listViewPurchaseDone)).getAdapter().getCount());

        // The PurchaseManager singleton fetched above is reused. The second start queries again
        // and must add premium to that same object, which then opens PRO and EXP content too.
        IabHelper.recordPurchases("expert_c_premium");
        start();
        assertTrue(CourseConfig.hasSubscription() && CourseConfig.hasFullAccess() && store.hasPremium() && store.isPurchased());
        assertTrue(store.isUnlockedByPurchase("PRO", 3) && store.isAnswerUnlocked("EXP", 1) && store.isExplanationUnlocked("EXP", 1));
    }
}
