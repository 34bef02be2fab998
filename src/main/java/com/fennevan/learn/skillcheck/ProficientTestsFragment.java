/*
 * Shows the proficient-level tests: onCreateView gets the shared SkillTestState and the
 * DatabaseHelper and finds the ListView, onStart() calls loadData(), and unlockAndLoad() unlocks
 * one test before the same query. Each task's background step runs getIntermediateTests() and
 * leaves the cursor in the shared cursor field. Its UI step copies the rows through buildTestList,
 * closes the cursor and installs a new TestLevelAdapter. onStop() and onDestroy() cancel the tasks
 * still referenced, and onAttach() requires the host to implement OnFragmentInteractionListener.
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
 * One page of the level pager for "PRO" tests. Rows are copied into SkillTestState.proficientTests and
 * shown through a TestLevelAdapter. The cursor field carries the query result from the background
 * step to the UI step.
 */
public class ProficientTestsFragment extends Fragment implements View.OnClickListener {

    private OnFragmentInteractionListener listener;

    // data
    public SkillTestState testData;
    /**
     * Replaced at each load that returns rows; onUnlocked calls clearTests() on it, so a load must
     * have set it first.
     */
    public TestLevelAdapter adapter;
    public ListView listView;

    // database
    public DatabaseHelper database;
    public AsyncTask<Void, Void, Integer> updateTask = null;
    public AsyncTask<Void, Void, Integer> unlockTask = null;
    /**
     * Written by either task's doInBackground on a worker thread and closed by that task's UI step
     * on the main thread.
     */
    public Cursor cursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tests_proficient, container, false);
        testData = SkillTestState.getInstance();
        // Each level fragment writes its own code here on the object from getInstance(); this one
        // writes "PRO", before reset().
        testData.category = "PRO";
        testData.reset();

        database = DatabaseHelper.getInstance(getContext());
        // Set before onStart() calls loadData(), since the lifecycle runs onCreateView first.
        listView = (ListView) view.findViewById(R.id.listViewInterTests);

        return view;
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // UI LOGIC
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View view) {

    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // LOGIC
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    // async
    void loadData() {

        Log.d("acmeapps_expertc", "Test Inter : update data started");
        // Inside the AsyncTask, this refers to the task, so the fragment is captured here for the
        // adapter constructor.
        final ProficientTestsFragment fragment = this;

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
                    // Rechecked on the worker thread, so a task cancelled or a fragment detached
                    // after execute() returns 0 without querying.
                    if (!isCancelled() && isAdded()) {
                        cursor = DatabaseHelper.userHelper.getIntermediateTests();
                        if (cursor != null && !cursor.isClosed()) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                Log.d("acmeapps_expertc", "Test Inter : update data got records : " + cursor.getCount());
                                // The count is read off the main thread; with 0 rows it stays 0
                                // and onLoaded leaves the list alone.
                                count = cursor.getCount();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // -1 marks a failed query; onLoaded acts only on count > 0, so this is handled
                    // like the empty case.
                    count = -1;
                }

                return count;
            }

            @Override
            protected void onPostExecute(Integer count) {
                // AsyncTask calls this on the main thread only if the task was not cancelled.
                onLoaded(count);
            }

            protected void onLoaded(Integer count) {
                try {
                    // isAdded() also covers detachment during the query, when getContext() would
                    // give null to the adapter.
                    if (!isCancelled() && isAdded()) {
                        if (cursor != null && !cursor.isClosed()) {
                            if (count > 0) {
                                // Rows must be read while the cursor is open. The adapter must be
                                // made after buildTestList, which replaces testData.proficientTests with a
                                // new list that the adapter has to receive.
                                buildTestList(cursor);
                                // Closing and clearing at once leaves nothing for onDetach(),
                                // onDestroy() or the next loadData() to close.
                                cursor.close();
                                cursor = null;

                                adapter = new TestLevelAdapter(getContext(), fragment, testData.proficientTests, "PRO");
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
     * The unlock and the reload share one background step, so the rebuilt list already shows the
     * unlock. The unlock is sent with the fixed code "INT" and testId.
     */
    void unlockAndLoad(final String category, final int testId) {

        Log.d("acmeapps_expertc", "Test Intermediate : unlock and update data started");
        final ProficientTestsFragment fragment = this;

        unlockTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Integer doInBackground(Void... params) {
                int count = 0;
                try {
                    if (!isCancelled() && isAdded()) {
                        // If the unlock throws, the query is skipped and count becomes -1.
                        DatabaseHelper.userHelper.unlockTestManual("INT", testId);
                        cursor = DatabaseHelper.userHelper.getIntermediateTests();
                        if (cursor != null && !cursor.isClosed()) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                count = cursor.getCount();
                            }
                        }

                        Log.d("acmeapps_expertc", "Test Intermediate : unlock update data got list : " + count);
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

                        // This step checks neither count nor cursor. A null cursor makes
                        // buildTestList throw and the catch keeps the old list, and zero rows give
                        // an empty list.
                        buildTestList(cursor);
                        cursor.close();
                        cursor = null;

                        // Needs an adapter from an earlier load; if adapter is null this throws,
                        // the catch ends the step, and the list just built is not shown.
                        adapter.clearTests();
                        listView.setAdapter(null);

                        adapter = new TestLevelAdapter(getContext(), fragment, testData.proficientTests, "PRO");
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
     * Copies every cursor row into a fresh TestRecord list in testData.proficientTests. Columns 0 to 6
     * must stay in constructor order. An empty cursor gives an empty list.
     */
    public void buildTestList(Cursor cursor) {
        // Starting at the first row here means the loop reads from row 0, whatever position the
        // cursor arrived in.
        cursor.moveToFirst();
        testData.proficientTests = new ArrayList<>();
        // Each pass reads the current row and then calls moveToNext(); getCount() bounds the loop,
        // so for 3 rows it reads rows 0, 1 and 2.
        for (int i = 0; i < cursor.getCount(); i++) {
            TestRecord test = new TestRecord(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
            testData.proficientTests.add(test);
            cursor.moveToNext();
        }

        Log.d("acmeapps_expertc", "Test Inter : update data constructed test list : " + testData.proficientTests.size());
    }

    public interface OnFragmentInteractionListener {
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // FRAGMENT LIFECYCLE
    //----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragmentInteractionListener makes attaching throw a
        // RuntimeException.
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
        // Closes a result still waiting, such as one from a task that onStop() cancelled before
        // its UI step ran.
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
            // cancel(true) may interrupt a running doInBackground; the null lets a later onStop()
            // or onDestroy() skip it.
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

        // Only the tasks are cancelled here; a cursor still in the field is closed later by
        // loadData(), onDetach() or onDestroy().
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
