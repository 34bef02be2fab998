/*
 * Loads the expert-level interview questions from the local database on a background thread and
 * lists them, with a search box that filters the list. The background task opens a cursor into the
 * shared cursor field. On the UI thread, onPostExecute copies its rows into Question objects,
 * closes it, builds the adapter and only then attaches the search watcher, while onCancelled
 * closes the cursor if the task was stopped. Loading starts each time the view is created and is
 * cancelled in onStop and onDestroy. The hosting activity must implement
 * OnFragmentInteractionListener, or attaching throws.
 */
package com.fennevan.learn.interview;

import android.content.Context;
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
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class InterviewExpertFragment extends Fragment {

    /**
     * Set on the worker thread and read on the UI thread. The load task closes it on an empty
     * result, after reading, or on cancel.
     */
    public Cursor cursor;
    public DatabaseHelper databaseHelper;
    /**
     * Filled by readCursor and handed to the adapter.
     */
    public ArrayList<Question> questions;
    private OnFragmentInteractionListener listener;
    public QuestionAdapter questionAdapter;
    public ListView questionList;
    public EditText searchField;
    public AsyncTask<Void, Void, Integer> loadTask = null;
    public InterviewExpertFragment() {
        // Required empty public constructor
    }

    /**
     * Marker interface with no methods; its only role is the type check in onAttach.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        databaseHelper = DatabaseHelper.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView;
        rootView = inflater.inflate(R.layout.fragment_interview_expert, container, false);

        questionList = (ListView) rootView.findViewById(R.id.expListViewExpert);
        searchField = (EditText) rootView.findViewById(R.id.editQuestionList);

        // Tapping the right-hand drawable clears the search text; once the watcher is attached,
        // this resets the filter to an empty string.
        searchField.setOnTouchListener(new DrawableTouchListener.RightTouchListener(searchField) {
            @Override
            public boolean onDrawableClicked() {
                searchField.setText(null);
                return true; // event handled
            }
        });

        startLoadTask();

        return rootView;
    }

    /**
     * Expects an open cursor; it rewinds to the first row and reads getCount rows, passing columns
     * 0 to 3 to the Question constructor in that order. With an empty cursor the loop does not run
     * and the list stays empty.
     */
    public void readCursor() {
        questions = new ArrayList<Question>();

        //move to the 1st row
        cursor.moveToFirst();
        int i = 0;
        for (i = 0; i < cursor.getCount(); i++) {
            Question quest = new Question(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3)
            );
            questions.add(quest);
            cursor.moveToNext();
        }

        Log.d("expertc_app", "Interview Expert Size : " + questions.size());
    }

    void startLoadTask() {
        Log.d("expertc_app", "Interview Expert Started");

        loadTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... v) {
                // 0 means nothing was loaded (fragment not attached, no cursor, closed cursor or
                // no rows), and -1 means the query threw; both lead to the no-questions dialog.
                int count = 0;
                try {
                    if (!isCancelled()) {

                        if (isAdded()) {
                            // Queries level "E" through the static DatabaseHelper.dataHelper.
                            cursor = DatabaseHelper.dataHelper.getInterviewQuestions("E");

                            if (cursor != null) {
                                if (!cursor.isClosed() && cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    count = cursor.getCount();
                                }
                            }
                            Log.d("expertc_app", "Interview Expert Count : " + count);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    count = -1;
                }
                return count;
            }

            @Override
            protected void onPostExecute(Integer quests) {
                try {
                    // isAdded guards getActivity and the views, which are gone once the fragment
                    // is detached.
                    if (!isCancelled() && isAdded()) {

                        if (quests <= 0) {
                            if (cursor != null)
                                cursor.close();
                            DialogHelper.showNoQuestionsDialog(getActivity());
                            return;
                        }

                        readCursor();

                        // Closed only after readCursor has copied every row, since the list
                        // does not keep the cursor.
                        cursor.close();

                        // The adapter is built only after readCursor has filled the list, and it
                        // uses that same list object.
                        questionAdapter = new QuestionAdapter(getActivity(), questions);
                        questionList.setAdapter(questionAdapter);
                        questionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                        // Attached last because afterTextChanged calls questionAdapter.filter,
                        // which must already exist.
                        addSearchWatcher();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A cancelled task skips onPostExecute, so the cursor it opened is closed here.
            @Override
            protected void onCancelled() {
                if (cursor != null)
                    cursor.close();
            }
        };
        loadTask.execute();
    }


    /**
     * On each change the whole text is lowercased in the default locale and passed to the
     * adapter's filter; QuestionAdapter decides what matches.
     */
    public void addSearchWatcher() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                questionAdapter.filter(text);
            }
        });
    }


    /**
     * Fails fast with a RuntimeException when the host does not implement the interface.
     */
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

    @Override
    public void onStop() {
        super.onStop();

        // Stops a load still in flight so onPostExecute does not touch views of a fragment that
        // has gone. The same check runs in onDestroy() below.
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
                loadTask = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the background query; the reference is cleared only when this
        // call did the cancelling.
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
                loadTask = null;
            }
        }
    }
}
