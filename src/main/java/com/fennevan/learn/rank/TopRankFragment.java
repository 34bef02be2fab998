package com.fennevan.learn.rank;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.a.i;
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

public class TopRankFragment extends i
{
    public UserSession userSession;
    public ListView topList = null;
    public ServerTask statsStore = null;
    public RankUsersAdapter adapter = null;
    public ProgressBar progressBar = null;

    public interface Listener {
    }

    @Override
    public void a(Bundle savedInstanceState)
    {
        super.a(savedInstanceState);
        userSession = UserSession.getInstance();
        statsStore = new ServerTask(l(), k());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

        loadTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                ((WorldRankActivity)k()).registerTopTask(this);
            }

            protected String doInBackground(Void... params) {
                String result = "Error:Not added";

                try {
                    if(isCancelled() || !q())
                        return result;

                    result = statsStore.fetchUsers(l(), "top20");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = "Error:" + ex.getMessage();
                }

                return result;
            }

            protected void onPostExecute(String result) {
                try {
                    if(isCancelled() || !q())
                        return;

                    hideProgress();

                    if (result.subSequence(0, 6).equals("Error:")) {
                        DialogHelper.showErrorDialog(l(),
                                "Sorry, unable to retrieve your rank details due to some issues<br /><br />" +
                                        "Please make sure Internet is available or logout and login and retry again<br /><br />",
                                "Error in fetching Ranks");
                    } else {
                        statsStore.handleUsersResult(result, "top20");

                        Log.d("fennevan_expertc", "Rank Top 20 : Update data done");
                        adapter = new RankUsersAdapter(l(), userSession.courses, "BEG");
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
    public void a(Context context) {
        super.a(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void d() {
        super.d();
        listener = null;
    }

    @Override
    public void e() {
        if(userSession != null && userSession.isProfileComplete) {
            showProgress();
            loadTopRank();
        }
        super.e();
    }

    @Override
    public void f() {
        super.f();
        if (loadTask != null && !loadTask.isCancelled()) {
            System.out.println("Top20 stopped");
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void x() {
        super.x();
        if (loadTask != null && !loadTask.isCancelled()) {
            System.out.println("Top20 Destroy");
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
