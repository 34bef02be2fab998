/*
 * Collects a feedback message and category from a logged-in user and sends it to a server off the
 * main thread. The submit button runs validation in submitFeedback, which maps the spinner label
 * to a short code, shows a modal progress dialog and starts an AsyncTask. The task calls the
 * server client; back on the UI thread it turns the reply into a feedback ID and shows a result
 * dialog that closes the screen. The spinner choice, typed text, code and ID live in fields shared
 * by the UI callbacks and the background task. A back press asks before throwing away typed text,
 * and stopping or destroying the screen hides the progress dialog, with destruction also
 * cancelling the send.
 */
package com.fennevan.learn.feedback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.database.ServerTask;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.LoginActivityMain;
import com.fennevan.learn.login.UserSession;

public class FeedbackActivity extends AppCompatActivity {

    public Spinner categorySpinner;
    public EditText messageEdit;
    public Button submitButton;
    ArrayAdapter categoryAdapter;
    public TextView emailText;
    public ServerTask feedbackClient;
    public UserSession user;
    /**
     * Kept so onDestroy can cancel a send that is still running; each submit replaces it with a
     * new task.
     */
    public AsyncTask<Void, Void, String> sendTask = null;
    /**
     * Created by showProgress and cleared by hideProgress once it has actually been dismissed.
     */
    public ProgressDialog progressDialog;

    /**
     * Spinner index; 0 is the prompt entry, which submitFeedback rejects, so the screen starts in
     * the "nothing chosen" state.
     */
    public int selectedPosition = 0;
    public String selectedCategory = "";
    /**
     * Text read from the edit box at submit time; the background task sends this copy rather than
     * reading the view.
     */
    public String message = "";

    /**
     * Short code for the chosen category, set just before sending and read again to pick the
     * wording of the result dialog.
     */
    public String categoryCode = "";
    /**
     * Server-assigned ID of the sent message; it stays -1 until a reply is parsed, and any value
     * of 0 or below makes the result dialog report failure.
     */
    public int feedbackId = -1;

    /**
     * Maps a spinner label to its server code by exact string match, e.g. "Bug / Issue in Product"
     * gives "BUG"; the prompt entry or any other text returns null.
     */
    public String categoryCode(String category) {
        String catCode = null;

        if (category.equals("Feedback / Suggestion"))
            catCode = "FDBCK";
        else if (category.equals("Bug / Issue in Product"))
            catCode = "BUG";
        else if (category.equals("New Feature Request"))
            catCode = "NEWF";

        return catCode;
    }

    /**
     * Labels shown in the spinner, in order; index 0 is a prompt, and the other three must match
     * the strings in categoryCode word for word.
     */
    public String categories[] = {"Please select a Feedback Category", "Feedback / Suggestion", "Bug / Issue in Product", "New Feature Request"};

    /**
     * Binds the categories array to the spinner, using the custom layout for the closed item and
     * the platform layout for the drop-down rows.
     */
    void populateCategorySpinner() {

        System.out.println("UPDATE CATEGORY SPINNER");
        categoryAdapter = new ArrayAdapter<String>(this, R.layout.cat_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
    }

    /**
     * Runs the default back behaviour directly, because onBackPressed is overridden and calling it
     * here would reopen the confirmation.
     */
    public void exitScreen() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        confirmDiscardAndExit();
    }

    /**
     * Leaves at once when the message box is empty; otherwise it asks first, and only Yes leaves,
     * while No just closes the dialog and keeps the text.
     */
    public void confirmDiscardAndExit() {

        if (!messageEdit.getText().toString().equals("")) {
            LayoutInflater inflater = getLayoutInflater();
            View contentView = inflater.inflate(R.layout.custom_dialog_content, null);
            View titleView = inflater.inflate(R.layout.custom_dialog_title, null);
            DialogHelper.fillResultDialog(contentView, titleView,
                  "Are you sure you want to discard your feedback message and go back ?",
                  "Your message will be lost",
                  null, null, R.drawable.ic_error, "error", false, "", "");

            // A dialog cannot be shown for an activity that is finishing or destroyed because its
            // window is gone, so the prompt is skipped in that state.
            if (!isFinishing() && !isDestroyed()) {
                new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCustomTitle(titleView)
                    .setView(contentView)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            exitScreen();
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
            }
        } else {
            exitScreen();
        }
    }


