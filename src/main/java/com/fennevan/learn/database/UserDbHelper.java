/*
 * Keeps a learner's local SQLite database, first copied as a whole file from the app's assets, and
 * reads and writes its test list, test results, per-category results and notifications.
 * createDatabase copies the asset when the file is missing or forceCopy is set, then openDatabase
 * stores a writable connection in the shared database field that most query and update methods use
 * directly, so openDatabase must have run before them. Multi-step writes run in one transaction,
 * rolled back when any step throws, and report success as a boolean. Test progress comes from the
 * SkillTestState singleton, and buildTestsSyncSql turns stored results into statement text for the
 * account in UserSession.
 */
package com.fennevan.learn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.skillcheck.LevelInfo;
import com.fennevan.learn.skillcheck.SkillTestState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The schema and starting rows come from the copied asset file rather than from table-creation
 * statements, which is why onCreate is empty.
 */
public class UserDbHelper extends SQLiteOpenHelper {

    public Context context;
    public String dbName;
    /**
     * Static, so every instance shares it and the latest constructor call sets it; it always ends
     * with a slash so a file name can be appended directly.
     */
    public static String databasePath;
    /**
     * Cached writable connection that copyDatabase and close set to null and openDatabase sets
     * again; methods that read it without checking need it open.
     */
    SQLiteDatabase database;
    public boolean ready=true;
    /**
     * Set by onUpgrade during an open; createDatabase reads it on its next call to decide whether
     * to overwrite the file.
     */
    public boolean forceCopy = false;

    public UserSession session;

