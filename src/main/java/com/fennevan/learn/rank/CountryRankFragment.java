/*
 * Shows the per-country ranking as a list on one page of the rank screen. When the fragment starts
 * and the shared UserSession marks the profile complete, it shows a spinner and runs an AsyncTask.
 * The task asks ServerTask for "country" data off the main thread, passes the reply back to
 * ServerTask's handleUsersResult, and binds userSession.scoreRecords to the ListView through a
 * CountryRankAdapter. onStop and onDestroy cancel that task and clear the field, so each start
 * issues a fresh request. The host activity must implement Listener and be a WorldRankActivity,
 * which is handed each task as it begins.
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

public class CountryRankFragment extends Fragment
{
    public UserSession userSession;
    public ListView countryList = null;
    /**
     * Built in onCreate, before any load can run, and used both for the fetch and for
     * handleUsersResult on its reply.
     */
    public ServerTask statsStore = null;
    public CountryRankAdapter adapter = null;
    public ProgressBar progressBar = null;

    public interface Listener {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        userSession = UserSession.getInstance();
        // getActivity() and getContext() are available here because onAttach has already run by
        // the time onCreate is called.
        statsStore = new ServerTask(getActivity(), getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_country, container, false);
        countryList = (ListView) view.findViewById(R.id.listViewTopCountries);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarCountry);
        return view;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    void loadCountryRank()
    {
        Log.d("fennevan_expertc", "Rank Country : Update data started");

        // Kept in the field so that onStop and onDestroy can cancel it; a new task is made on
        // every call because an AsyncTask instance can be executed only once.
        loadTask = new AsyncTask<Void, Void, String>()
        {
            // Runs on the main thread before the fetch; the cast throws ClassCastException, which
            // nothing here catches, if the host is not a WorldRankActivity.
            @Override
            protected void onPreExecute() {
                ((WorldRankActivity)getActivity()).setCountryTask(this);
            }

            protected String doInBackground(Void... params)
            {
                // Starts with the "Error:" prefix, so a path that never receives a server reply is
                // treated as a failure in onPostExecute.
                String result = "Error:";

                try {
                    result = statsStore.fetchUsers(getActivity(), "country");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The exception becomes a string with the "Error:" prefix, so the failure
                    // reaches the main thread as data instead of being thrown from the background
                    // thread.
                    result = "Error:" + ex.getMessage();
                }

                return result;
            }

            protected void onPostExecute(String result) {
                try {
                    // The spinner is hidden before the cancel and attachment check, so it
                    // disappears even when the result is then discarded.
                    hideProgress();
                    if (isCancelled() || !isAdded())
                        return;

                    // Only the first six characters are tested. A null reply, or one shorter than
                    // six characters, throws here and lands in the catch below, which only prints
                    // it, so neither the dialog nor the list appears.
                    if (result.subSequence(0, 6).equals("Error:")) {
                        DialogHelper.showErrorDialog(getActivity(),
                                "Sorry, unable to retrieve your rank details due to some issues<br /><br />" +
                                        "Please make sure Internet is available or logout and login and retry again<br /><br />",
                                "Error in fetching country stats");
                    } else {
                        statsStore.handleUsersResult(result, "country");

                        Log.d("fennevan_expertc", "Rank Country : Update data done ");
                        // The adapter wraps userSession.scoreRecords as it stands after
                        // handleUsersResult, not the raw reply string.
                        adapter = new CountryRankAdapter(getActivity(), userSession.scoreRecords);
                        countryList.setAdapter(adapter);
                        countryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        };

        loadTask.execute();
    }

    public AsyncTask<Void, Void, String> loadTask = null;

    private Listener listener;
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Attaching to a host that does not implement Listener fails at once with a
        // RuntimeException.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (userSession != null && userSession.isProfileComplete) {
            showProgress();
            loadCountryRank();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) may also interrupt the background fetch; clearing the field means onDestroy
        // finds no task to cancel again after a normal stop.
        if (loadTask != null && !loadTask.isCancelled()) {
            System.out.println("Country stopped");
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (loadTask != null && !loadTask.isCancelled()) {
            System.out.println("Country stopped");
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
