/*
 * Shows the basic-category chapters as a list and opens a chapter screen when one is tapped.
 * onCreateView resets the shared ChapterStore, shows a progress bar and starts an AsyncTask that
 * fills the store's basic list off the main thread. When the task finishes with a positive count,
 * the list gets a ChapterListAdapter and the progress bar is hidden. A tap decodes the row's view
 * id back into a level id, finds the matching LevelInfo in the store and starts
 * LearnChapterActivity with its details. onStop and onDestroy cancel the load if it is still
 * running.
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

public class LearnBasicFragment extends Fragment {

    public ChapterStore store;
    public ChapterListAdapter adapter;
    public DatabaseHelper chapterDb;
    public ProgressBar progressBar;
    public ListView listView;
    public AsyncTask<Void, Void, Integer> loadTask = null;

    private ContentListener listener;

    public LearnBasicFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater onInflater, ViewGroup onContainer,
                  Bundle onSavedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = onInflater.inflate(R.layout.fragment_content_basic, onContainer, false);
        store = ChapterStore.getInstance();
        progressBar = (ProgressBar) v.findViewById(R.id.progressBarContentBasic);
        chapterDb = DatabaseHelper.getInstance(getContext());
        progressBar.setVisibility(View.VISIBLE);
        // Clears leftover per-screen state, such as the last opened chapter; the loaded chapter
        // lists are kept.
        store.reset();
        listView = (ListView) v.findViewById(R.id.listViewContentBasic);
        // The listener passes on the row view, because the id and tag that the adapter set on it
        // carry the chapter's identity.
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        onChapterClick(itemView);
                    }
                }
        );
        // The load starts last, after listView and progressBar are assigned, because onPostExecute
        // uses both.
        loadChapters();
        return v;
    }

    void loadChapters() {
        Log.d("demoapps_expertc", "Learn Basic Async Thread started");
        // The background step returns the chapter count. It returns 0 when cancelled or when isAdded()
        // is false, and -1 when loading threw.
        loadTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    if (!isCancelled()) {
                        // isAdded() stops the load for a fragment that is no longer attached to
                        // its activity.
                        if (isAdded()) {
                            store.loadChapters(chapterDb, "BAS");
                            int len = 0;
                            // basicChapters is null when no load has succeeded yet, and the count
                            // is then 0.
                            if (store.basicChapters != null)
                                len = store.basicChapters.size();
                            Log.d("demoapps_expertc", "Learn Basic : Chapter Count : " + len);
                            return len;
                        }
                    }
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer num) {
                Log.d("demoapps_expertc", "Learn Basic : Post execute called : " + num);
                try {
                    if (!isCancelled()) {
                        if (isAdded()) {
                            if (store.basicChapters != null) {
                                // With a result of 0 or -1, no adapter is set and the progress bar
                                // stays visible.
                                if (num > 0) {
                                    // The adapter keeps a reference to the store's own list, not a
                                    // copy of it.
                                    adapter = new ChapterListAdapter(getContext(), store.basicChapters, "BAS");
                                    listView.setAdapter(adapter);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // Single choice mode lets the list mark the tapped row as
                                    // checked.
                                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                } else {
                                    System.out.println("sortedLearnCatBas IS 0");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        loadTask.execute();
    }

    public void onChapterClick(View v) {
        System.out.println("CLICK ID : " + v.getId());
        // Basic chapter items carry ids from 400001, advanced ones from 500001
        if ((v.getId() >= 400001) && (v.getId() < 500001)) {
            // Subtracting the base undoes the adapter's encoding: view id 400004 gives level id 3.
            int chNum = v.getId() - 400001;
            // The tag is the one-based display index that the adapter stored; it is passed on as
            // chapterDisplayIndex.
            int chIndex = (Integer) v.getTag();
            Log.d("demoapps_expertc", "Learn Basic : Click Learn : view id " + v.getId() + ", chapter num : " + chNum + " disp index : " + chIndex);
            final LevelInfo chInfo = findChapter(chNum);
            if (chInfo == null) {
                Log.e("demoapps_expertc", "Learn Basic : Learn :  Error in getting object for chapter num " + chNum + ",id : " + v.getId());
                return;
            }

            launchChapter(chInfo, chIndex);
        }


    }

    public LevelInfo findChapter(int chNum) {
        LevelInfo ch = null;
        // Searches the list in order by level id and returns null when no chapter matches, a case
        // that onChapterClick logs and then ignores.
        for (int i = 0; i < store.basicChapters.size(); i++) {
            ch = store.basicChapters.get(i);
            if (ch.levelId == chNum) {
                return ch;
            }
        }
        return null;
    }

    /**
     * "chapterId" carries ch.catId and "chapterName" carries ch.catName; the receiving activity reads
     * these keys. The store is reset before leaving this screen.
     */
    public void openChapter(LevelInfo ch, int chIndex) {

        Intent i = new Intent(getContext(), LearnChapterActivity.class);

        Bundle data = new Bundle();
        data.putString("chapterId", ch.catId);
        data.putString("category", "BAS");
        data.putString("chapterName", ch.catName);
        data.putInt("chapterNum", ch.levelId);
        data.putInt("chapterDisplayIndex", chIndex);
        i.putExtras(data);
        store.reset();
        startActivity(i);
    }

    /**
     * Passes the chapter and its display index straight to openChapter.
     */
    public void launchChapter(final LevelInfo chInfo, final int chIndex) {
        openChapter(chInfo, chIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws unless the hosting activity implements ContentListener, so this fragment can
        // attach only to such an activity.
        if (context instanceof ContentListener) {
            listener = (ContentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding on to the activity after it
        // detaches.
        listener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                // cancel(true) may interrupt the background thread, and AsyncTask then calls
                // onCancelled instead of onPostExecute, so a stopped fragment does not fill its
                // list. Setting loadTask to null makes the same block in onDestroy skip.
                loadTask.cancel(true);
                loadTask = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same cancellation as in onStop(), so whichever of the two runs first stops the load.
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
                loadTask = null;
            }
        }
    }

    public interface ContentListener {
    }

}
