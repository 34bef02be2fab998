/*
 * Shows the advanced chapters in a list. Each time its view is created it resets the shared
 * ChapterStore singleton, loads the "ADV" chapters from the DatabaseHelper singleton on a
 * background AsyncTask, and then, on the main thread, wraps state.advancedChapters in a
 * ChapterListAdapter and hides the progress bar. A tap on a row turns the row view's id back into
 * a levelId, finds the matching LevelInfo and starts LearnChapterActivity with the chapter's ids,
 * name and display index as extras. The host activity must implement FragmentInteractionListener
 * or attaching fails. Stopping or destroying the fragment cancels a load that is still pending.
 */
package com.fennevan.learn.content;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.skillcheck.LevelInfo;

/**
 * Fragment listing the chapters of the advanced category.
 */
public class AdvancedContentFragment extends Fragment {

    private FragmentInteractionListener listener;
    public DatabaseHelper database;
    /**
     * Process-wide store shared with LearnActivity and LearnChapterActivity; the chapters loaded
     * here stay in it after the fragment is gone.
     */
    public ChapterStore state;
    public ProgressBar progressBar;
    public ListView chapterList;
    public ChapterListAdapter adapter;

    /**
     * Assigned by startLoadTask and set back to null when onStop or onDestroy cancels it.
     */
    public AsyncTask<Void, Void, Integer> loadTask = null;

    public AdvancedContentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_content_advanced,container,false);
        state = ChapterStore.getInstance();
        // The store is reset and the category set on every view creation, before the load
        // starts.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarContentAdvanced);
        database = DatabaseHelper.getInstance(getContext());
        progressBar.setVisibility(View.VISIBLE);
        state.reset();
        state.category = "ADVANCED";
        // The load starts before chapterList is looked up below. onPostExecute is posted to the
        // main thread, so it only runs after this method has returned and chapterList has been
        // assigned.
        startLoadTask();
        chapterList = (ListView)view.findViewById(R.id.listViewContentAdvanced);
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onChapterClicked(v);
            }
        });
        return view;
    }

    void startLoadTask(){
        Log.d("examplecorp_expertc","Learn Advanced Async Thread started");
        loadTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {
            }
            @Override
            protected Integer doInBackground(Void... params) {
                int maxValue = 0;
                try{
                    // Runs off the main thread and skips the query once the task is cancelled or
                    // the fragment is detached, which returns 0.
                    if(!isCancelled() && isAdded()) {
                        state.loadChapters(database,"ADV");
                        // A null list counts as 0 chapters and any exception gives -1. The count
                        // is only logged: onPostExecute ignores its argument and reads
                        // state.advancedChapters directly.
                        maxValue = state.advancedChapters == null ? 0 : state.advancedChapters.size();
                        Log.d("examplecorp_expertc", "Learn Advanced : Chapter Count : " + maxValue);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    maxValue = -1;
                }

                return maxValue;

            }

            @Override
            protected void onPostExecute(Integer result) {
                Log.d("examplecorp_expertc", "Learn Advanced : Post execute called : " + result);
                try{
                    if(!isCancelled() && isAdded()) {
                       // A null list leaves the progress bar showing and sets no adapter.
                       if(state.advancedChapters != null) {
                           adapter = new ChapterListAdapter(getContext(), state.advancedChapters,"ADV");
                           chapterList.setAdapter(adapter);
                           progressBar.setVisibility(View.INVISIBLE);
                           chapterList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                       }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
        loadTask.execute();
    }


    public void onChapterClicked(View v)
    {
        // Row views carry ids from 500001 up to 600000, and the offset from 500001 is the
        // chapter's levelId, so id 500007 gives chapter 6. Clicks on views with other ids are
        // ignored. The tag must hold an Integer, which is unboxed as the index shown to the user.
        if(v.getId() >= 500001 && v.getId() < 600001) {
            int chapterNum =v.getId() - 500001;
            int chapterDisplayIndex = (int)v.getTag();
            Log.d("examplecorp_expertc","Learn Advanced : Click Learn : view id " + v.getId() + ", chapter num : " + chapterNum + " disp index : " + chapterDisplayIndex);
            LevelInfo chapDetails = findChapter(chapterNum);
            if(chapDetails == null) {
                Log.e("examplecorp_expertc", "Learn Advanced : Learn :  Error in getting object for chapter num " + chapterNum + ",id : " + v.getId());
                return;
            }
            openChapterFromList(chapDetails, chapterDisplayIndex);

        }
    }

    /**
     * Linear search by levelId over the loaded list. It returns the first match or null when
     * nothing matches, and it needs advancedChapters to be non-null.
     */
    public LevelInfo findChapter(int chapNum)
    {
        for(int i = 0; i < state.advancedChapters.size(); i++) {
            LevelInfo chapDetails = state.advancedChapters.get(i);
            if(chapDetails.levelId == chapNum)
                return chapDetails;
        }

        return null;
    }


    /**
     * The category is fixed to "ADV", the same code passed to loadChapters and to the adapter.
     * LearnChapterActivity copies these extras into ChapterStore.
     */
    public void openChapter(LevelInfo chapDetails, int displayIndex) {
        Intent intent = new Intent(getContext(), LearnChapterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chapterId", chapDetails.catId);
        bundle.putString("category", "ADV");
        bundle.putString("chapterName", chapDetails.catName);
        bundle.putInt("chapterNum", chapDetails.levelId);
        bundle.putInt("chapterDisplayIndex", displayIndex);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openChapterFromList(LevelInfo chapDetails, int displayIndex) {
        openChapter(chapDetails,displayIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the interface; the
        // interface declares no methods, so the listener is only held.
        if (context instanceof AdvancedContentFragment.FragmentInteractionListener) {
            listener = (AdvancedContentFragment.FragmentInteractionListener) context;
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
        // cancel(true) may interrupt doInBackground, and a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute. The isCancelled checks inside the task cover a cancel that
        // arrives mid-run.
        if ( loadTask != null && !loadTask.isCancelled()){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onStop may already have nulled the task, and in that case the null check makes this pass
        // do nothing.
        if ( loadTask != null && !loadTask.isCancelled()){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface FragmentInteractionListener {
    }
}
