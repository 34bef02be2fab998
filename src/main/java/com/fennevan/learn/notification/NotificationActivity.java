/*
 * Shows the user's active notifications from the local database, and either opens the screen a
 * notification names or dismisses it. Each onStart runs refreshNotifications. Its background task
 * asks ServerTask for notifications only while the shared UserSession flag notificationsFetched is
 * false. Back on the UI thread, the items in loginManager.notifications are written to the
 * database, the flag is set, and showNotifications rebuilds the list from the database through
 * NotificationAdapter. The adapter calls onItemClicked for row taps and dismissals, and onStop and
 * onDestroy cancel a fetch that is still running.
 */
package com.fennevan.learn.notification;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.database.ServerTask;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.content.LearnActivity;
import com.fennevan.learn.faq_about.FaqAboutActivity;
import com.fennevan.learn.feedback.FeedbackActivity;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.purchase.PurchaseUpgradeActivity;
import com.fennevan.learn.rank.WorldRankActivity;
import com.fennevan.learn.skillcheck.TestsLevelsActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists stored notifications and lets the user open the screen a notification names or dismiss it.
 * Rows are kept in the local database, and the server is queried only while
 * loginManager.notificationsFetched is false.
 */
public class NotificationActivity extends AppCompatActivity
{

    /**
     * Shared session singleton. Its notificationsFetched flag and notifications list are read and
     * written here and outlive this activity instance.
     */
    public UserSession loginManager;
    public DatabaseHelper database;
    public ServerTask notificationFetcher;