    /**
     * Builds the closing dialog from feedbackId and categoryCode. An ID of 0 or below gives the
     * error text whatever the category; e.g. a parsed ID of 42 with code "NEWF" gives the
     * feature-request title and "Your Feature request ID is 42". Ok finishes the activity, so the
     * form is not reused after a send.
     */
    public void showResultDialog() {
        String resultTitle = "";
        String resultMsg = "";

        if (feedbackId <= 0) {
            resultTitle = "Error";
            resultMsg = "Sorry, there was some error in sending the message. " +
                    "Please try again later or " +
                    "send a mail directly to support@feedback.example";
        } else if (categoryCode.equals("FDBCK")) {
            resultTitle = "Your feedback is sent successfully";

            resultMsg = "We have received your feedback and will revert " +
                    "back to you soon through your email<br /><br />" +
                    "Your Feedback ID is " + feedbackId;
        } else if (categoryCode.equals("BUG")) {
            resultTitle = "Your BUG report is sent successfully";

            resultMsg = "We have received your BUG report and will revert " +
                    "back to you soon through your email<br /><br />" +
                    "Your Bug reporting ID is " + feedbackId;
        } else if (categoryCode.equals("NEWF")) {
            resultTitle = "Your New Feature enhancement request is sent successfully";

            resultMsg = "We have received your request for addition of the New Feature and will revert " +
                    "back soon through your email<br /><br />" +
                    "Your Feature request ID is " + feedbackId;
        }

        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.custom_dialog_content, null);
        View titleView = inflater.inflate(R.layout.custom_dialog_title, null);
        DialogHelper.fillResultDialog(contentView, titleView, resultMsg, "<small>" + resultTitle + "</small>",
              null, null, android.R.drawable.ic_dialog_alert, "confirm",
              false, "", "");

