/*
 * Robolectric tests for the screen that lists each chapter's summed results on a Basic and an
 * Advanced tab, with clear and email actions. setUp resets the app and saves two finished attempts
 * through finishTest, which fills the shared SkillTestState singleton and saves it with
 * addLocalTest. open waits until both list adapters are set, and row selects a tab before reading
 * one rendered row as text. The email test sends mail into a temporary directory named by a system
 * property and reads the message back.
 */
package com.fennevan.learn.swat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.rank.WorldRankTest;
import com.fennevan.learn.skillcheck.LevelInfo;
import com.fennevan.learn.skillcheck.SkillTestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestsSwatActivityTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
        // Two finished first attempts, saved the way a finished test saves its chapter results.
        finishTest(1, "BAS01", 10, 8, "ADV02", 6, 3);
        // The second attempt covers only BAS01, so that chapter sums two attempts while ADV02
        // keeps its single 6-question result.
        finishTest(2, "BAS01", 10, 9);
    }

    /** chapters: chapter id, questions, correct, repeated. */
    static void finishTest(int testNumber, Object... chapters) {
        SkillTestState test = SkillTestState.getInstance();
        test.fillCategories(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()));
        test.testNumber = testNumber;
        test.category = "BEG";
        test.timeTaken = 1;
        test.scoreUpdated = 0;
        // Chapters come as triples read in order; a length not divisible by three, or a value of
        // the wrong type, fails with an index or cast exception.
        for (int i = 0; i < chapters.length; i += 3) {
            LevelInfo chapter = test.categories.get((String) chapters[i]);
            chapter.questionCount = (Integer) chapters[i + 1];
            chapter.correctCount = (Integer) chapters[i + 2];
            // Incorrect is derived rather than passed: 10 questions with 8 correct stores 2
            // incorrect.
            chapter.incorrectCount = chapter.questionCount - chapter.correctCount;
        }
        // Fails setUp at once when saving reports failure, instead of leaving later row checks to
        // fail on wrong totals.
        assertTrue(DatabaseHelper.userHelper.addLocalTest());
    }

    static TestsSwatActivity open() throws InterruptedException {
        TestsSwatActivity activity = Robolectric.buildActivity(TestsSwatActivity.class).setup().get();
        // Rows are read only after both adapters are set, since each list's rows come from its
        // adapter.
        TestSupport.idleUntil(() -> activity.basicAdapter != null && activity.advancedAdapter != null);
        return activity;
    }

    /**
     * Selects the tab first, so the list that is read belongs to the page being shown.
     */
    static String row(Activity activity, int tab, int list, int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayoutSwat)).getTabAt(tab).select();
        return WorldRankTest.row(activity.findViewById(list), position);
    }

    @Test
    public void listsEachChapterWithItsResultsAndStrength() throws Exception {
        TestsSwatActivity activity = open();

        // BAS01 sums both attempts: 10+10 questions, 8+9 = 17 correct, 3 incorrect, and 17/20
        // gives 85.0%.
        assertEquals("1. Data Types and Variables Expert Questions : 20 Correct : 17 Incorrect : 3 Score : 85.0%",
                row(activity, 0, R.id.listViewSwatBasic, 0));
        // A chapter with no saved questions shows zeros and the not-enough-tests label.
        assertEquals("2. Operators and Expressions Not enough tests taken Questions : 0 Correct : 0 Incorrect : 0 Score : 0.0%",
                row(activity, 0, R.id.listViewSwatBasic, 1));
        // ADV02 from the first attempt alone: 3 of 6 correct is 50.0%, labelled Weak.
        assertEquals("1. Memory and Dynamic Allocation Weak Questions : 6 Correct : 3 Incorrect : 3 Score : 50.0%",
                row(activity, 1, R.id.listViewSwatAdvanced, 0));
    }

    @Test
    public void clearingRedrawsBothListsAtZero() throws Exception {
        TestsSwatActivity activity = open();

        activity.findViewById(R.id.txtClearSwat).performClick();
        // Clearing takes effect only after the positive button is pressed; idling the main looper
        // then lets the redraw run before the rows are read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1. Data Types and Variables Not enough tests taken Questions : 0 Correct : 0 Incorrect : 0 Score : 0.0%",
                row(activity, 0, R.id.listViewSwatBasic, 0));
        assertEquals("1. Declarations and const Not enough tests taken Questions : 0 Correct : 0 Incorrect : 0 Score : 0.0%",
                row(activity, 1, R.id.listViewSwatAdvanced, 0));
    }

    @Test
    public void emailsTheReportWhenSignedInAndAsksToLogInOtherwise() throws Exception {
        TestsSwatActivity activity = open();
        // While signed out, the email action only shows this prompt, which is dismissed before
        // signing in.
        activity.findViewById(R.id.txtEmailAnalysis).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(WorldRankTest.texts(prompt.getWindow().getDecorView()).contains("You are not Logged In"));
        prompt.dismiss();

        File outbox = Files.createTempDirectory("outbox").toFile();
        // Mail goes to files in this directory while the property is set; the finally block clears
        // the property so later tests do not inherit it.
        System.setProperty("learnserver.outbox", outbox.getPath());
        try {
            TestSupport.signIn();
            activity.findViewById(R.id.txtEmailAnalysis).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The send runs in emailTask, so the outbox is listed only after that task has
            // finished.
            TestSupport.idleUntil(() -> activity.emailTask.getStatus() == AsyncTask.Status.FINISHED);
        } finally {
            System.clearProperty("learnserver.outbox");
        }

        File[] mails = outbox.listFiles();
        assertEquals(1, mails.length);
        String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(mail.contains("To: Asha Verma <asha.verma@mail.example>"));
        assertTrue(mail.contains("Basic Level") && mail.contains("Data Types and Variables"));
        assertTrue(mail.contains("Advanced Level") && mail.contains("Memory and Dynamic Allocation"));
    }
}
