/*
 * Shows the beginner-level tests: onCreateView gets the shared SkillTestState and the
 * DatabaseHelper and finds the ListView, onStart() calls loadData(), and unlockAndLoad() unlocks
 * one test before it runs the same query. Each task's doInBackground leaves its Cursor in the one
 * shared cursor field. Its UI step then copies the rows through buildTestList, closes the cursor
 * and installs a new TestLevelAdapter. onStop() and onDestroy() cancel the tasks still referenced,
 * and onAttach() requires the host to implement OnFragmentInteractionListener.
 */
package com.fennevan.learn.skillcheck;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;

/**
 * One page of the level pager for "BEG" tests. Rows are queried off the UI thread, copied into
 * SkillTestState.beginnerTests and shown through a TestLevelAdapter. The cursor field carries the
 * query result from the background step to the UI step.
 */
public class BeginnerTestsFragment extends Fragment {

    private OnFragmentInteractionListener listener;

    /**
     * Taken from SkillTestState.getInstance(); buildTestList puts a new beginnerTests list on it
     * at every successful load, and the adapter is handed that list.
     */
    public SkillTestState testData;
    /**
     * Replaced by a new instance at each load that returns rows; the unlock path calls
     * clearTests() on the current one, so a load must have set it first.
     */
    public TestLevelAdapter adapter;
    public ListView listView;

    // database
    public DatabaseHelper database;
    public AsyncTask<Void, Void, Integer> updateTask = null;
    public AsyncTask<Void, Void, Integer> unlockTask = null;
    /**
     * Written by doInBackground on a worker thread, then read, copied and closed by the UI step on
     * the main thread; it is null when no query result is waiting.
     */
    public Cursor cursor;

