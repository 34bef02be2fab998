/*
 * Shows the advanced ("ADV") category results in a list. Creating the view starts a background
 * task that asks the host TestsSwatActivity to load the categories. Back on the main thread, the
 * task wraps them in a SwatAdapter and hands the adapter and list back to the activity for its
 * results table. The host must implement OnFragmentInteractionListener, and stopping the fragment
 * cancels a pending load so its result is not applied.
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

public class SwatAdvancedFragment extends Fragment {

    private OnFragmentInteractionListener listener;
    public ListView listView;
    public SwatAdapter adapter;
    public List<LevelInfo> items;
    public DatabaseHelper testDataSource;
    /**
     * The running load, held so onStop can cancel it.
     */
    public AsyncTask<Void, Void, Integer> loadTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swat_advanced, container, false);
        listView = (ListView) view.findViewById(R.id.listViewSwatAdvanced);
        // Loading starts only once listView is found, because updateAdapter writes into it.
        updateData();
        return view;
    }

    /**
     * Runs loadCount off the main thread and updateAdapter on it; the two share the loaded list
     * through the items field.
     */
    void updateData() {
        Log.d("acmeapps_expertc", "SWAt Advanced update data started");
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

            // Returns how many categories were loaded: 0 when the task is cancelled, the fragment
            // is not added or the activity returns null, and -1 when loading throws, including a
            // ClassCastException if the host is not a TestsSwatActivity. isCancelled is the task's
            // flag, isAdded the fragment's.
            protected Integer loadCount(Void...voids) {
                Integer count = 0;
                try {
                    if (!isCancelled() && isAdded()) {

                        items = ((TestsSwatActivity)getContext()).loadCategories(testDataSource, "ADV");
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

            // Rechecks cancellation and attachment because the fragment may have been removed
            // while loading; the count is not checked, so an empty list still gets an adapter and
            // is passed to the activity.
            protected void updateAdapter(Integer count) {
                try {
                    if (!isCancelled() && isAdded() && items != null) {
                        adapter = new SwatAdapter(getActivity(), items, "ADV");
                        listView.setAdapter(adapter);
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        ((TestsSwatActivity) getContext()).buildResultsTable("ADV", items);
                        ((TestsSwatActivity) getContext()).setResultsAdapter(adapter, items, "ADV");
                    }
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

        };
        // execute queues the task on AsyncTask's shared serial executor, so it runs after any
        // other task started the same way.
        loadTask.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interface throws at once.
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

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) may interrupt the loading thread, and a cancelled task skips onPostExecute;
        // clearing the field keeps a later onStop from cancelling again.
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
