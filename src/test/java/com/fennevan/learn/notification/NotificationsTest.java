/*
 * Drives the notification screen end to end for a signed-in user. The screen fetches two
 * notifications, and tapping a row opens its target activity. Dismissing a row removes it, a
 * refresh does not bring the dismissed one back, and dismiss-all empties both the list and the
 * stored table. Each step idles the main looper or waits on the adapter before asserting, because
 * the list and the database change only after posted work runs.
 */
package com.fennevan.learn.notification;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.content.LearnActivity;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /**
     * Asks the adapter for a row with no view to recycle, so clicks reach a view bound to that
     * position's current data rather than an old one.
     */
    View row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return row;
    }

    @Test
    public void listsOpensDismissesAndDoesNotAddTwice() throws Exception {
        TestSupport.signIn();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        TestSupport.idleUntil(() -> screen.listView.getAdapter() != null);
        ListView list = screen.listView;
        assertEquals(2, list.getAdapter().getCount());

        // Newest first: the second line of the server's file opens the skill tests, the first Learn.
        row(list, 1).performClick();
        assertEquals(LearnActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        row(list, 1).findViewById(R.id.txtDismissNotify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        // A refresh fetches again; the dismissed notification is not added a second time.
        screen.refreshImage.performClick();
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The stored count matches the list, so the refresh left one row in the table even though
        // the server was asked again.
        assertEquals(1, DatabaseHelper.userHelper.getNotificationCount());

        screen.dismissAllText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DatabaseHelper.userHelper.getNotificationCount());
    }
}
