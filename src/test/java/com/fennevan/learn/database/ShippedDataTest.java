package com.fennevan.learn.database;

import android.database.Cursor;

import com.fennevan.learn.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {

    @Before
    public void freshApp() {
        TestSupport.resetApp();
    }

    @Test
    public void bothDatabasesAreCopiedAndRead() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

        Cursor chapters = DatabaseHelper.dataHelper.getCategoriesByLevel("BAS");
        assertTrue(chapters.moveToFirst());
        assertEquals("BAS01", chapters.getString(1));

        Cursor questions = DatabaseHelper.dataHelper.getQuestions("BEG", 1);
        assertTrue(questions.getCount() > 0);

        Cursor tests = DatabaseHelper.userHelper.getBeginnerTests();
        assertTrue(tests.moveToFirst());
        assertEquals(1, tests.getInt(0));
        assertEquals("test 1 starts unlocked", 1, tests.getInt(2));
    }
}
