/*
 * Covers how the two bundled databases reach the device. getInstance copies them and opens the
 * helpers that the reads use. An installed data database with an older version number is replaced
 * by the shipped copy on the next start. A forced copy that fails because no asset exists leaves
 * the file already on disk in place. Each test begins with resetApp, which deletes both database
 * files and clears the cached helper.
 */
package com.fennevan.learn.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fennevan.learn.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {

    @Before
    public void freshApp() {
        TestSupport.resetApp();
    }

    @Test
    public void bothDatabasesAreCopiedAndRead() {
        // getInstance fills the static dataHelper and userHelper that the following lines read.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

        Cursor chapters = DatabaseHelper.dataHelper.getCategoriesByLevel("BAS");
        assertTrue(chapters.moveToFirst());
        // Column 1 of a category row holds the chapter id.
        assertEquals("BAS01", chapters.getString(1));

        Cursor questions = DatabaseHelper.dataHelper.getQuestions("BEG", 1);
        assertTrue(questions.getCount() > 0);

        Cursor tests = DatabaseHelper.userHelper.getBeginnerTests();
        assertTrue(tests.moveToFirst());
        assertEquals(1, tests.getInt(0));
        // Column 2 of a beginner test row is its unlocked flag, and the first test starts with 1.
        assertEquals("test 1 starts unlocked", 1, tests.getInt(2));
    }

    @Test
    public void anOlderInstalledVersionIsReplacedByTheShippedData() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Makes the file look like an older install: a table is dropped, a foreign table is added
        // and the version is set to 1. The reopen that follows therefore sees a version below
        // dataDbVersion.
        SQLiteDatabase old = DatabaseHelper.dataHelper.getDatabase();
        old.execSQL("drop table Questions");
        old.execSQL("create table OldRelease (x text)");
        old.setVersion(1);
        DatabaseHelper.dataHelper.close();
        // Closing the helper and clearing the instance makes the next getInstance open the file
        // anew, as an app restart would.
        DatabaseHelper.instance = null;

        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = DatabaseHelper.dataHelper.getDatabase();
        // A passing integrity check, the current version and a restored Questions table together
        // show that the file was replaced, not patched.
        assertEquals("ok", DatabaseUtils.stringForQuery(db, "pragma integrity_check", null));
        assertEquals(DatabaseHelper.dataDbVersion, db.getVersion());
        assertTrue(DatabaseHelper.dataHelper.getQuestions("BEG", 1).getCount() > 0);
    }

    @Test
    public void aFailedCopyLeavesTheInstalledFile() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("saved.db");
        file.getParentFile().mkdirs();
        // Creates a database at the app's database path with a marker table, before any helper
        // touches that file.
        SQLiteDatabase saved = SQLiteDatabase.openOrCreateDatabase(file, null);
        saved.execSQL("create table Kept (x)");
        saved.close();

        DataDbHelper helper = new DataDbHelper(RuntimeEnvironment.getApplication(), "saved.db", 1);
        // forceCopy makes copyIfMissing copy even though the file exists. With no matching asset,
        // the copy throws an Error.
        helper.forceCopy = true;
        assertThrows(Error.class, helper::copyIfMissing); // no asset db/saved.db
        // The marker table is still there, so the failed copy neither overwrote nor deleted the
        // installed file.
        assertEquals(1, DatabaseUtils.longForQuery(helper.getDatabase(),
                "select count(*) from sqlite_master where name='Kept'", null));
    }
}
