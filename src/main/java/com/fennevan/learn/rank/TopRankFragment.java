/*
 * Shows the top-20 ranking list on one page of the rank screen. On start, if the shared
 * UserSession marks the profile complete, it shows a spinner and runs an AsyncTask. The task asks
 * ServerTask for "top20" data off the main thread, passes the reply back to ServerTask, and binds
 * userSession.topUsers to the ListView through a RankUsersAdapter. onStop and onDestroy cancel the
 * running task and clear the field. The host must implement Listener and be a WorldRankActivity.
 */
package com.fennevan.learn.rank;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.database.ServerTask;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

public class TopRankFragment extends Fragment
{
    public UserSession userSession;
    public ListView topList = null;
    public ServerTask statsStore = null;
    public RankUsersAdapter adapter = null;
    public ProgressBar progressBar = null;

    public interface Listener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        userSession = UserSession.getInstance();
        // Created once per fragment instance in onCreate, after onAttach has supplied the
        // activity.
        statsStore = new ServerTask(getActivity(), getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_top, container, false);
        topList = (ListView) view.findViewById(R.id.listViewTopRank);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarTop);
        return view;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public AsyncTask<Void, Void, String> loadTask = null;

    void loadTopRank()
    {
        Log.d("fennevan_expertc", "Rank Top 20 : Update data started");

        // A fresh task is built on every call and kept in loadTask so the lifecycle methods can
        // cancel it, since an AsyncTask instance runs only once.
        loadTask = new AsyncTask<Void, Void, String>() {
            // Registers the task with the host through getContext() cast to WorldRankActivity; a
            // host of any other type throws ClassCastException here.
            @Override
            protected void onPreExecute() {
                ((WorldRankActivity)getContext()).setTop20Task(this);
            }

            protected String doInBackground(Void... params) {
                // This default keeps the "Error:" prefix but is returned only when the task is
                // already cancelled or detached, a case the same check in onPostExecute normally
                // drops.
                String result = "Error:Not added";

                try {
                    // Checked before the network call, so a task that was cancelled or detached
                    // before reaching the background thread does no fetch.
                    if(isCancelled() || !isAdded())
                        return result;

                    result = statsStore.fetchUsers(getActivity(), "top20");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = "Error:" + ex.getMessage();
                }

                return result;
            }

            protected void onPostExecute(String result) {
                try {
                    // This check comes before hideProgress, so a discarded result leaves the
                    // spinner untouched.
                    if(isCancelled() || !isAdded())
                        return;

                    hideProgress();

                    // A null reply, or one shorter than six characters, throws here. The catch
                    // below only prints it, so the spinner is already hidden but neither a list
                    // nor a dialog appears.
                    if (result.subSequence(0, 6).equals("Error:")) {
                        DialogHelper.showErrorDialog(getActivity(),
                                "Sorry, unable to retrieve your rank details due to some issues<br /><br />" +
                                        "Please make sure Internet is available or logout and login and retry again<br /><br />",
                                "Error in fetching Ranks");
                    } else {
                        statsStore.handleUsersResult(result, "top20");

                        Log.d("fennevan_expertc", "Rank Top 20 : Update data done");
                        // Binds the list the session holds after handleUsersResult, not the raw
                        // reply.
                        adapter = new RankUsersAdapter(getActivity(), userSession.topUsers, "BEG");
                        topList.setAdapter(adapter);
                        topList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        loadTask.execute();
    }

    private Listener listener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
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
    public void onStart() {
        // The load starts before super.onStart() and runs on every start while the profile is
        // complete, so returning to the page fetches the list again.
        if(userSession != null && userSession.isProfileComplete) {
            showProgress();
            loadTopRank();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) may interrupt the fetch; clearing the field means onDestroy finds nothing
        // to cancel after a normal stop.
        if (loadTask != null && !loadTask.isCancelled()) {
            System.out.println("Top20 stopped");
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null && !loadTask.isCancelled()) {
            System.out.println("Top20 Destroy");
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
