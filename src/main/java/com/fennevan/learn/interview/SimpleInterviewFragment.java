/*
 * Shows the simple-level interview questions in a searchable list. onCreateView starts a
 * background task that asks the database helper for questions with the "S" argument and stores the
 * result in the shared cursor field. Back on the main thread, the task turns the rows into
 * Question objects with readCursor, closes the cursor, attaches a QuestionAdapter, and only then
 * wires the search box to the adapter's filter. An empty or failed load shows a no-questions
 * dialog instead, and onStop and onDestroy cancel a load still pending.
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

public class SimpleInterviewFragment extends Fragment {

    private InterviewListener listener;

    public EditText searchEdit;
    public ListView listView;

    public QuestionAdapter adapter;
    public ArrayList<Question> questions;
    public DatabaseHelper database;
    /**
     * Written on the background thread, then read and closed on the main thread in onPostExecute
     * or onCancelled.
     */
    public Cursor cursor;

    /**
     * Kept so onStop and onDestroy can cancel it; null before the first load and after
     * cancellation.
     */
    public AsyncTask<Void, Void, Integer> loadTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // Kept as a field, but the load itself goes through DatabaseHelper.dataHelper.
        database = DatabaseHelper.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_interview_simple, container, false);

        listView = (ListView) root.findViewById(R.id.expListViewSimple);
        searchEdit = (EditText) root.findViewById(R.id.editQuestionList);
        // Tapping the right-hand drawable empties the box; once setupSearch has run, that empty
        // text makes filter show every question again.
        searchEdit.setOnTouchListener(new DrawableTouchListener.RightTouchListener(searchEdit) {
            @Override
            public boolean onDrawableClicked() {
                searchEdit.setText(null);
                return true;
            }
        });

        // Runs only after listView and searchEdit are found, because onPostExecute writes to both.
        loadQuestions();
        return root;
    }

    /**
     * Expects the cursor that loadQuestions filled. Reads id, text, answer and level from
     * columns 0 to 3 of every row.
     */
    public void readCursor() {
        Log.d("acmeworks_expertc", "Interview Simple started");
        // A fresh list on each call, so rows are never appended to an earlier result.
        questions = new ArrayList<Question>();
        cursor.moveToFirst();
        // Steps getCount times with moveToNext, which relies on moveToFirst above; a cursor of 3
        // rows yields 3 questions in cursor order.
        for (int j = 0; j < cursor.getCount(); j++) {
            Question question = new Question(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            questions.add(question);
            cursor.moveToNext();
        }
        Log.d("acmeworks_expertc", "Interview Simple Count : " + questions.size());
    }

    // Loads the simple interview questions in the background, then fills the list
    void loadQuestions() {
        Log.d("acmeworks_expertc", "Interview Simple Started");
        loadTask = new AsyncTask<Void, Void, Integer>() {
            protected Integer doInBackground(Void... params) {
                // The count doubles as a status: 0 when cancelled or detached, or when the cursor
                // is null, closed or empty; -1 on any exception; otherwise the row count.
                int count = -1;
                try {
                    if (isCancelled() || !isAdded()) {
                        count = 0;
                    } else {
                        cursor = DatabaseHelper.dataHelper.getInterviewQuestions("S");
                        count = 0;
                        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            count = cursor.getCount();
                        }
                        Log.d("acmeworks_expertc", "Interview Simple Count : " + count);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    count = -1;
                }
                return count;
            }

            protected void onPreExecute() {
            }

            protected void onPostExecute(Integer result) {
                try {
                    // A result arriving after cancellation or detachment is dropped, since
                    // getActivity would then be null.
                    if (isCancelled() || !isAdded()) {
                    } else {
                        // Both 0 and -1 end here: any cursor is closed and the user sees a dialog
                        // instead of an empty list.
                        if (result <= 0) {
                            if (cursor != null)
                                cursor.close();
                            DialogHelper.showNoQuestionsDialog(getActivity());
                        } else {
                            // readCursor must run before close because it reads the rows; the list
                            // it builds becomes the adapter's displayed list.
                            readCursor();
                            cursor.close();
                            adapter = new QuestionAdapter(getActivity(), questions);
                            listView.setAdapter(adapter);
                            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            // Search is hooked up only now because the watcher calls
                            // adapter.filter, and adapter is null until this point.
                            setupSearch();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A cancelled task skips onPostExecute, so the cursor it opened is closed here.
            protected void onCancelled() {
                if (cursor != null)
                    cursor.close();
            }
        };
        loadTask.execute();
    }

    public void setupSearch() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercased with the default locale here and again inside filter, so matching
                // ignores case.
                String searchedText = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(searchedText);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching fails with a RuntimeException unless the host implements InterviewListener;
        // the reference is cleared again in onDetach.
        if (!(context instanceof InterviewListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        listener = (InterviewListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending load so its result is not applied. Nulling the field makes a repeat
        // call here or in onDestroy() do nothing.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Same guard as onStop; a task already cancelled there left the field null, so this step
        // then does nothing.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public interface InterviewListener {
    }
}