    public UserDbHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        this.context =  context;
        // Takes the folder Android uses for a database of this name, so copies land exactly where
        // getWritableDatabase will look for dbName.
        databasePath = context.getDatabasePath(dbName).getParent() + "/";
        this.dbName = dbName;
        this.session = UserSession.getInstance();
    }


    /**
     * Streams assets/db/<dbName> into a sibling file ending in ".copy" and then renames it onto
     * the real database name, so the real name only ever holds a complete copy.
     */
    void copyDatabase() throws IOException {
        String fileName = databasePath + dbName;

        Log.d("fennevan_expertc", "UserDbHelper : copyDatabase  : " + fileName);


        // The databases folder may not exist before the app has opened any database, and
        // FileOutputStream would fail without it.
        File dbdir = new File(databasePath);
        if (!dbdir.exists())
            dbdir.mkdirs();

        // The cached connection is closed first so it does not keep using the file that is about
        // to be replaced.
        if (database != null) {
            database.close();
            database = null;
        }

        // Written beside the database and renamed over it once complete, so a failed copy leaves
        // the old file as it was.
        File copy = new File(fileName + ".copy");
        OutputStream out = new FileOutputStream(copy, false);

        // Copies in 1 KB chunks; a 10,000-byte asset takes ten reads, the last one writing 784
        // bytes, and the loop ends when read returns -1 at end of stream.
        byte[] buf = new byte[1024];
        InputStream infile = context.getAssets().open("db/" + dbName);

        Log.d("fennevan_expertc", "UserDbHelper : copyDatabase  : infilename : " + infile + ", out : " + fileName);

        int totLen = 0;
        int len;
        while ((len = infile.read(buf)) > 0) {
            out.write(buf, 0, len);
            totLen += len;
        }
        Log.d("fennevan_expertc", "UserDbHelper : copyDatabase  : total len : " + totLen);


        out.flush();
        out.close();
        infile.close();
        // renameTo reports failure by returning false instead of throwing, so the false result is
        // turned into an IOException for createDatabase to handle.
        if (!copy.renameTo(new File(fileName))) {
            throw new IOException("Cannot replace " + fileName);
        }
    }


    /**
     * Called by getWritableDatabase only when no database file exists at the path; onUpgrade also
     * calls it on both of its paths, where it does nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // HA ! need not do anything

    }

    /**
     * Copies the database from the assets when it does not exist yet or a
     * copy is forced, then reopens it.
     */
    public void createDatabase() {

        // The check is by file presence only, so an existing file of any content is kept unless
        // forceCopy is set.
        boolean dbExist = databaseFileExists();
        if (!dbExist || forceCopy) {
            try {

                Log.d("fennevan_expertc", "UserDbHelper : createDatabase ...going to copy db");
                // Any failure is rethrown as an Error, but the finally block still closes and
                // reopens first, so the helper is left open on the old file when the copy fails
                // before the rename.
                copyDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                throw new Error("Error copying database");
            } finally {
                // close resets both the cached field and SQLiteOpenHelper's own connection, so the
                // following open reads the new file and not a connection held on the old one.
                close();
                openDatabase();
            }
        }
    }

    /**
     * Reports only whether a file exists at databasePath + dbName; File.exists does not throw
     * SQLiteException, so the catch branch is not reached from this code.
     */
    private boolean databaseFileExists() {
        boolean exists = false;
        try {
            String dbFile = databasePath + dbName;
            File file = new File(dbFile);
            exists = file.exists();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        }
        return exists;
    }

    public synchronized boolean openDatabase() {

        String fileName = databasePath + dbName;
        Log.d("fennevan_expertc", "UserDbHelper : openDatabase : " + fileName);

        // getWritableDatabase opens or creates the file and may call onCreate or onUpgrade before
        // returning, which is how forceCopy gets set during this call.
        database = getWritableDatabase();

        Log.d("fennevan_expertc", "UserDbHelper : openDatabase  " + fileName + " isopen : " + database.isOpen());
        return database.isOpen();
    }

    /**
     * Besides closing both connections, asks SQLite to free its cache memory; openDatabase is the
     * way to reopen afterwards.
     */
    @Override
    public synchronized void close() {
        if (database != null) {

            database.close();
            database = null;
            Log.d("fennevan_expertc", "UserDbHelper : closing database");
        }
        // releaseMemory is static and affects SQLite's memory for the whole process, not only this
        // connection.
        SQLiteDatabase.releaseMemory();
        super.close();
    }

    /**
     * Runs inside getWritableDatabase while the upgrade transaction is open, so it only sets a
     * flag and leaves the copy to the next createDatabase call.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d("fennevan_expertc", "UserDbHelper : upgrade db : old : " + oldVersion + ", new : " + newVersion);

        // On this path the stored version is not raised and no copy is scheduled; onCreate is
        // called but does nothing.
        if (newVersion <= oldVersion) {
            // Upgrade is ignored if new version is not greater than the old version
            Log.d("fennevan_expertc", "User DB Upgrade ignored from " + oldVersion + " to " + newVersion);
            if (!db.isOpen()) openDatabase();
            onCreate(db);
            return;
        }

        // Only asks for the copy: overwriting the file under this open connection and its upgrade
        // transaction corrupts it. DatabaseHelper copies once the open is done.
        forceCopy = true;

        // With forceCopy set, the next createDatabase call replaces the whole file with the asset,
        // discarding local rows written under the old version.
        onCreate(db);
    }

    /**
     * These list queries use the cached connection without checking it; the caller owns and must
     * close the returned Cursor.
     */
    public Cursor getBeginnerTests(){
        String sql = "select * from TestList where category='BEG' order by testNumber";
        return database.rawQuery(sql, null);
    }

    /**
     * Intermediate tests are stored under either INT or PRO, so both codes are matched.
     */
    public Cursor getIntermediateTests(){
        String sql = "select * from TestList where category='INT' OR category='PRO' order by testNumber";
        return database.rawQuery(sql, null);
    }

    public Cursor getExpertTests(){
        String sql = "select * from TestList where category='EXP' order by testNumber";
        return database.rawQuery(sql, null);
    }

    /**
     * The single-test queries put testNumber straight into the SQL; it is an int, so it can only
     * add digits and a sign.
     */
    public Cursor getBeginnerTest(int testNumber) {
        String sql = "select * from TestList where category='BEG'" + " and testNumber=" +  testNumber;
        return database.rawQuery(sql, null);
    }

    public Cursor getIntermediateTest(int testNumber) {
        String sql = "select * from TestList where (category='INT' OR category='PRO')" + " and testNumber=" +  testNumber;
        return database.rawQuery(sql, null);
    }

    public Cursor getExpertTest(int testNumber) {
        String sql = "select * from TestList where category='EXP'" + " and testNumber=" +  testNumber;
        return database.rawQuery(sql, null);
    }

    /**
     * Maps a state category code to a query: PRO uses the intermediate query, so it finds rows
     * stored as INT or PRO, and BAS uses the expert query.
     */
    public Cursor getTestByNum(String category, int testNumber) {
        if (category.equals("BEG")) {
            return getBeginnerTest(testNumber);
        }
        else if (category.equals("PRO")) {
            return getIntermediateTest(testNumber);
        }
        else if (category.equals("EXP")) {
            return getExpertTest(testNumber);
        }
        else if (category.equals("BAS")) {
            // BAS shares the EXP query, so it returns the EXP row with that number.
            return getExpertTest(testNumber);
        }

        // Any other code, "INT" included, reaches this log and returns null, so callers must check
        // for null before using the Cursor.
        Log.d("fennevan_expertc", "UserDbHelper : error in getting test by num : " + category + ", testNum : " + testNumber);
        return null;
    }

    public Cursor getCatResults() {
        String sql = "select * from TestsCatResult";
        return database.rawQuery(sql, null);
    }

    public Cursor getActiveNotifications() {
        String sql = "select * from Notifications where status='Active' order by notifyId desc";
        return database.rawQuery(sql, null);
    }

    /**
     * The only reader here that opens the connection itself when it is null or closed, so it can
     * be called before createDatabase.
     */
    public int getNotificationCount() {

        if (database==null || (database!=null && !database.isOpen()))   {
            openDatabase();
        }

        // count(*) always returns exactly one row, so reading column 0 after moveToFirst gives the
        // count, 0 when no notification is active.
        String sql = "select count(*) from Notifications where status='Active'";
        Cursor resCur = database.rawQuery(sql, null);
        resCur.moveToFirst();
        int count = resCur.getInt(0);
        Log.d("fennevan_expertc", "UserDbHelper : get num notifications : res count : " + resCur.getCount() + " num notify : " + count);
        resCur.close();
        return count;
    }

    /**
     * Inserts a notification as Active under the caller's notifyId; returns false when the insert
     * throws, with the transaction rolled back.
     */
    public boolean addNotification(int notifyId, String title, String message, String activity, String timeStamp) {

        if (!database.isOpen()) {
            openDatabase();
        }
        // Unlike getNotificationCount, only the closed case reopens; a null field throws here,
        // outside the try, before any transaction starts.
        database.beginTransaction();
        try {
            String sql = "INSERT into Notifications (title, message, activity, timeStamp) VALUES ( " +
                    title + "," + message + "," + activity + "," + timeStamp + ")";

            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("message", message);
            values.put("activityName", activity);
            values.put("timeStamp", timeStamp);
            values.put("status", "Active");
            // The caller's notifyId is stored explicitly and is the key that dismissNotification
            // later matches.
            values.put("notifyId", notifyId);

            database.insertOrThrow("Notifications", null, values);

            database.setTransactionSuccessful();
            Log.d("fennevan_expertc", "UserDbHelper : Add notification to db : " + notifyId + "title : " + title);

        } catch (SQLiteConstraintException e) {
            // insertOrThrow raises this when the row breaks a table constraint, for example a
            // duplicate key if Notifications declares one; it returns false without printing a
            // trace.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // endTransaction runs on every exit, including the return in the catch blocks, and
            // commits only when setTransactionSuccessful was reached.
            database.endTransaction();
        }
        return true;
    }

    public boolean dismissNotification(int id) {

        // Uses the helper's own writable connection instead of the cached field, so it works even
        // when the field is null.
        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("status", "Inactive");
            // Marks rows Inactive instead of deleting them, so they drop out of the Active queries
            // but stay in the table; it returns true even when no row has that id.
            wdb.update("Notifications", values, "notifyId=" + id, null);
            Log.d("fennevan_expertc", "UserDbHelper : Dismiss Notification : " + id);

            wdb.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            wdb.endTransaction();
        }

        return true;
    }

    public boolean dismissAllNotifications() {

        SQLiteDatabase wdb = this.getWritableDatabase();
        wdb.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("status", "Inactive");
            // With no where clause every row is set Inactive, including ones already inactive, so
            // the logged count is the table's total row count.
            int dismissed = wdb.update("Notifications", values, null, null);
            Log.d("fennevan_expertc", "Dismiss all Notification : " + dismissed);

            wdb.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            wdb.endTransaction();
        }

        return true;
    }

    /**
     * Saves the finished test held in SkillTestState: the result row, the per-category breakdown
     * on a first attempt and the attempt counters in TestList, all committed together or not at
     * all.
     */
    public boolean addLocalTest() {

        String category = "";
        database.beginTransaction();

        try {
            SkillTestState testState = SkillTestState.getInstance();

            Log.d("fennevan_expertc", "UserDbHelper : Add Local Test : Num : " + testState.testNumber +
                    " cat : " + testState.category + ", times : " + testState.timeTaken);

            // TestList stores intermediate tests as INT while the state uses PRO, so this code is
            // used only for the TestList where clauses; the Tests and TestsCatResult rows keep the
            // state's own code.
            if (testState.category.equals("BEG"))
                category = "BEG";
            else if (testState.category.equals("PRO"))
                category = "INT";
            else if (testState.category.equals("EXP"))
                category = "EXP";
            else
                Log.d("fennevan_expertc", "UserDbHelper : Add Local Test : error in getting type ");

            // scoreUpdated guards against saving one result twice; CONFLICT_REPLACE means a repeat
            // save with the same key overwrites the earlier row.
            if (testState.scoreUpdated==0) {

                ContentValues values = new ContentValues();

                values.put("testNumber", testState.testNumber);
                values.put("testCat", testState.category);
                values.put("questions", testState.questionCount);
                values.put("correct", testState.correctCount);
                values.put("incorrect", testState.incorrectCount);
                values.put("duration", testState.duration);
                values.put("timeTaken", testState.elapsedTime);
                values.put("factor", testState.factor);
                values.put("points", testState.score);
                values.put("timesTaken", testState.timeTaken);
                // Rows are written with synced set to 1.
                values.put("synced", 1);
                values.put("eachPoint", testState.pointsPerQuestion);
                values.put("testDate", testState.testDate);

                long id = database.insertWithOnConflict("Tests", null, values, SQLiteDatabase.CONFLICT_REPLACE);

                Log.d("fennevan_expertc", "UserDbHelper : Add Local Test : insert result id : " + id);

                // tick to indicate that the score has been updated in list
                values = new ContentValues();
                values.put("scoreUpdated", 1);

                int res = database.update("TestList",
                        values,
                        "testNumber=" + testState.testNumber + " and category='" +  category + "'",
                        null);

                Log.d("fennevan_expertc", "UserDbHelper : Add Local Test : insert score id : " + res);

                // The in-memory flag is set only when exactly one TestList row matched; with an
                // unknown category the code stays empty and no row is expected to match.
                if (res==1) {
                    testState.scoreUpdated = 1;
                }

                Log.d("fennevan_expertc", "UserDbHelper : Add Local Test : update score : " + testState.scoreUpdated);
            }


            // Per-category results and totalScore are recorded only when timeTaken is 1; later
            // attempts only update the attempt count below.
            if (testState.timeTaken==1) {


                System.out.println("PERCENT : " + testState.scorePercent);
                for(Map.Entry<String, LevelInfo> entry : testState.categories.entrySet()){
                    String key = entry.getKey();
                    LevelInfo value = entry.getValue();

                    // Categories with no questions in this test get no row.
                    if (value.questionCount==0)
                        continue;

                    Log.d("fennevan_expertc", "UserDbHelper : First time test : percent : " + testState.scorePercent + " cat id : " + value.catId +
                            ", quest: " + value.questionCount + ", correct: " + value.correctCount + ",incorrect: " + value.incorrectCount);

                    ContentValues values = new ContentValues();

                    // Points are correct answers × points per question × factor; 7 correct at 10
                    // points with factor 2 gives 140.
                    int points = value.correctCount * testState.pointsPerQuestion * testState.factor;

                    values.put("testNumber", testState.testNumber);
                    values.put("testCategory", testState.category);
                    values.put("catId", value.catId);

                    values.put("questions", value.questionCount);
                    values.put("correct", value.correctCount);
                    values.put("incorrect", value.incorrectCount);
                    values.put("points", points);

                    // category_id | question_count  | correct_count | incorrect_count | points |
                    long rowId = database.insertWithOnConflict("TestsCatResult", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    Log.d("fennevan_expertc", "UserDbHelper : First time test : insert row id : " + rowId);
                }

                ContentValues values = new ContentValues();

                values.put("timesTaken", testState.timeTaken);
                values.put("totalScore", testState.score);

                Log.d("fennevan_expertc", "UserDbHelper : First time test : times taken : " + testState.timeTaken + ", score : " + testState.score);

                // update returns the number of rows changed, not a row id, despite the variable
                // name and log text.
                long rowId = database.update("TestList", values,
                                    "testNumber=" + testState.testNumber + " and category='" +  category + "'", null);

                Log.d("fennevan_expertc", "UserDbHelper : First time test : times taken " +
                                                    " insert row id : " + rowId);
            }
            else {
                // update times taken

                ContentValues values = new ContentValues();

                values.put("timesTaken", testState.timeTaken);

                Log.d("fennevan_expertc", "UserDbHelper : Second time test : times taken : " + testState.timeTaken + ", score : " + testState.score);

                long rowId = database.update("TestList", values,
                        "testNumber=" + testState.testNumber + " and category='" +  category + "'", null);

                Log.d("fennevan_expertc", "UserDbHelper : Second time test : times taken " +
                        " insert row id : " + rowId);
            }

            database.setTransactionSuccessful();

        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            database.endTransaction();
        }

        return true;
    }


    /**
     * Unlocks the next test in the same category when the result in SkillTestState passed; it
     * returns true whether or not anything was unlocked, and reports the unlock through the
     * state's fields.
     */
    public boolean unlockLocalTest() {

        String category = "";
        database.beginTransaction();

        try {
            SkillTestState testState = SkillTestState.getInstance();

            if (testState.category.equals("BEG"))
                category = "BEG";
            else if (testState.category.equals("PRO"))
                category = "INT";
            else if (testState.category.equals("EXP"))
                category = "EXP";
            else
                Log.d("fennevan_expertc", "UserDbHelper : Unlock Local Test : Error in getting type  : " + testState.category);

            Log.d("fennevan_expertc", "UserDbHelper : Unlock Local Test : test num : " + testState.testNumber
                            + ", cat : " + testState.category + ", percent :  " + testState.scorePercent
                            + ", next test unlocked ?? : " + testState.nextTestStatus);


            ContentValues values = new ContentValues();
            values.put("unlocked", 1);

            // The next test is the following number in the same category: passing INT test 3
            // unlocks INT test 4.
            int testNum = testState.testNumber + 1;
            int res = 0;

            // Unlocks only when the percent reaches CourseConfig.passPercent and nextTestStatus is
            // 0; a last test has no following row, so res stays 0.
            if (testState.scorePercent>= CourseConfig.passPercent && testState.nextTestStatus==0) {
                res = database.update("TestList",
                        values,
                        "testNumber=" + testNum + " and category='" +  category + "'",
                        null);

                // nextTestUnlocked and nextTestNumber are set only when exactly one row changed,
                // so callers can read them to show the unlock.
                if (res==1) {
                    testState.nextTestUnlocked = true;
                    testState.nextTestNumber = testNum;
                }
            }

            database.setTransactionSuccessful();


            Log.d("fennevan_expertc", "Unlock test : " + testNum + ", res : " + res);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            database.endTransaction();
        }

        return true;
    }

    /**
     * Sets unlocked on one TestList row; cat is used exactly as given, with no PRO to INT mapping,
     * and a missing row still returns true.
     */
    public boolean unlockTestManual(String cat, int testNum) {

        database.beginTransaction();

        try {
            SkillTestState testState = SkillTestState.getInstance();

            Log.d("fennevan_expertc", "UserDbHelper : Unlock Local Test Manual : cat: " + cat + ", Test num : " + testNum);

            ContentValues values = new ContentValues();
            values.put("unlocked", 1);

            // The category is passed as a bound argument, so quotes inside it cannot alter the
            // statement.
            int res = database.update("TestList",
                                            values,
                                            "testNumber=" + testNum + " and category=?",
                                             new String[] { cat });

            database.setTransactionSuccessful();


            Log.d("fennevan_expertc", "Unlock test manual : Cat : " + cat + ", Test : " + testNum + ", res : " + res);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            database.endTransaction();
        }

        return true;
    }


    /**
     * Writes results from a JSON object holding a "tests" array into TestList, one update per
     * entry, all in one transaction.
     */
    public boolean syncLocalTests(String json) {
        database.beginTransaction();
        try {

            JSONObject jsonObj = new JSONObject(json);
            // optJSONArray returns null when "tests" is absent or not an array; the length call
            // then throws, and the catch rolls back and returns false.
            JSONArray jsonTests = jsonObj.optJSONArray("tests");

            Log.d("fennevan_expertc", "Sync local test : len : " +  jsonTests.length());
            for (int i=0; i<jsonTests.length(); i++) {
                JSONObject jo = jsonTests.getJSONObject(i);

                ContentValues values = new ContentValues();
                String category = jo.getString("testCat");
                // Results keyed PRO are written to the INT rows, as in addLocalTest.
                if (category.equals("PRO"))
                    category = "INT";

                values.put("questions", Integer.parseInt(jo.getString("questions")));
                values.put("duration", Integer.parseInt(jo.getString("duration")));
                // The JSON field names map onto other columns: eachPoint goes into points and the
                // JSON points into totalScore; all numbers arrive as strings and a non-numeric one
                // aborts the whole sync.
                values.put("points", Integer.parseInt(jo.getString("eachPoint")));
                values.put("timesTaken", Integer.parseInt(jo.getString("timesTaken")));
                values.put("totalScore", Integer.parseInt(jo.getString("points")));
                values.put("scoreUpdated", 1);

                int res = database.update("TestList",
                        values,
                        "testNumber=" + Integer.parseInt(jo.getString("testNumber")) + " and category=?",
                                new String[] { category });

                Log.d("fennevan_expertc", "Unlock test :   update res :  " + res + ", cat : " + jo.getString("testCat") +
                        ", test num : " +  Integer.parseInt(jo.getString("testNumber")) + ", points : " + Integer.parseInt(jo.getString("points")));
            }

            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            database.endTransaction();
        }
        return true;
    }


    /**
     * Builds, but does not run, one multi-row INSERT IGNORE statement holding every Tests row
     * tagged with the session's accountId; returns "NODATA" for an empty table and "ERROR : " plus
     * the message on failure, so callers must check for these strings before using the text.
     */
    public String buildTestsSyncSql() {

        try {
            String sql = "select * from Tests";
            Cursor resCur = database.rawQuery(sql, null);
            resCur.moveToFirst();

            Log.d("fennevan_expertc", "Sync from local test : Len : " + resCur.getCount());


            if (resCur.getCount()==0) {
                resCur.close();
                return "NODATA";
            }

            String sqlString = "Insert Ignore into Tests " +
                    "(sizzleId, testNumber, testCat, questions, correct, incorrect, duration, timeTaken, points, timesTaken, eachPoint, testDate) " +
                    "values ";

            // Columns are read by position in the Tests table; positions 7 and 10 are skipped, so
            // a change to that table's column order shifts values into the wrong fields.
            for (int i = 0; i< resCur.getCount(); i++){

                sqlString += "(" + session.accountId + "," + resCur.getInt(0) + ",'" + escapeSqlLiteral(resCur.getString(1)) + "',"+
                        resCur.getInt(2) + "," + resCur.getInt(3) + "," + resCur.getInt(4) + "," + resCur.getInt(5) + "," + resCur.getInt(6) +
                        "," + resCur.getInt(8) + "," + resCur.getInt(9) + "," + resCur.getInt(11) + ",'" + escapeSqlLiteral(resCur.getString(12)) + "')";

                // Tuples are joined by commas with none after the last: two rows give "values
                // (...),(...)".
                if (i<resCur.getCount()-1)
                    sqlString += ",";

                resCur.moveToNext();
            }
            resCur.close();

            return sqlString;
        }
        catch (Exception e) {
            e.printStackTrace();
            return "ERROR : " + e.getMessage();
        }
    }

    /**
     * Makes a value usable inside a single-quoted literal by doubling backslashes and quotes;
     * a'b\c becomes a''b\\c, and null becomes an empty literal.
     */
    private static String escapeSqlLiteral(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Deletes every per-category result and sets timesTaken to 0 on every test together;
     * scoreUpdated, totalScore and unlocked keep their values.
     */
    public boolean clearCatResults() {
        database.beginTransaction();
        try {

            database.delete("TestsCatResult", null, null);

            ContentValues values = new ContentValues();
            values.put("timesTaken", 0);

            // With no where clause the update touches every TestList row, and res is that row
            // count.
            int res = database.update("TestList",
                    values, null, null);

            database.setTransactionSuccessful();

            Log.d("fennevan_expertc", "Unlock test :  Clear Cat results  res : " + res);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            database.endTransaction();
        }
        return true;
    }
}
