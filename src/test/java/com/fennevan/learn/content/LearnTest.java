/*
 * Checks the chapter list screen. Each tab fills its list from the shipped data in the background,
 * and a row shows the chapter number, title and description. A tap on a row starts the chapter
 * screen with the extras that screen reads. The row helper builds each row view straight from the
 * adapter, so rows can be read without layout or scrolling.
 */
package com.fennevan.learn.content;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.expertc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
        ChapterStore.instance = null;
    }

    /** Number, title and description of a list row, as the screen shows them. */
    static String row(ListView list, int position) {
        // Asking the adapter for a fresh view, with no view to reuse, gives the row as it would be
        // drawn, even for positions that are not laid out. The number text carries its own dot,
        // giving for example "3. Pointers and Arrays | ...".
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtTaskId)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtTaskName)).getText() + " | "
                + ((TextView) row.findViewById(R.id.txtLearnContentDesc)).getText();
    }

    @Test
    public void tabsListTheChaptersAndATapOpensOne() throws Exception {
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class).setup().get();
        ListView basic = activity.findViewById(R.id.listViewContentBasic);
        // The list gets its adapter only after the background load posts back, so reading it
        // earlier would find no rows.
        TestSupport.idleUntil(() -> basic.getAdapter() != null);
        assertEquals(3, basic.getCount());
        assertEquals("3. Pointers and Arrays | Addresses, dereferencing, how arrays decay to pointers and pointer arithmetic.",
                row(basic, 2));

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The Advanced list is filled only after its tab is selected, so it needs its own wait.
        ListView advanced = activity.findViewById(R.id.listViewContentAdvanced);
        TestSupport.idleUntil(() -> advanced.getAdapter() != null);
        assertEquals("1. Declarations and const | Reading complex declarations, const with pointers and typedef.",
                row(advanced, 0));

        // Stands for a tap on the second row, at position 1 with id 1. The started intent carries
        // ADV02, and 2 as both the chapter number and the display index.
        advanced.performItemClick(advanced.getAdapter().getView(1, null, advanced), 1, 1);
        Intent chapter = shadowOf(activity).getNextStartedActivity();
        assertEquals(LearnChapterActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals("ADV02", chapter.getStringExtra("chapterId"));
        assertEquals("ADV", chapter.getStringExtra("category"));
        assertEquals("Memory and Dynamic Allocation", chapter.getStringExtra("chapterName"));
        assertEquals(2, chapter.getIntExtra("chapterNum", 0));
        assertEquals(2, chapter.getIntExtra("chapterDisplayIndex", 0));
    }
}
