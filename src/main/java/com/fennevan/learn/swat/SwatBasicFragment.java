/*
 * Shows the basic ("BAS") category results in a list, the first page of the results pager.
 * Creating the view starts a background task that asks the host TestsSwatActivity for the
 * categories. On the main thread, a non-empty result is wrapped in a SwatAdapter, set on the list
 * and handed back to the activity for its results table. The host must implement
 * OnFragmentInteractionListener. Both onStop and onDestroy cancel a pending load so its result is
 * not applied.
 */
package com.fennevan.learn.swat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.skillcheck.LevelInfo;

import java.util.List;

public class SwatBasicFragment extends Fragment {

    private OnFragmentInteractionListener listener;

    public ListView listView;

    public SwatAdapter adapter;
    /**
     * Written on the background thread by loadCount and read on the main thread by updateAdapter.
     */
    List<LevelInfo> items;
    public DatabaseHelper testDataSource;
    public AsyncTask<Void, Void, Integer> loadTask = null;

    /**
     * Public no-argument constructor, which the framework calls when it recreates the fragment.
     */
    public SwatBasicFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swat_basic, container, false);
        listView = (ListView) view.findViewById(R.id.listViewSwatBasic);
        // Called after listView is found, because updateAdapter writes into it.
        updateData();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    }

    /**
     * Runs loadCount off the main thread and updateAdapter on it.
     */
    void updateData() {
        Log.d("acmeapps_expertc", "SWAT Basic update data started");
        loadTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                return loadCount(voids);
            }


            @Override
            protected void onPostExecute(Integer result) {
                updateAdapter(result);
            }

            // Returns the number of categories loaded, 0 when cancelled, detached or given null,
            // and -1 when loading throws, including a failed cast of a host that is not a
            // TestsSwatActivity.
            protected Integer loadCount(Void...voids) {
                Integer count = 0;
                try {
                    if (!isCancelled() && isAdded()) {

                        items = ((TestsSwatActivity)getContext()).loadCategories(testDataSource, "BAS");
                        if (items != null) {
                            count = items.size();
                        }
                    }
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    count = -1;

                }
                return count;
            }

            protected void updateAdapter(Integer count) {
                try {
                    // A positive count is required, so an empty or failed load (0 or -1) leaves
                    // the list without an adapter and the activity is not told.
                    if (!isCancelled() && isAdded() && count > 0 && items != null) {
                        adapter = new SwatAdapter(getContext(), items, "BAS");
                        listView.setAdapter(adapter);
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        ((TestsSwatActivity) getContext()).buildResultsTable("BAS", items);
                        ((TestsSwatActivity) getContext()).setResultsAdapter(adapter, items, "BAS");
                    }
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

        };
        // execute queues the task on AsyncTask's shared serial executor.
        loadTask.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) may interrupt the loading thread, and a cancelled task skips onPostExecute.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Acts only when loadTask is still set, since onStop clears it after cancelling.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;

        }
    }

    /**
     * Has no methods; onAttach only checks that the host implements it.
     */
    public interface OnFragmentInteractionListener {

    }
}
