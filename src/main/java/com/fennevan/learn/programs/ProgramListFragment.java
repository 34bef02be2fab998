/*
 * Loads all program titles and answers from the database off the main thread, then hands them to a
 * ProgramListAdapter and wires the search box to its filter. The background query stores its
 * cursor in the shared cursor field. The main-thread result step then reads that cursor, copies
 * its rows into programTitles and programAnswers and closes it, or shows an error dialog that ends
 * the activity when no rows came back. The load starts from onCreateView and is cancelled in
 * onStop or onDestroy. Each step checks that the task is still live and the fragment still
 * attached.
 */
package com.fennevan.learn.programs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.common.DrawableTouchListener;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ProgramListListener} interface.
 */
public class ProgramListFragment extends Fragment {
    public ListView listView;
    public ProgramListAdapter adapter;
    public ArrayList<String> programTitles;
    public ArrayList<String> programAnswers;
    public Cursor cursor;
    public DatabaseHelper database;
    public EditText searchBox;
    /**
     * Held so onStop and onDestroy can cancel a running load; it is set to null once cancelled.
     */
    public AsyncTask<Void, Void, Integer> loadTask = null;
    private ProgramListListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = DatabaseHelper.getInstance(getContext());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_programs_list, container, false);

        listView = (ListView) view.findViewById(R.id.listViewProgramList);
        searchBox = (EditText) view.findViewById(R.id.editProgramsList);
        // Tapping the box's right-hand drawable clears the text. Once the watcher is installed,
        // that clearing calls filter with an empty string, which restores the full list.
        searchBox.setOnTouchListener(new DrawableTouchListener.RightTouchListener(searchBox) {
            @Override
            public boolean onDrawableClicked() {
                searchBox.setText(null);
                return true;
            }
        });

        loadPrograms();
        return view;
    }

    /**
     * Each text change lowercases the whole text and refilters through adapter, so adapter must be
     * set before any edit reaches the watcher; showResults installs the watcher only after
     * creating the adapter.
     */
    public void watchSearch() {
        searchBox.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
                // get the text in the EditText
                String programText = searchBox.getText().toString()
                        .toLowerCase(Locale.getDefault());
                adapter.filter(programText);
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProgramListListener) {
            listener = (ProgramListListener) context;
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
     * Requires an open cursor with at least one row. Column 1 becomes a title with a trailing
     * newline, and column 2 becomes an answer prefixed with "Solution : " and a line break. Both
     * lists are rebuilt from scratch with one entry per row, so they stay index-aligned.
     */
    public void fillLists() {
        programTitles = new ArrayList<>();
        programAnswers = new ArrayList<>();
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            programTitles.add(cursor.getString(1) + "\n");
            programAnswers.add("Solution : \n" + cursor.getString(2));
            cursor.moveToNext();
        }
        Log.d("brightwavelabs_expertc",
                "Program List Size : " + programTitles.size() + " ans : "
                        + programAnswers.size());
    }

    void loadPrograms() {
        Log.d("brightwavelabs_expertc",
                "Programs List update data started");
        // The background and main-thread steps of this task pass data through the cursor field
        // rather than through the returned count.
        loadTask = new AsyncTask<Void, Void, Integer>() {
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return loadRecordCount(params);
            }

            @Override
            protected void onPostExecute(Integer result) {
                showResults(result);
            }

            // A cancelled task skips onPostExecute, so the cursor it opened is closed here.
            @Override
            protected void onCancelled() {
                if (cursor != null)
                    cursor.close();
            }

            // Runs on the worker thread. It returns the row count, returns 0 when the task is
            // cancelled, the fragment is detached or no rows exist, and returns -1 if the query
            // throws. The cursor is left open for showResults to read.
            protected Integer loadRecordCount(Void... params) {
                int cCount = 0;
                try {
                    if (!isCancelled() && isAdded()) {
                        cursor = DatabaseHelper.dataHelper.getPrograms();
                        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            cCount = cursor.getCount();
                        }
                        Log.d("brightwavelabs_expertc", "Programs List got records : " + cCount);
                    }
                } catch (Exception e) {
                    cCount = -1;
                    e.printStackTrace();
                }
                return cCount;
            }

            // Runs on the main thread and decides from the cursor itself, so recordCount does not
            // change the outcome.
            protected void showResults(final Integer recordCount) {
                try {
                    // Cancellation and isAdded() are checked again because both can change while the
                    // query runs.
                    if (!isCancelled() && isAdded()) {
                        if (cursor != null && cursor.getCount() > 0) {
                            fillLists();
                            // The rows have been copied into the lists, so the cursor is no longer
                            // needed.
                            cursor.close();
                            adapter = new ProgramListAdapter(getContext(),
                                    programTitles, programAnswers);
                            listView.setAdapter(adapter);
                            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            // The watcher goes in before the setText below; otherwise that call
                            // would not reach the new adapter.
                            watchSearch();

                            // re-apply the current search text to the new adapter
                            searchBox.setText(searchBox.getText());
                        } else {
                            // Reached when the query failed or returned zero rows.
                            if (cursor != null)
                                cursor.close();
                            showNoProgramsDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        loadTask.execute();
    }

    /**
     * Builds the dialog's views through DialogHelper, then shows an alert whose Ok button finishes
     * the hosting activity.
     */
    public void showNoProgramsDialog() {
        final View dialogContent = LayoutInflater.from(getContext()).inflate(
                R.layout.custom_dialog_content, null);
        View dialogTitle = LayoutInflater.from(getContext()).inflate(
                R.layout.custom_dialog_title, null);

        DialogHelper.fillResultDialog(dialogContent, dialogTitle,
                "Sorry, somehow there are no programs available.\n\n" +
                        "Please notify Brightwave Support with this problem",
                "No Programs found", null, null, R.drawable.ic_error,
                "error", false, "", "");
        // Showing a dialog on a finishing or destroyed activity throws, so the dialog is skipped
        // then. getContext() must be an Activity for these casts.
        if (!((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed())
            new AlertDialog.Builder(getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCustomTitle(dialogTitle).setView(dialogContent)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            getActivity().finish();
                        }
                    }).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) may interrupt the worker thread, and the task then calls onCancelled
        // instead of onPostExecute. Clearing the field lets onDestroy skip a second cancel.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same cancellation as in onStop(). Whichever of the two runs first does it.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface ProgramListListener {
    }
}