        // Same window check as in confirmDiscardAndExit.
        if(!isFinishing() && !isDestroyed()) {
            new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCustomTitle(titleView)
                .setView(contentView)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
        }
    }

    /**
     * Validates in order, so with both the category and the message missing only the category
     * error shows. Only when both checks pass does it set categoryCode, show progress and start
     * the send, in that order because the background task reads categoryCode.
     */
    public void submitFeedback() {
        boolean hasError = false;
        // Local error text; it shadows the message field, which instead receives the typed text
        // below.
        String message = "";

        this.message = messageEdit.getText().toString();

        //verify category selection
        if (selectedPosition == 0) {
            hasError = true;
            message = "Please select a feedback category and enter your feedback in the message box";
        } else if (this.message.equals("")) {
            hasError = true;
            message = "Please enter your feedback before submitting";
        }

        if (hasError)
            DialogHelper.showErrorDialog(this, message, "Error");
        else {
            categoryCode = categoryCode(selectedCategory);
            showProgress();
            sendFeedbackInBackground();
        }
    }

    /**
     * Not cancelable, so the user cannot dismiss it and submit again while a send runs; only
     * hideProgress removes it.
     */
    public void showProgress() {
        if (!isFinishing() && !isDestroyed()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Sending your message......");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so onStop, onDestroy and the
     * task can all call it; the reference is cleared only after an actual dismiss.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    void sendFeedbackInBackground() {
        Log.d("expertc_app", "Feedback Activity started");
        // The anonymous task holds the activity and reads its fields from the worker thread;
        // submitFeedback sets all of those fields before execute is called.
        sendTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... v) {
                String msg = "";
                try {
                    // A task cancelled before it starts skips the network call and returns an
                    // empty string.
                    if (!isCancelled()) {
                        Log.d("expertc_app", "Feedback Activity : cat: " + selectedCategory + ", msg: " + message +
                                "\nEmail : " + user.email);
                        // The reply string is returned unchanged for onPostExecute to interpret.
                        msg = feedbackClient.sendFeedback(
                                user.accountId,
                                user.name,
                                categoryCode,
                                user.email,
                                message
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown failure is returned as a string starting with "Error:", so
                    // onPostExecute can tell it apart from a reply.
                    msg = "Error:" + e.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String resultMsg) {
                try {
                    if (!isCancelled()) {
                        // Compares the first six characters with the marker set by the catch
                        // above. A match shows the network-error dialog and leaves the screen open
                        // so the user can try again.
                        if (resultMsg.subSequence(0, 6).equals("Error:")) {
                            DialogHelper.showErrorDialog(FeedbackActivity.this,
                                    "Sorry, your feedback was not sent due to some network issues<br /><br />" +
                                    "Please make sure Internet is available and try sending again<br /><br />",
                                    "Feedback sending error");
                            hideProgress();
                        } else {
                            //handle result and close spinning
                            hideProgress();

                            // handleFeedbackResult turns the reply into the ID that
                            // showResultDialog checks; progress was hidden first, so the two
                            // dialogs never stack.
                            feedbackId = feedbackClient.handleFeedbackResult(resultMsg);
                            showResultDialog();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, including one from a reply shorter
                    // than the six characters compared above, ends here: progress is hidden and
                    // the result dialog reports an error while feedbackId is still 0 or below.
                    e.printStackTrace();
                    hideProgress();
                    showResultDialog();
                }

            }
        };
        // Runs on AsyncTask's default executor, and each submit creates and starts a fresh task.
        sendTask.execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Your Feedback/Suggestions/Issues</small>"));

        // UserSession is a shared singleton, and its email is shown above the form as the address
        // the reply goes to.
        user = UserSession.getInstance();
        feedbackClient = new ServerTask(this, this);
        categorySpinner = (Spinner) findViewById(R.id.spinnerFeedbackCat);
        emailText = (TextView) findViewById(R.id.txtFeedbackEmail);
        emailText.setText(" " + user.email);
        submitButton = (Button) findViewById(R.id.btnFeedbackSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });

        messageEdit = (EditText) findViewById(R.id.editTextFeedback);

        // Records both the index and the label; submitFeedback checks the index and sends the code
        // derived from the label.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                selectedPosition = position;
                selectedCategory = item;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        populateCategorySpinner();

        // Without a session user, or with an incomplete profile, the built form is covered by a
        // login prompt that either closes the screen or opens the login activity.
        if (user == null) {
            showLoginRequired();
            return;
        }

        if (!user.isProfileComplete) {
            showLoginRequired();
            return;
        }

    }

    /**
     * The dialog is not cancelable, so it can only be left through its buttons, and both of them
     * finish this activity. Login adds FLAG_ACTIVITY_NO_HISTORY to the intent's existing flags, so
     * the login screen does not stay in the back stack once the user leaves it. If building the
     * dialog throws, the screen simply finishes.
     */
    public void showLoginRequired() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View contentView = inflater.inflate(R.layout.custom_dialog_content, null);
            View titleView = inflater.inflate(R.layout.custom_dialog_title, null);
            DialogHelper.fillResultDialog(contentView, titleView,
                    "Sorry, you need to be Logged in to access this area<br /><br />" +
                            "Please Login using your Facebook Account.<br /><br />" +
                            " You can also send us your feedback via support@helpdesk.example",
                    "You are not Logged In", null, null, R.drawable.ic_error, "error", false, "", "");

            if(!isFinishing() && !isDestroyed()) {
                new AlertDialog.Builder(FeedbackActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCustomTitle(titleView)
                        .setCancelable(false)
                        .setView(contentView)
                        .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intentLogin = new Intent(FeedbackActivity.this,
                                        LoginActivityMain.class);
                                intentLogin.setFlags(intentLogin.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intentLogin);
                                finish();
                            }
                        })
                        .show();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Hides progress and cancels a running send with interruption, so onPostExecute does not open
     * dialogs on a destroyed screen; a task that was already cancelled keeps its reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (sendTask != null) {
            if (!sendTask.isCancelled()) {
                sendTask.cancel(true);
                sendTask = null;
            }
        }

    }

    /**
     * Hides the dialog so it does not outlive a stopped screen; the send itself is cancelled only
     * in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();

        hideProgress();
    }
}
