/*
 * Exercises the program list screen. Four programs load, and the search box filters them
 * regardless of case. A touch on the box's clear icon restores the full list. Tapping a filtered
 * row opens that program's detail fragment with its code in a web view, and back returns to the
 * list fragment. A second test drops the programs table so that loading fails and the screen must
 * say no programs exist.
 */
package com.fennevan.learn.programs;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
        // The chapter store is a static singleton; clearing it makes each test load its content
        // afresh instead of reusing the previous test's.
        ChapterStore.instance = null;
    }

    /**
     * Joins a row's number and trimmed name, for example "1. Sort an array with qsort", so one
     * string checks both views.
     */
    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtProgramId)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtProgramName)).getText().toString().trim();
    }

    @Test
    public void searchClearAndOpenAProgram() throws Exception {
        ProgramsActivity activity = Robolectric.buildActivity(ProgramsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewProgramList);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getCount());

        EditText search = activity.findViewById(R.id.editProgramsList);
        search.setText("SORT");
        assertEquals(1, list.getCount());
        assertEquals("1. Sort an array with qsort", name(list, 0));

        // a tap on the clear icon at the box's right end empties it and the full list comes back
        float x = search.getWidth() - search.getPaddingRight() - 4, y = search.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals("", search.getText().toString());
        assertEquals(4, list.getCount());

        // the filtered row keeps its own program
        search.setText("bits");
        // Position 0 refers to the filtered list, so the detail must show the bit-counting
        // program, not the first program of the full list.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.txtProgramName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgramDetailFragment detail = (ProgramDetailFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.programs_container);
        assertEquals("1. Count the set bits of an unsigned int", ((TextView) detail.getView()
                .findViewById(R.id.txtProgramName)).getText().toString().trim());
        String page = shadowOf((WebView) detail.getView().findViewById(R.id.webProgramAns))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("int count_bits(unsigned int x)"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.programs_container)
                instanceof ProgramListFragment);
    }

    @Test
    public void aFailedQuerySaysThereAreNoPrograms() throws Exception {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // getInstance runs first so that dataHelper exists. Dropping the table makes the screen's
        // query fail when it opens.
        DatabaseHelper.dataHelper.getDatabase().execSQL("drop table programs");
        Robolectric.buildActivity(ProgramsActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Programs found", ((TextView) dialog.findViewById(R.id.txtResultTitle)).getText().toString());
    }
}
