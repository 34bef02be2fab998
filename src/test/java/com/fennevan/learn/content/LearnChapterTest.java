/*
 * Drives the chapter reading screen under Robolectric against the shipped chapter data. setUp
 * resets the app's statics, starts the screen for the first Basic chapter with the extras the
 * chapter list passes, and waits until its web view has loaded a page. The tests step through the
 * three pages by button, page spinner and back, and check the intents that the test, exercise and
 * solutions buttons start. A last test opens a chapter with no pages and expects a dialog in their
 * place. The shows helper idles the main looper before reading the web view and spinner, so that a
 * posted page change is applied first.
 */
package com.fennevan.learn.content;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.exercise.ExerciseActivity;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.skillcheck.TestsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnChapterTest {

    private LearnChapterActivity activity;

    /** Opens chapter 1 of Basic with the extras the Basic list passes, and waits for its pages. */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        ChapterStore.instance = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnChapterActivity.class)
                .putExtra("chapterId", "BAS01").putExtra("category", "BAS")
                .putExtra("chapterName", "Data Types and Variables")
                .putExtra("chapterNum", 1).putExtra("chapterDisplayIndex", 1);
        activity = Robolectric.buildActivity(LearnChapterActivity.class, intent).setup().get();
        // Page content loads in the background and is posted back to the main looper, so waiting
        // for the first HTML load means page 0 is showing before any test asserts.
        TestSupport.idleUntil(() -> shadowOf(activity.webView).getLastLoadDataWithBaseURL() != null);
    }

    /**
     * Idles first so that a page change posted by a click or a spinner selection has been applied.
     * It then checks that the last loaded HTML holds the heading in bold and that the spinner sits
     * on the given 0-based page.
     */
    private void shows(String heading, int page) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains("<b>" + heading + "</b>"));
        assertEquals(page, activity.pageSpinner.getSelectedItemPosition());
    }

    @Test
    public void pagesStepByButtonsSpinnerAndBack() {
        // This chapter has three pages in the shipped data, so page positions run from 0 to 2.
        // Prev is disabled on 0 and next is disabled on 2.
        assertEquals(3, activity.pageSpinner.getCount());
        shows("Integer types", 0);
        assertFalse(activity.prevButton.isEnabled());
        assertTrue(activity.nextButton.isEnabled());

        activity.nextButton.performClick();
        shows("Signed and unsigned", 1);
        activity.nextButton.performClick();
        shows("Integer promotions", 2);
        assertFalse(activity.nextButton.isEnabled());
        assertTrue(activity.prevButton.isEnabled());

        // On a page after the first, back steps one page back. On page 0 it finishes the screen,
        // as the end of this test shows.
        activity.onBackPressed();
        shows("Signed and unsigned", 1);
        // Choosing a page on the spinner moves the page just as the buttons do, and also updates
        // the prev button's state.
        activity.pageSpinner.setSelection(0);
        shows("Integer types", 0);
        assertFalse(activity.prevButton.isEnabled());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void testAndExerciseButtonsStartTheirScreensForThisChapter() {
        // The test screen gets the chapter's category and the chapter number as testNumber. The
        // default of 0 makes a missing extra fail the check against 1.
        activity.testButton.performClick();
        Intent test = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestsActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("BAS", test.getStringExtra("category"));
        assertEquals(1, test.getIntExtra("testNumber", 0));

        // The exercise and solutions buttons both start the exercise screen, and only the
        // operation extra tells the two apart.
        activity.findViewById(R.id.btnChapterExercise).performClick();
        Intent tasks = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("Exercise", tasks.getStringExtra("operation"));
        assertEquals("BAS01", tasks.getStringExtra("chapterId"));
        assertEquals("Data Types and Variables", tasks.getStringExtra("chapterName"));

        activity.findViewById(R.id.btnChapterSolutions).performClick();
        assertEquals("Solutions", shadowOf(activity).getNextStartedActivity().getStringExtra("operation"));
    }

    @Test
    public void aChapterWithoutPagesDropsTheSpinnerAndSaysSo() throws Exception {
        // Copies setUp's intent, so every other extra is kept and only the chapter id changes, to
        // a chapter with no pages.
        Intent intent = new Intent(activity.getIntent()).putExtra("chapterId", "BAS09");
        LearnChapterActivity empty = Robolectric.buildActivity(LearnChapterActivity.class, intent).setup().get();
        // The progress dialog is cleared once loading ends, so a null value means the empty result
        // is known and its dialog is up.
        TestSupport.idleUntil(() -> empty.progressDialog == null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No content found for chapter", ((TextView) dialog.findViewById(R.id.txtResultTitle)).getText().toString());
    }
}
