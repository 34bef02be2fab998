/*
 * Tests the exercise screen in the two modes chosen by the operation extra. "Exercise" shows a
 * task list in the fragment container, where each row's answer link swaps in a solution fragment
 * that back removes again. "Solutions" shows a pager that steps through the chapter's tasks with
 * prev and next. Started with no extras, the screen falls back to the solutions pager. Task data
 * loads in the background, so each test waits on the list adapter, the pager's slide count or its
 * load task before reading views.
 */
package com.fennevan.learn.exercise;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.expertc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
        ChapterStore.instance = null;
    }

    /** Starts the screen with the extras the chapter screen passes for chapter 3 of Basic. */
    private ExerciseActivity open(String operation) {
        // Uses the same extras the chapter screen passes, for the third Basic chapter, which has
        // two tasks in the shipped data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("chapterId", "BAS03").putExtra("category", "BAS")
                .putExtra("chapterName", "Pointers and Arrays").putExtra("chapterNum", 3)
                .putExtra("chapterDisplayIndex", 3).putExtra("operation", operation);
        // setup() runs the activity through create, start and resume, so the first fragment is
        // already attached when this returns.
        return Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void taskListOpensAnAnswerAndBackReturns() throws Exception {
        ExerciseActivity activity = open("Exercise");
        ListView list = activity.findViewById(R.id.listViewExerciseTasks);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        // Builds the row for position 1 straight from the adapter. The list shows its number as
        // "2.", while the solution fragment shows "2. " with a trailing space.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2.", text(row, R.id.txtTaskId));
        String task = "Write a function that returns the length of a string without strlen, using pointer arithmetic.";
        assertEquals(task, text(row, R.id.txtTaskName));

        // Taps the answer link on the row. Idling lets the fragment transaction commit before the
        // container is read.
        row.findViewById(R.id.txtViewAnswer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExerciseSolutionFragment solution = (ExerciseSolutionFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.exercise_container);
        assertEquals("2. ", text(solution.getView(), R.id.txtTaskId));
        assertEquals(task, text(solution.getView(), R.id.txtTaskName));
        // The answer is loaded as HTML. Finding "&lt;stddef.h&gt;" shows that the angle brackets
        // in the code were escaped, so the include line displays as text.
        String page = shadowOf((android.webkit.WebView) solution.getView().findViewById(R.id.webTaskAnswer))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Solution : ") && page.contains("#include &lt;stddef.h&gt;"));

        // Back pops the solution fragment and brings the task list back without finishing the
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.exercise_container)
                instanceof ExerciseTasksFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void solutionsPagerStepsWithPrevAndNext() throws Exception {
        ExerciseActivity activity = open("Solutions");
        ExerciseSolutionsFragment pager = (ExerciseSolutionsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.exercise_container);
        // totalSlides reaches 2 only after the tasks have loaded, so the views read below hold the
        // first slide.
        TestSupport.idleUntil(() -> pager.totalSlides == 2);
        assertEquals("Write a function that swaps two ints through pointers.", pager.questionView.getText().toString());
        assertTrue(pager.solutionView.getText().toString().startsWith("void swap(int *a, int *b)"));
        // On the first slide prev is off. After one next, the second and last slide has next off.
        // One prev returns to the start, with both states flipped back.
        assertFalse(pager.prevButton.isEnabled());

        pager.nextButton.performClick();
        assertTrue(pager.questionView.getText().toString().startsWith("Write a function that returns the length"));
        assertFalse(pager.nextButton.isEnabled());
        assertTrue(pager.prevButton.isEnabled());

        pager.prevButton.performClick();
        assertEquals("Write a function that swaps two ints through pointers.", pager.questionView.getText().toString());
        assertFalse(pager.prevButton.isEnabled());
        assertTrue(pager.nextButton.isEnabled());
    }

    @Test
    public void withoutExtrasTheSolutionsListOpens() throws Exception {
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class).setup().get();
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.exercise_container);
        assertTrue(shown instanceof ExerciseSolutionsFragment);
        // Waits until the pager's load task is FINISHED, so the test ends with its background load
        // done, even though no content is checked.
        TestSupport.idleUntil(() -> ((ExerciseSolutionsFragment) shown).loadTask.getStatus() == AsyncTask.Status.FINISHED);
    }
}
