/*
 * Starts the forum screen with no extras and checks that its web view loads the forum page address
 * directly.
 */
package com.fennevan.learn.forum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Test
    public void startedByNameItLoadsTheForumPage() {
        // setup() runs create through resume, and by then the URL load must already have been
        // issued.
        ForumActivity activity = Robolectric.buildActivity(ForumActivity.class).setup().get();
        assertEquals("https://qna.example/app/qna/qnasite", shadowOf(activity.forumView).getLastLoadedUrl());
    }
}
