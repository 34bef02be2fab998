/*
 * Tests the interview question screen. The first tab's simple list loads five questions in the
 * background and filters them as search text is typed. A tap on a question opens an answer dialog
 * whose web view shows the question and answer as HTML. The second tab does the same for expert
 * questions, and selecting it stores the tab in the user session. The question helper joins a
 * row's number with its trimmed text, giving for example "1. What is a dangling pointer?".
 */
package com.fennevan.learn.interview;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevan.learn.TestSupport;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    @Before
    public void setUp() {
        TestSupport.resetApp();
        UserSession.getInstance().interviewTab = -2;
    }

    private static String question(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtQuestId)).getText()
                + ((TextView) row.findViewById(R.id.txtQuest)).getText().toString().trim();
    }

    @Test
    public void tabsSearchAndTheAnswerDialog() throws Exception {
        InterviewActivity activity = Robolectric.buildActivity(InterviewActivity.class).setup().get();
        // The fragment at index 0 is the first tab's page, which setup() has already attached.
        SimpleInterviewFragment simple = (SimpleInterviewFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TestSupport.idleUntil(() -> simple.listView.getAdapter() != null);
        assertEquals(5, simple.listView.getCount());
        // "POINTER" in capitals still matches one question, so the filter ignores case. The count
        // drops from 5 to 1 with no idling in between.
        simple.searchEdit.setText("POINTER");
        assertEquals(1, simple.listView.getCount());
        assertEquals("1. What is a dangling pointer?", question(simple.listView, 0));

        simple.listView.getAdapter().getView(0, null, simple.listView).findViewById(R.id.txtQuest).performClick();
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing());
        // The dialog title names the level and the question number.
        assertEquals("Level Simple : Interview Question : 1", ((TextView) answer.findViewById(R.id.txtQuest)).getText().toString());
        String page = shadowOf((WebView) answer.findViewById(R.id.webViewAns)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("What is a dangling pointer?") && page.contains("after free"));
        // Calls showAnswerDialog directly with a question holding &, < and >. The loaded HTML has
        // them escaped, so the question shows as text, not markup.
        activity.showAnswerDialog(new Question(6, "What does #include <stdio.h> & co. declare?", "printf.", "S"), 6);
        page = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webViewAns)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("What does #include &lt;stdio.h&gt; &amp; co. declare?"));

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The expert fragment is looked up by type after idling, since the pager attaches it only
        // once its tab is selected. It is then copied into a final local so the lambda can use it.
        InterviewExpertFragment expert = null;
        for (Object f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof InterviewExpertFragment) expert = (InterviewExpertFragment) f;
        InterviewExpertFragment shown = expert;
        TestSupport.idleUntil(() -> shown.questionList.getAdapter() != null);
        assertEquals(5, shown.questionList.getCount());
        shown.searchField.setText("volatile");
        assertEquals("1. What does volatile tell the compiler?", question(shown.questionList, 0));
        assertEquals(1, shown.questionList.getCount());
        // Selecting the second tab stored 1 in interviewTab, which is why setUp starts it at -2.
        assertEquals(1, UserSession.getInstance().interviewTab);
    }
}
