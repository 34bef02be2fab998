package com.fennevan.learn.exercise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

import java.util.ArrayList;

/**
 * Lists the exercise tasks for the chapter named in ChapterStore. Rows are read on a background
 * thread and shown once loading ends. The host context must implement ExerciseTasksListener.
 */
public class ExerciseTasksFragment extends Fragment {

    /**
     * Kept so onStop() can cancel a load still in flight. It is null before the first load and after
     * cancelling.
     */
    public AsyncTask<Void,Void,Integer>  loadTask=null;
    public ProgressDialog progressDialog;

    public UserSession session;

    public ChapterStore  content;
    public DatabaseHelper database;
    /**
     * Written by the background load and closed in onPostExecute right after populateTasks reads
     * it, so it is only usable in between.
     */
    public Cursor cursor;

    /**
     * taskTexts and taskAnswers are parallel lists: entry n of each comes from the same cursor row,
     * and the adapter takes both.
     */
    public ArrayList<String> taskTexts;
    public ArrayList<String> taskAnswers;
    public ExerciseTaskAdapter adapter;


    public TextView exerciseText;

    public ListView listView;

    private ExerciseTasksListener listener;

    public ExerciseTasksFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        session = UserSession.getInstance();
        content = ChapterStore.getInstance();
        database = DatabaseHelper.getInstance(getContext());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_exercise_tasks, container, false);

        exerciseText = (TextView) view.findViewById(R.id.txtExerciseText);

        // Shown before the load starts so it covers the whole fetch. It is dismissed in
        // onPostExecute, or in onStop() if the fragment goes away first.
        showProgressDialog();
        getActivity().setTitle(Html.fromHtml("<small> Exercise : "+ content.chapterName +"</small>"));


        listView = (ListView) view.findViewById(R.id.listViewExerciseTasks);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

            }

        });

        loadTasks();
        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a RuntimeException when the host does not implement the
        // listener interface.
        if (context instanceof ExerciseTasksListener) {
            listener = (ExerciseTasksListener) context;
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

    public void showProgressDialog(){
        Activity activity = getActivity();
        // A dialog cannot be shown on an activity that is finishing or destroyed. In that case
        // nothing is created and progressDialog keeps its previous value.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Fetching chapter contents......");
        progressDialog.show();

    }

    public void hideProgressDialog(){
        // Does nothing when no dialog was created or it is already hidden. That lets both
        // onPostExecute and onStop() call this.
        if(progressDialog!=null  &&  progressDialog.isShowing() ){
            progressDialog.dismiss();
            progressDialog=null;
        }

    }


    /**
     * Precondition: cursor is open. Adds one entry per row to both
     * lists, so 4 rows give 4 entries in each list.
     */
    public void populateTasks()
    {
        taskTexts = new ArrayList<String>();
        taskAnswers = new ArrayList<String>();

        // On an empty cursor this returns false, and the loop runs zero times because getCount()
        // is 0.
        cursor.moveToFirst();

        for(int i=0;i< cursor.getCount();i++)
        {
            taskTexts.add(cursor.getString(2));
            taskAnswers.add(cursor.getString(3));
            cursor.moveToNext();
        }


        Log.d("codebooks_expertc","Exercise Task Fragment : Update content : size : "+ taskTexts.size());

    }



    public void showNoTasksDialog()
    {
        final View content;
        final View custom_title;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        content = inflater.inflate(R.layout.custom_dialog_content, null);
        custom_title = inflater.inflate(R.layout.custom_dialog_title, null);

        String dialog_title, dialog_text;

        dialog_title = "No Exercise tasks found";
        dialog_text = "Sorry, somehow this chapter does not contain any Exercise tasks\n\nPlease notify Codebooks Support with this problem";


        DialogHelper.fillResultDialog(content, custom_title, dialog_text, dialog_title, null, null,
                R.drawable.ic_error, "error", false, "", "");

        final AlertDialog.Builder  builder;


        // No dialog is built for a finishing or destroyed activity. The views inflated above are
        // simply dropped.
        if (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed() ) {
            return;
        }


        builder =  new AlertDialog.Builder(getContext());

        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setCustomTitle(custom_title)
                .setView(content)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Closes the hosting activity, since the screen has nothing to show
                        // without tasks.
                        getActivity().finish();


                    }

                }).show();

    }



    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops onPostExecute from running (AsyncTask calls onCancelled instead, which
        // only closes the cursor), so the list is not touched after this point.
        hideProgressDialog();
        if(loadTask!=null &&   !loadTask.isCancelled() ) {
            loadTask.cancel(true);
            loadTask =null;
        }
    }


    void loadTasks()
    {

        Log.d("codebooks_expertc","Exercise Task Fragment : Update data started");

        loadTask =  new AsyncTask<Void,Void,Integer>() {


            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Integer doInBackground(Void... params) {

                // Runs off the main thread. The cursor field set here is read in onPostExecute on
                // the main thread.
                ExerciseTasksFragment.this.cursor = DatabaseHelper.dataHelper.getExercisesByCategory(ExerciseTasksFragment.this.content.chapterId);
                ExerciseTasksFragment.this.cursor.moveToFirst();
                Log.d("codebooks_expertc","Exercise Task Fragment : Got records for chapter id : "+ExerciseTasksFragment.this.content.chapterId+", count  : "+ ExerciseTasksFragment.this.cursor.getCount());
                return cursor.getCount() ;

            }

            @Override
            protected void onPostExecute(Integer result) {

                // An empty result shows a dialog whose Ok button finishes the activity. The code
                // below still runs and sets an adapter with empty lists.
                if(ExerciseTasksFragment.this.cursor.getCount() ==0)
                {
                    showNoTasksDialog();
                }

                populateTasks();

                // Closed only after populateTasks has copied every row it needs into the lists.
                ExerciseTasksFragment.this.cursor.close();
                hideProgressDialog();
                adapter = new ExerciseTaskAdapter(getActivity(), taskTexts, taskAnswers);
                listView.setAdapter(adapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            }

            // A cancelled task skips onPostExecute, so the cursor it opened is closed here.
            @Override
            protected void onCancelled() {
                if (ExerciseTasksFragment.this.cursor != null)
                    ExerciseTasksFragment.this.cursor.close();
            }

        };

        loadTask.execute();


    }

    public interface ExerciseTasksListener {
    }

}
