/*
 * Shows the signed-in user's world rank, country rank and rank points on one page of the rank
 * screen. On start, if the shared UserSession marks the profile complete, it shows a spinner and
 * runs an AsyncTask. The task fetches "user" data through a new ServerTask, hands the reply back
 * to ServerTask, then copies worldRank, countryRank and rankPoints from the session into three
 * TextViews. onStop and onDestroy cancel the task and clear the field. The host must implement
 * Listener, and it is handed each task when it is a WorldRankActivity.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.database.ServerTask;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

public class UserRankFragment extends Fragment
{
    public UserSession userSession;
    public ServerTask statsStore = null;
    public ProgressBar progressBar = null;

    public TextView rankView = null;
    public TextView countryRankView = null;
    public TextView pointsView = null;

    public interface Listener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
        userSession = UserSession.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_user, container, false);
        rankView = (TextView) view.findViewById(R.id.txtUserRank);
        countryRankView = (TextView) view.findViewById(R.id.txtUserCountryRank);
        pointsView = (TextView) view.findViewById(R.id.txtUserPoints);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarUser);
        return view;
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

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showUserStats()
    {
        // Reads the values straight from UserSession, so the view shows whatever handleUsersResult
        // left there; String.valueOf turns each value into text.
        rankView.setText(String.valueOf(userSession.worldRank));
        countryRankView.setText(String.valueOf(userSession.countryRank));
        pointsView.setText(String.valueOf(userSession.rankPoints));
    }

    public AsyncTask<Void, Void, String> loadTask = null;

    void loadUserRank()
    {
        // A new ServerTask is built on each load, so each fetch uses the activity the fragment is
        // attached to at that moment.
        statsStore = new ServerTask(getActivity(), getContext());
        Log.d("fennevan_expertc", "Rank User Update data started");

        loadTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                // The cast to WorldRankActivity is wrapped, so with a different host the exception
                // is only printed and the load still runs.
                try {
                    ((WorldRankActivity) getActivity()).setUserTask(this);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            protected String doInBackground(Void... params) {
                // The "Success:" default is returned only when the task is cancelled or detached
                // before fetching. It lacks the "Error:" prefix, so it would reach
                // handleUsersResult if the check in onPostExecute did not return first.
                String result = "Success:";

                try {
                    if(isCancelled() || !isAdded()) { return result; } // Hold the update
                    result = statsStore.fetchUsers(getActivity(), "user");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = "Error:" + ex.getMessage();
                }

                return result;
            }

            protected void onPostExecute(String result) {
                try {
                    // Returns before touching any view, so a discarded result leaves the spinner
                    // as it was.
                    if(isCancelled() || !isAdded()) { return ; } // Hold the update

                    // A null reply, or one shorter than six characters, throws in subSequence and
                    // the catch only prints it. Because hideProgress sits inside both branches,
                    // the spinner then stays visible.
                    if (result.subSequence(0, 6).equals("Error:")) {
                        DialogHelper.showErrorDialog(getActivity(),
                                "Sorry, unable to retrieve your rank details due to some issues<br /><br />" +
                                        "Please make sure Internet is available or logout and login and retry again<br /><br />",
                                "Error in fetching rank details");
                        // This call covers the error path only; the success path hides the spinner
                        // after the stats are shown.
                        hideProgress();
                    } else {
                        statsStore.handleUsersResult(result, "user");

                        Log.d("fennevan_expertc", "Rank User Update data Done");
                        showUserStats();
                        hideProgress();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        loadTask.execute();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs after super.onStart(). When the profile is incomplete, no load starts and the
        // spinner and fields keep their layout values.
        if(userSession != null && userSession.isProfileComplete) {
            showProgress();
            loadUserRank();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (loadTask != null && !loadTask.isCancelled())
        {
            System.out.println("RankUser stopped");
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unlike onStop, there is no isCancelled check here: any task still referenced is
        // cancelled, and a second cancel on the same task just returns false.
        if (loadTask != null)
        {
            System.out.println("Rank user destroy ");
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