    /**
     * Built by loadNotifications with one map per cursor row, keyed by "notifyId", "title",
     * "message", "dateTime" and "activityName". The adapter stores this same list, so its
     * removeItem and clearItems change it too.
     */
    public ArrayList<HashMap<String, String>> notifications;
    public ListView listView;
    public ImageView refreshImage;
    public ProgressBar progressBar;
    public TextView dismissAllText;
    public Cursor cursor;
    public NotificationAdapter adapter;
    /**
     * Task started by refreshNotifications. It is null before the first run and after onStop or
     * onDestroy cancels it.
     */
    public AsyncTask<Void, Void, String> fetchTask = null;


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small> " + this.getString(R.string.activity_notification_title) + "</small>"));
        loginManager = UserSession.getInstance();
        database = DatabaseHelper.getInstance(NotificationActivity.this);
        notificationFetcher = new ServerTask(NotificationActivity.this, NotificationActivity.this);
        getIntent().getExtras();
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        refreshImage = (ImageView)findViewById(R.id.imgRefresh);
        dismissAllText = (TextView)findViewById(R.id.txtDismissAll);
        refreshImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Clearing the flag makes the next fetch query the server again. The list and
                // adapter are dropped before the reload so stale rows are not shown during the
                // fetch.
                loginManager.notificationsFetched = false;
                notifications = null;
                listView.setAdapter(null);
                refreshNotifications();
            }
        });
        // listView is assigned after the refresh listener is registered. The listener only reads
        // it when clicked, by which time onCreate has finished.
        listView = (ListView) findViewById(R.id.listNotificaton);
        dismissAllText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Marks every notification dismissed in the database, then empties the adapter's
                // list on the UI thread. If no adapter is set yet, only the database changes.
                final NotificationAdapter adapter = (NotificationAdapter)listView.getAdapter();
                database.userHelper.dismissAllNotifications();
                NotificationActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (adapter != null) {
                            adapter.clearItems();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // This check only logs. The screen still loads when the profile is incomplete or no email
        // is set.
        if(!loginManager.isProfileComplete || loginManager.email == null) {
            Log.d("acmeapps_expertc","Notification : Not Logged In");
        }
    }


    /**
     * Called from NotificationAdapter rows. With dismiss false, activityName picks the screen to
     * open: "faq" and "about" both open FaqAboutActivity, and a name matching no branch opens
     * nothing. With dismiss true, notifyId is dismissed in the database and the row at position is
     * removed from the shown list.
     */
    public void onItemClicked(String activityName, int notifyId, final int position, boolean dismiss)
    {
        final NotificationAdapter adapter = (NotificationAdapter)listView.getAdapter();
        Log.d("acmeapps_expertc", "Notification : Clicked  " + notifyId + ", type: " + activityName);
        if(!dismiss) {
            if (activityName.equals("faq")) {
                this.startActivity(new Intent(NotificationActivity.this, FaqAboutActivity.class));
            }
            else if (activityName.equals("purchase")) {
                this.startActivity(new Intent(NotificationActivity.this, PurchaseUpgradeActivity.class));
            }
            else if (activityName.equals("learn")) {
                this.startActivity(new Intent(NotificationActivity.this, LearnActivity.class));
            }
            else if (activityName.equals("skillcheck")) {
                this.startActivity(new Intent(NotificationActivity.this, TestsLevelsActivity.class));
            }
            else if (activityName.equals("about")) {
                this.startActivity(new Intent(NotificationActivity.this, FaqAboutActivity.class));
            }
            else if (activityName.equals("feedback")) {
                this.startActivity(new Intent(NotificationActivity.this, FeedbackActivity.class));
            }
            else if (activityName.equals("rank")) {
                this.startActivity(new Intent(NotificationActivity.this, WorldRankActivity.class));
            }
        }
        else {
            // The database is updated first, so the next loadNotifications leaves this row out
            // even if no adapter is set to update below.
            this.database.userHelper.dismissNotification(notifyId);
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (adapter != null) {
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Reads getActiveNotifications columns 0 to 5 as id, title, text, date-time and activity name,
     * plus a sixth value that is only logged. An empty cursor leaves an empty list. The cursor is
     * closed before returning.
     */
    public void loadNotifications()
    {
        notifications = new ArrayList<>();
        cursor = database.userHelper.getActiveNotifications();
        cursor.moveToFirst();
        for(int index=0; index< cursor.getCount(); index++) {
            int notifyId = cursor.getInt(0);
            String title = cursor.getString(1);
            String text = cursor.getString(2);
            String dateTime = cursor.getString(3);
            String activityName = cursor.getString(4);
            String performItem = cursor.getString(5);
            HashMap<String, String> notification = new HashMap<>();
            notification.put("notifyId", String.valueOf(notifyId));
            notification.put("title", title);
            notification.put("message", text);
            notification.put("dateTime", dateTime);
            notification.put("activityName", activityName);
            this.notifications.add(notification);
            Log.d("acmeapps_expertc", "Fetch Notification [" + notifyId + "] - " + title + "," + text + "," + dateTime + "," + activityName + "," + performItem);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Creates a new adapter each time, so the list always shows the database rows rather than the
     * items just fetched.
     */
    void showNotifications()
    {
        loadNotifications();
        this.adapter = new NotificationAdapter(this, notifications);
        listView.setAdapter(adapter);
    }


    void refreshNotifications()
    {
        // The progress bar is hidden again on each outcome handled in onPostExecute.
        progressBar.setVisibility(View.VISIBLE);
        fetchTask = new AsyncTask<Void,Void,String>() {
            @Override
            protected void onPreExecute() {
            }
            @Override
            protected String doInBackground(Void... params)
            {
                // Starts as "SUCCESS", so when the flag is already set, onPostExecute skips server
                // handling and just reloads from the database.
                String serverResult = "SUCCESS";
                try {
                    if (!isCancelled()) {
                        // Server is queried only while the notifications are not yet stored locally
                        if(!loginManager.notificationsFetched) {
                            serverResult = notificationFetcher.fetchNotifications();
                        }
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // The "Error:" prefix is the marker that onPostExecute tests with the first
                    // six characters.
                    serverResult = "Error:" + e.getMessage();
                }
                return serverResult;
            }
            @Override
            protected void onPostExecute(final String serverResult) {
                try {
                    if (!isCancelled()) {
                        // For example, "Error:timeout" yields "Error:" and shows the network
                        // dialog, while "SUCCESS" yields "SUCCES" and goes on to the handling
                        // branch.
                        if (serverResult.subSequence(0, 6).equals("Error:")) {
                            DialogHelper.showErrorDialog(NotificationActivity.this,
                                    "Sorry, unable to fetch notifications<br />Please make sure Network is available and try re-logging in <br /><br />", "Notification fetch error");
                            progressBar.setVisibility(View.GONE);
                        }
                        else {
                            if (!loginManager.notificationsFetched) {
                                // A negative return from handleNotificationsResult becomes the
                                // dialog text. It returns before the flag is set, so the next
                                // refresh asks the server again.
                                int result = notificationFetcher.handleNotificationsResult(serverResult);
                                if(result < 0) {
                                    DialogHelper.showErrorDialog(NotificationActivity.this, "" + result, "Notification fetch error");
                                    progressBar.setVisibility(View.GONE);
                                    return;
                                }
                                // Stores each item from loginManager.notifications in the
                                // database. Setting the flag afterwards stops later refreshes from
                                // querying the server until the refresh icon clears it.
                                for(int i=0; i < loginManager.notifications.size(); i++) {
                                    NotificationItem item = loginManager.notifications.get(i);
                                    database.userHelper.addNotification(item.notifyId, item.title, item.message, item.dateTime, item.activityName);
                                }
                                loginManager.notificationsFetched = true;
                            }
                            Log.d("acmeapps_expertc", "Fetched Notifications " + loginManager.notifications.size());
                            progressBar.setVisibility(View.GONE);
                            showNotifications();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        };
        fetchTask.execute();
    }

    @Override
    public void onStart() {
        // Refresh runs on every start, before super.onStart, so coming back to the screen reloads
        // the list.
        refreshNotifications();
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // cancel(true) may interrupt doInBackground. A cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so the views are not touched afterwards.
        if ((fetchTask != null) && (!fetchTask.isCancelled()))
        {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        // A fetch cut short here leaves notificationsFetched false, so onStart asks the server
        // again when the screen returns.
        if ((fetchTask != null) && (!fetchTask.isCancelled()))
        {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }




}