    /**
     * Read only by buildTestList: when it is 1, every row gets 30 * 60 = 1800 seconds instead of
     * column 3. This class never assigns it, so it starts at 0 and column 3 is used.
     */
    public int level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tests_beginner, container, false);
        testData = SkillTestState.getInstance();
        // Each level fragment writes its own code to category on the object from getInstance(),
        // here "BEG", before reset() runs.
        testData.category = "BEG";

        database = DatabaseHelper.getInstance(getContext());
        testData.reset();

        listView = (ListView) view.findViewById(R.id.listViewBegTests);

        return view;
    }

    public interface OnFragmentInteractionListener {
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // LOGIC
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    // async
    void loadData() {

        Log.d("acmeapps_expertc", "Test Beginner : update data started");
        // Inside the anonymous AsyncTask, this would mean the task, so the fragment is captured
        // here for the TestLevelAdapter constructor.
        final BeginnerTestsFragment fragment = this;

        // The background step opens the query and the UI step copies and closes it. A count of 0
        // (no rows) or -1 (the query threw) leaves the shown list as it was. Any cursor left open
        // is closed by the next load, onDetach() or onDestroy().
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        updateTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Integer doInBackground(Void... params) {
                int count = 0;
                try {
                    if (!isCancelled() && isAdded()) {
                        cursor = DatabaseHelper.userHelper.getBeginnerTests();
                        if (cursor != null && !cursor.isClosed()) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                // The row count is taken here, off the main thread; an empty
                                // result keeps count at 0, so 0 rows returns 0 and onLoaded
                                // changes nothing.
                                count = cursor.getCount();
                                Log.d("acmeapps_expertc", "Test Beginner : update data got list : " + count);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // -1 marks a failed query; onLoaded acts only on count > 0, so -1 and 0 behave
                    // the same there.
                    count = -1;
                }

                return count;
            }

            @Override
            protected void onPostExecute(Integer count) {
                // AsyncTask calls onPostExecute on the main thread, and only when the task was not
                // cancelled, so the view work lives in the step it calls.
                onLoaded(count);
            }

            protected void onLoaded(Integer count) {
                try {
                    if (!isCancelled() && isAdded()) {
                        if (cursor != null && !cursor.isClosed()) {
                            if (count > 0) {
                                // Order matters here. Rows must be read while the cursor is still
                                // open. The adapter must be created after buildTestList, which
                                // replaces testData.beginnerTests with a new list; an adapter made
                                // earlier would keep the old list.
                                buildTestList(cursor);

                                cursor.close();
                                cursor = null;

                                listView.setAdapter(null);
                                adapter = new TestLevelAdapter(getContext(), fragment, testData.beginnerTests, "BEG");
                                listView.setAdapter(adapter);
                                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        updateTask.execute();

    }

    /**
     * Runs the unlock and the reload in one background step, so the list shown afterwards already
     * reflects the unlock; the unlock is sent with the fixed code "BEG" and testId.
     */
    void unlockAndLoad(final String category, final int testId) {

        Log.d("acmeapps_expertc", "Test Beginner : update data started");
        final BeginnerTestsFragment fragment = this;

        unlockTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Integer doInBackground(Void... params) {
                int count = 0;
                try {
                    if (!isCancelled() && isAdded()) {
                        // The unlock runs before the query so the rows read next include it; if it
                        // throws, the query is skipped and count becomes -1.
                        DatabaseHelper.userHelper.unlockTestManual("BEG", testId);
                        cursor = DatabaseHelper.userHelper.getBeginnerTests();
                        if (cursor != null && !cursor.isClosed()) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                count = cursor.getCount();
                            }
                        }
                        Log.d("acmeapps_expertc", "Test Beginner : update data got list : " + count);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    count = -1;
                }

                return count;
            }

            @Override
            protected void onPostExecute(Integer count) {
                onUnlocked(count);
            }

            protected void onUnlocked(Integer count) {
                try {
                    if (!isCancelled() && isAdded()) {

                        // Unlike onLoaded, this step checks neither count nor the cursor. With a
                        // null cursor, buildTestList throws and the catch keeps the old list; with
                        // zero rows, the list becomes empty.
                        buildTestList(cursor);

                        cursor.close();
                        cursor = null;
                        // clearTests() needs an adapter from an earlier load; if adapter is null
                        // the call throws, the catch ends the step, and the list just built is not
                        // shown.
                        adapter.clearTests();
                        listView.setAdapter(null);

                        adapter = new TestLevelAdapter(getContext(), fragment, testData.beginnerTests, "BEG");
                        listView.setAdapter(adapter);
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        unlockTask.execute();

    }

    /**
     * Moves to the first row itself, so the cursor's position on entry does not matter, and stores
     * a new ArrayList in testData.beginnerTests. Columns 0 to 6 go to the TestRecord constructor
     * in order, except that column 3 becomes 1800 when level is 1. An empty cursor gives an empty
     * list.
     */
    public void buildTestList(Cursor cursor) {
        cursor.moveToFirst();
        testData.beginnerTests = new ArrayList<>();
        for (int i=0; i<cursor.getCount(); i++) {
            int durationSeconds = level == 1 ? 30 * 60 : cursor.getInt(3);
            TestRecord test = new TestRecord(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), durationSeconds, cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
            testData.beginnerTests.add(test);
            cursor.moveToNext();
        }

        Log.d("acmeapps_expertc", "Test Beginner : test list created : size : " + testData.beginnerTests.size());
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // FRAGMENT LIFECYCLE
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host context that does not implement OnFragmentInteractionListener makes attaching
        // throw, so the host activity must implement it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Closes a result still waiting in the field, such as one from a task that onStop()
        // cancelled before its UI step ran.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        if (updateTask != null && !updateTask.isCancelled()) {
            // cancel(true) may interrupt a running doInBackground; nulling the field lets a later
            // onStop() or onDestroy() call skip it.
            updateTask.cancel(true);
            updateTask = null;
        }

        if (unlockTask != null && !unlockTask.isCancelled()) {
            unlockTask.cancel(true);
            unlockTask = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // The list is reloaded each time onStart() runs, before the superclass's onStart().
        loadData();
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unlike onDestroy(), this cancels the tasks but leaves any open cursor to the next load,
        // onDetach() or onDestroy().
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel(true);
            updateTask = null;
        }

        if (unlockTask != null && !unlockTask.isCancelled()) {
            unlockTask.cancel(true);
            unlockTask = null;
        }
    }
}
