/*
 * Checks the list of other courses. With every course unreleased, each row shows its title, its
 * logo, a like button and "Coming soon". Once some courses are marked released, their rows read
 * "Try Out Now" and a tap logs the course name. courseReleased is a static array shared by the
 * whole process, so the second test saves a copy first and writes it back in a finally block.
 */
package com.fennevan.learn.otherproducts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherProductsTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
        // The session singleton outlives each activity, so every test sets the products tab to the
        // same value before building the screen.
        UserSession.getInstance().productsTab = -2;
    }

    @Test
    public void listsTheOtherCoursesAsComingSoon() throws Exception {
        OtherProductsActivity activity = Robolectric.buildActivity(OtherProductsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewOtherProducts);
        TestSupport.idleUntil(() -> list.getAdapter() != null);

        // The expected rows in list order; titles and logos are matched index by index against the
        // adapter's rows.
        String[] titles = {"Expert C++ Programming", "Expert Java Programming", "Expert Python Programming",
                "Expert Linux Admin & Bash Shell Programming", "Expert C Data Structures Programming"};
        int[] logos = {R.mipmap.ic_logo_cpp, R.mipmap.ic_logo_java, R.mipmap.ic_logo_python,
                R.mipmap.ic_logo_bash, R.mipmap.ic_logo_cdatastru};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.txtProdName)).getText().toString());
            assertEquals("Coming soon", ((TextView) row.findViewById(R.id.txtComingSoon)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.btnFbLike).getVisibility());
            assertEquals(logos[i], shadowOf(((ImageView) row.findViewById(R.id.imgProduct)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tryOutNowReportsTheTappedCourse() throws Exception {
        boolean[] released = CourseConfig.courseReleased.clone();
        // List positions are one below these array indexes: position 1 is index 2 and position 4
        // is index 5, which is why the loop checks positions 1 and 4.
        CourseConfig.courseReleased[2] = CourseConfig.courseReleased[5] = true; // Java and C Data Structures
        try {
            OtherProductsActivity activity = Robolectric.buildActivity(OtherProductsActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.listViewOtherProducts);
            TestSupport.idleUntil(() -> list.getAdapter() != null);
            for (int position : new int[] {1, 4}) {
                View row = list.getAdapter().getView(position, null, list);
                assertEquals("Try Out Now", ((TextView) row.findViewById(R.id.txtComingSoon)).getText().toString());
                row.findViewById(R.id.txtComingSoon).performClick();
                // The tap's report is read back from the Robolectric log under this tag. The last
                // entry must belong to this tap, and the trailing comma makes the name match end
                // exactly there.
                List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("acmeapps_expertc");
                assertTrue(logs.get(logs.size() - 1).msg.contains(
                        "name: " + ((TextView) row.findViewById(R.id.txtProdName)).getText() + ","));
            }
        } finally {
            // Copies the saved values back into the same array object, so everything holding that
            // reference sees them restored even when an assertion failed.
            System.arraycopy(released, 0, CourseConfig.courseReleased, 0, released.length);
        }
    }
}
