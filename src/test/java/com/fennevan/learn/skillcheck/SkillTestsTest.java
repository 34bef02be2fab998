/*
 * Covers the skill-test flow. The level screen lists each level's tests with a Take, Unlock or
 * Unhide action. A test steps through its questions under a countdown. Submitting scores the test,
 * saves the attempt, queues it for upload and unlocks the next test. Purchases recorded through
 * IabHelper decide whether a locked row offers a purchase or a manual unlock. The helpers idle the
 * main looper, read the newest dialog, press its buttons and idle again, because dialogs and
 * screen changes are posted rather than shown at once.
 */
package com.fennevan.learn.skillcheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.fennevan.learn.TestSupport;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.purchase.PurchaseManager;
import com.fennevan.learn.rank.WorldRankTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkillTestsTest {

    // The row views' ids: the level's base (SkillTestState), plus 20000 for "Unlock Test", 40000 for "Unhide Test".
    static final int BEG = 200001, PRO = 250001, EXP = 300001;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /**
     * Builds a fresh level screen and picks a tab: 0 for Beginner, 1 for PRO, 2 for Expert, as
     * used below. It then waits until the given row id exists, because rows appear only after the
     * tab's content loads.
     */
    static TestsLevelsActivity openLevels(int tab, int rowId) throws InterruptedException {
        TestsLevelsActivity levels = Robolectric.buildActivity(TestsLevelsActivity.class).setup().get();
        ((TabLayout) levels.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        TestSupport.idleUntil(() -> levels.findViewById(rowId) != null);
        return levels;
    }

    /**
     * Starts the test screen directly from an intent that carries category and testNumber,
     * bypassing the level screen and its dialogs.
     */
    static TestsActivity startTest(String category, int testNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestsActivity.class)
                .putExtra("category", category).putExtra("testNumber", testNumber);
        return Robolectric.buildActivity(TestsActivity.class, intent).setup().get();
    }

    /**
     * Reads trimmed text from a Dialog or an Activity; any other owner fails the cast.
     */
    static String text(Object owner, int id) {
        View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((android.app.Activity) owner).findViewById(id);
        return ((TextView) view).getText().toString().trim();
    }

    /**
     * Reads a whole row by flattening the action view's parent, giving strings like "Test 1
     * Questions : 5 ... Take Test".
     */
    static String row(TestsLevelsActivity levels, int actionId) {
        return WorldRankTest.texts((View) levels.findViewById(actionId).getParent());
    }

    /**
     * Idles first so a dialog posted by the last click is showing, then returns the newest one.
     */
    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Goes through dialog() so pending work runs first. It idles after the click so whatever the
     * button posts, such as the next dialog or an activity start, happens before the caller
     * checks.
     */
    static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks each answer ("a".."d") on its question with Next, then submits and confirms. */
    static void answerAndSubmit(TestsActivity test, String... answers) {
        // Each answer's first letter minus 'a' picks the option, so "c" gives index 2 and OptC.
        // Next is pressed between answers but not after the last, which leaves the final question
        // on screen for Submit.
        int[] options = {R.id.radioM1F1OptA, R.id.radioM1F1OptB, R.id.radioM1F1OptC, R.id.radioM1F1OptD};
        for (int i = 0; i < answers.length; i++) {
            test.findViewById(options[answers[i].charAt(0) - 'a']).performClick();
            if (i < answers.length - 1) {
                test.findViewById(R.id.btnM1Next).performClick();
            }
        }
        test.findViewById(R.id.btnCtestsSubmit).performClick();
        click(BUTTON_POSITIVE);
    }

    /**
     * Waits until the newest dialog's title starts with "Your score for". The submit confirmation
     * uses the same title view, and the score appears only after evaluation.
     */
    static AlertDialog result() throws InterruptedException {
        TestSupport.idleUntil(() -> dialog().findViewById(R.id.txtResultTitle) != null
                && text(dialog(), R.id.txtResultTitle).startsWith("Your score for"));
        return dialog();
    }

    /**
     * Returns the test's row moved to its first record. After a passed test, column 5 matches the
     * Attempts and column 6 the 1st Score shown on the level screen.
     */
    static Cursor testRow(String category, int testNumber) {
        Cursor row = DatabaseHelper.userHelper.getTestByNum(category, testNumber);
        row.moveToFirst();
        return row;
    }

    @Test
    public void levelTabsListTheTestsAndKeepTheChosenTab() throws Exception {
        TestsLevelsActivity levels = openLevels(0, BEG + 1);
        // Beginner test 1 starts open with a 10-minute duration. Test 2 is locked, so its action
        // carries the unlock id.
        assertEquals("Test 1 Questions : 5 Duration : 10 min Attempts : 0 1st Score : 0 Take Test", row(levels, BEG + 1));
        assertEquals("Test 2 Questions : 5 Duration : 10 min Attempts : 0 1st Score : 0 Unlock Test", row(levels, BEG + 20002));

        TestsLevelsActivity again = openLevels(1, PRO + 1);
        assertEquals("Test 1 Questions : 5 Duration : 15 min Attempts : 0 1st Score : 0 Take Test", row(again, PRO + 1));
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(2).select();
        TestSupport.idleUntil(() -> again.findViewById(EXP + 40002) != null);
        assertEquals("Test 1 Questions : 5 Duration : 20 min Attempts : 0 1st Score : 0 Take Test", row(again, EXP + 1));
        // Expert test 2 is hidden rather than locked, and the row text keeps the newline of its
        // message.
        assertEquals("Test 2 This test is hidden.\nPlease purchase to access it Unhide Test", row(again, EXP + 40002));

        // A fresh level screen opens on pager item 2, the Expert tab chosen last, so the chosen
        // tab outlives the screen.
        ViewPager pager = Robolectric.buildActivity(TestsLevelsActivity.class).setup().get().findViewById(R.id.container);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void takingATestOfflineGoesThroughItsQuestionsAndEndingEarlySavesNothing() throws Exception {
        TestsLevelsActivity levels = openLevels(0, BEG + 1);
        levels.findViewById(BEG + 1).performClick();
        // Nobody is signed in, so taking the test first asks about logging in. The negative button
        // carries on without a login to the start confirmation.
        assertEquals("Not Logged In ?", text(dialog(), R.id.txtResultTitle));
        click(BUTTON_NEGATIVE);
        assertEquals("Beginner : Start Test 1", text(dialog(), R.id.txtResultTitle));
        click(BUTTON_POSITIVE);
        // Under Robolectric the confirmed start only records an intent. Building TestsActivity
        // from that intent runs the test with the extras the level screen set.
        TestsActivity test = Robolectric.buildActivity(TestsActivity.class, shadowOf(levels).getNextStartedActivity()).setup().get();

        assertEquals("BEGINNER: TEST 1", test.getSupportActionBar().getTitle().toString().trim());
        assertEquals("1/5", text(test, R.id.txtQuestNum));
        assertEquals("%d %zu %lu %p", text(test, R.id.radioM1F1OptA) + " " + text(test, R.id.radioM1F1OptB) + " "
                + text(test, R.id.radioM1F1OptC) + " " + text(test, R.id.radioM1F1OptD));
        assertFalse(test.findViewById(R.id.btnM1Prev).isEnabled());
        // Advances the looper clock three seconds so the countdown has ticked before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0:29:56", text(test, R.id.timerCtests));

        test.findViewById(R.id.radioM1F1OptB).performClick();
        test.findViewById(R.id.btnM1Next).performClick();
        assertEquals("2/5", text(test, R.id.txtQuestNum));
        assertEquals("8 bits", text(test, R.id.radioM1F1OptA));
        test.findViewById(R.id.btnM1Prev).performClick();
        assertTrue(((RadioButton) test.findViewById(R.id.radioM1F1OptB)).isChecked());

        test.findViewById(R.id.btnViewAnswer).performClick();
        // Before any attempt, the answer button refuses with a first-time message, while the
        // explanation button opens a dialog titled for question 1.
        assertTrue(text(dialog(), R.id.txtResultMessage).startsWith("Sorry, this is the first time you are taking the test"));
        test.findViewById(R.id.btnExplainAnswer).performClick();
        assertEquals("Explanation for Quest 1", text(dialog(), R.id.txtResultTitle));

        test.findViewById(R.id.btnCtestsSubmit).performClick();
        click(BUTTON_POSITIVE);
        // Only question 1 has an answer, so the confirmed submit is rejected and nothing is
        // scored.
        assertEquals("Please attempt all questions You have to select an answer for every question", text(dialog(), R.id.txtResultMessage));

        test.findViewById(R.id.imgCloseCtests).performClick();
        assertEquals("End test", text(dialog(), R.id.txtResultTitle));
        click(BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
        // Ending early leaves attempts at 0 and gives the sync SQL nothing to send, so it reports
        // NODATA.
        assertEquals(0, testRow("BEG", 1).getInt(5));
        assertEquals("NODATA", DatabaseHelper.userHelper.buildTestsSyncSql());
    }

    @Test
    public void aPassedTestIsUploadedSavedAndUnlocksTheNextOne() throws Exception {
        TestSupport.signIn();
        TestsActivity test = startTest("PRO", 1);
        // Four of the five picks are right at 10 points each, giving 40 out of 50, or 80.0%.
        answerAndSubmit(test, "b", "a", "b", "b", "a");

        AlertDialog result = result();
        assertEquals("Your score for PRO - Test 1", text(result, R.id.txtResultTitle));
        assertEquals("You gave 4 correct answers and 1 incorrect answers\n\nYour Score is 40 out of 50\u00a0\u00a0[80.0%]\n\nVery Good.....",
                text(result, R.id.txtResultMessage));
        assertTrue(text(result, R.id.txtResultWarning).startsWith("Congrats....You have successfully unlocked the next test [No. 2]"));
        assertEquals(40, UserSession.getInstance().totalScore);

        Cursor saved = testRow("PRO", 1);
        assertEquals("1 40 1", saved.getInt(5) + " " + saved.getInt(6) + " " + saved.getInt(8));
        // The queued upload fragment carries test 1, PRO and the counts 5, 4 and 1 from the result
        // message.
        assertTrue(DatabaseHelper.userHelper.buildTestsSyncSql().contains(",1,'PRO',5,4,1,"));
        Cursor chapters = DatabaseHelper.userHelper.getCatResults();
        assertEquals(5, chapters.getCount());
        int points = 0;
        while (chapters.moveToNext()) {
            points += chapters.getInt(6);
        }
        assertEquals("each chapter's row has its own answers' points", 40, points);

        // Test 2 now offers Take Test under its plain id PRO + 2 instead of an unlock action.
        TestsLevelsActivity levels = openLevels(1, PRO + 2);
        assertEquals("Test 1 Questions : 5 Duration : 15 min Attempts : 1 1st Score : 40 Take Test", row(levels, PRO + 1));
        assertEquals("Take Test", text(levels, PRO + 2));
    }

    @Test
    public void leavingTheScreenDuringEvaluationStillSavesTheResult() throws Exception {
        TestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestsActivity.class)
                .putExtra("category", "PRO").putExtra("testNumber", 1);
        ActivityController<TestsActivity> screen = Robolectric.buildActivity(TestsActivity.class, intent).setup();
        answerAndSubmit(screen.get(), "b", "a", "b", "b", "a");
        // Pausing and stopping the screen during evaluation must not lose the result. The result
        // dialog still appears, attempts become 1, and test 2's column 2 becomes 1, the same flag
        // the manual unlock sets.
        screen.pause().stop();

        assertEquals("Your score for PRO - Test 1", text(result(), R.id.txtResultTitle));
        assertEquals(1, testRow("PRO", 1).getInt(5));
        assertEquals(1, testRow("PRO", 2).getInt(2));
    }

    @Test
    public void lockedRowsOfferThePurchaseOrTheManualUnlock() throws Exception {
        TestsLevelsActivity levels = openLevels(0, BEG + 20002);
        // Without a purchase, the locked row offers the Beginner pack; confirming runs billing,
        // which ends here with the failure toast.
        levels.findViewById(BEG + 20002).performClick();
        assertEquals("Unlock All Beginner Tests", text(dialog(), R.id.txtResultTitle));
        click(BUTTON_POSITIVE);
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());

        ((TabLayout) levels.findViewById(R.id.tabLayout)).getTabAt(2).select();
        TestSupport.idleUntil(() -> levels.findViewById(EXP + 40002) != null);
        levels.findViewById(EXP + 40002).performClick();
        assertEquals("Unhide all Expert Tests", text(dialog(), R.id.txtResultTitle));
        click(BUTTON_POSITIVE);
        // Confirming the Expert unhide offer records no purchase either.
        assertTrue(PurchaseManager.getInstance().purchases.isEmpty());

        // With the Beginner pack recorded, the same row offers a free manual unlock. Confirming it
        // turns the action into Take Test and sets column 2 of test 2.
        IabHelper.recordPurchases("expert_c_unlock_beginner_tests");
        TestsLevelsActivity paid = openLevels(0, BEG + 20002);
        paid.findViewById(BEG + 20002).performClick();
        assertEquals("Unlock Test 2 ?", text(dialog(), R.id.txtResultTitle));
        click(BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> paid.findViewById(BEG + 2) != null);
        assertEquals("Take Test", text(paid, BEG + 2));
        assertEquals(1, testRow("BEG", 2).getInt(2));
    }

    @Test
    public void aChapterTestScoresFixedPointsAndLeavesTheLevelTestsTimed() throws Exception {
        TestsActivity chapter = startTest("BAS", 1);
        // The chapter test BAS has three questions at 5 points each. Two right answers give 10 out
        // of 15, shown as 66.0%, the whole part of 66.67.
        assertEquals("1/3", text(chapter, R.id.txtQuestNum));
        answerAndSubmit(chapter, "a", "b", "a");
        AlertDialog result = result();
        assertEquals("Your score for BAS - Test 1", text(result, R.id.txtResultTitle));
        assertEquals("You gave 2 correct answers and 1 incorrect answers\n\nYour Score is 10 out of 15\u00a0\u00a0[66.0%]\n\nGood. You can becom a Pro", text(result, R.id.txtResultMessage));
        click(BUTTON_POSITIVE);
        assertTrue(chapter.isFinishing());

        TestsActivity level = startTest("BEG", 1);
        // One simulated second is enough for the level test's countdown to show text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(text(level, R.id.timerCtests).isEmpty());
    }
}
