/*
 * Holds one shared, lazily created set of mutable skill-test state: the category map read from the
 * database, the counters, timing, answers and scoring values of the test in progress, and
 * per-level lists of test records. Callers read and write the public fields directly, and reset()
 * returns the per-test fields to their starting values between tests.
 */
package com.fennevan.learn.skillcheck;

import android.database.Cursor;
import android.util.Log;

import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.purchase.PurchaseManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SkillTestState {

    /**
     * Filled by the first getInstance call and returned unchanged by every later call.
     */
    public static SkillTestState instance = null;

    public PurchaseManager purchaseManager = null;

    /**
     * Starting id values for the three levels, each 50000 apart (250001 - 200001 and 300001 -
     * 250001).
     */
    public int beginnerIdOffset = 200001, proficientIdOffset = 250001, expertIdOffset = 300001;


    public static SkillTestState getInstance() {

        if (instance == null) {

            // The purchase manager is attached only on this first creation, so later calls get the
            // same object with the same manager.
            instance = new SkillTestState();

            //lazy initialization ok
            instance.purchaseManager = PurchaseManager.getInstance();
        }
        return instance;
    }

    /**
     * Keyed by the category cursor's column 1 value and rebuilt by fillCategories.
     */
    public HashMap<String, LevelInfo> categories;

    public int pendingLevel = -2;

    public int score = 0;

    public boolean testStarted = false;

    public int hintsUsed = 0;

    public ArrayList<TestRecord> beginnerTests, proficientTests;

    public String[] testNames, levelNames;

    public int questionCount = 0, correctCount = 0, incorrectCount = 0, skippedCount = 0;

    /**
     * Counts from 1, the value reset restores.
     */
    public int currentQuestion = 1;

    public int testNumber, duration;

    public String category;

    public String[] selectedAnswers, correctAnswers, categoryIds;

    public int questionIndex, scorePercent, highScore, nextTestStatus, fixedPoints, nextTestNumber;

    public boolean fixedScoring, nextTestUnlocked;

    public String testDate;
    public boolean completed = false;

    public ArrayList<TestRecord> expertTests;

    public int pointsPerQuestion, timeTaken, elapsedTime, remainingTime, factor, pointsEarned = 0, pageIndex, scoreUpdated;
    public String lastCategory;

    /**
     * Starts at -1, the same value reset puts back.
     */
    public int lastAnswerIndex = -1;


    /**
     * Reads every category row from the shared data helper and builds one LevelInfo per row from
     * columns 0, 1, 2 and 4 with zeroed counts. A null cursor returns early and keeps the previous
     * map. A later row with the same column 1 value replaces the earlier entry.
     */
    public void fillCategories(DatabaseHelper databaseHelper) {

        Cursor cursor = DatabaseHelper.dataHelper.getAllCategories();
        if (cursor == null) {
            return;
        }

        // The old map is dropped only after a cursor was obtained, so a failed query leaves the
        // last good map in place.
        categories = null;

        categories = new HashMap();

        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            // Column 0 must hold an integer string, otherwise parseInt throws before the cursor is
            // closed.
            LevelInfo level = new LevelInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), 0, 0, 0, cursor.getString(4));
            categories.put(cursor.getString(1), level);
            cursor.moveToNext();
        }

        Log.d("brightpath_expertc", "Fill test categories : "+ categories.size());
        cursor.close();
    }


    /**
     * Clears per-test counters, timing and selections. category, the three test lists,
     * score, hintsUsed, testStarted, levelNames and pendingLevel keep their values.
     */
    public void reset() {

        testNumber = 0;

        questionCount = 0;

        correctCount = 0;

        incorrectCount = 0;

        incorrectCount = 0;

        skippedCount = 0;

        currentQuestion = 1;

        duration = 0;

        pointsPerQuestion = 0;

        timeTaken = 0;

        elapsedTime = 0;

        remainingTime = 0;

        lastCategory = "";

        pageIndex = 0;

        factor = 0;

        scoreUpdated = 0;

        testNames = null;

        selectedAnswers = null;

        completed = false;

        pointsEarned = 0;

        lastAnswerIndex = -1;
    }


    /**
     * Builds a two-line debug summary; the score field appears under the totalpoints label.
     */
    @Override
    public String toString() {

        String data = "test num : " + testNumber + ", cat : " + category + ", quest : " + questionCount;
        data += "duration : " + duration + ",correct : " + correctCount + ", incorrect : " + incorrectCount + "\n";
        data += "eachpoint : " + pointsPerQuestion + ",timestaken :" + timeTaken + ",totalpoints :" + score;
        data += "factor : " + factor + ", scoreUpdated: "+scoreUpdated+"\n";

        return data;
    }



}
