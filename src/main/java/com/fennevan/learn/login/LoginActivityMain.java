/*
 * Runs the Facebook sign-in screen and carries a new user through registration with the app's
 * server. The Facebook login button yields an access token. A token tracker, or onStart when a
 * token already exists, then fetches the user's Graph profile into the shared UserSession
 * singleton. The profile is registered with the server on a background task, pending test data is
 * synced into the local database, and local test updates are uploaded in a second background task.
 * Finally the profile is written to shared preferences and the activity finishes. Failures show an
 * error dialog, log the Facebook session out and show the login button again, while
 * session.isFetching keeps the fetch chain from starting twice.
 */
package com.fennevan.learn.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.common.NetworkChecker;
import com.fennevan.learn.common.SyncPrefs;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.database.ServerTask;
import com.fennevan.learn.expertc.R;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginActivityMain extends AppCompatActivity
    implements GoogleApiClient.OnConnectionFailedListener {

  /**
   * Makes the server calls (createUser, syncTests) and parses their replies; onCreate builds it
   * from this activity and its context.
   */
  ServerTask serverClient;
  /**
   * The process-wide UserSession singleton. It holds the profile, the login flags, the Facebook
   * callback manager and the token tracker, so all of these outlive this activity instance.
   */
  public UserSession session;
  public Context context;
  public ProgressBar progressBar;
  public TextView statusText;
  public TextView whyFbLink;
  public LoginButton fbLoginButton;
  public ProgressDialog progressDialog;
  public DatabaseHelper dataManager;


  /**
   * Handle to the running create-user task, kept so onDestroy can cancel it; syncTask below plays
   * the same role for the upload task.
   */
  public AsyncTask<Void, Void, String> fetchTask = null;
  public AsyncTask<Void, Void, String> syncTask = null;
  Animation fadeInAnimation;
  Animation zoomInAnimation;


  /**
   * The Facebook SDK is set up before setContentView because the inflated layout contains the
   * Facebook LoginButton widget.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
    FacebookSdk.sdkInitialize(getApplicationContext());

    setContentView(R.layout.activity_login_main);
    AppEventsLogger.activateApp(this);


    TextView txtName = (TextView) findViewById(R.id.txtLoginMainName);
    txtName.setText("C");

    TextView txtVersion = (TextView) findViewById(R.id.txtLoginVersion);
    txtVersion.setText("v1.2.3");

    TextView txtExpert = (TextView) findViewById(R.id.txtLoginExpert);
    TextView txtProgrammer = (TextView) findViewById(R.id.txtLoginProgrammer);

    whyFbLink = (TextView) findViewById(R.id.txtWhyFb);
    whyFbLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogHelper.showLoginInfoDialog(LoginActivityMain.this);
      }
    });
    fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
    zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
    txtExpert.setAnimation(fadeInAnimation);
    txtProgrammer.setAnimation(fadeInAnimation);
    txtName.setAnimation(zoomInAnimation);

    session = UserSession.getInstance();
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    statusText = (TextView) findViewById(R.id.txtLoginStatus);
    progressBar = (ProgressBar) findViewById(R.id.progressLoginStatus);
    // Tints the indeterminate spinner opaque white using the ARGB colour and SRC_IN blending.
    progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
    context = this;
    serverClient = new ServerTask(this, context);
    // The callback manager must be on the session before setupFacebookLogin registers the button
    // with it, and onActivityResult later forwards login results to this same object.
    session.facebookManager = CallbackManager.Factory.create();
    fbLoginButton = (LoginButton) findViewById(R.id.btnFacebookLogin);
    fbLoginButton.setVisibility(View.VISIBLE);
    setupFacebookLogin();
    Log.i("learnapp_expertc", "Login : Setting up access token tracker ");
    // The screen starts with the status text and spinner hidden; onLoginReady is an empty hook in
    // this class.
    hideProgress();
    onLoginReady();
  }

  public void hideProgress() {
    statusText.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.INVISIBLE);
  }

  /**
   * Same as hideProgress, but it also shows the login button again so the user can retry after a
   * failure.
   */
  public void resetLoginUi() {
    statusText.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.INVISIBLE);
    fbLoginButton.setVisibility(View.VISIBLE);
  }

  public void showProgress() {
    statusText.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Builds the tracker whose change callback drives login. A null new token clears the session,
   * and a non-null one starts the Graph profile fetch.
   */
  public AccessTokenTracker createAccessTokenTracker() {
    Log.i("learnapp_expertc", "Login : Create new access token tracker ");
    return new AccessTokenTracker() {
      @Override
      protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
          AccessToken currentAccessToken) {

        Log.i("learnapp_expertc", "Access Token : Changed");
        if (currentAccessToken == null) {
          session.isProfileComplete = false;
          session.loginType = "";
          session.reset();
          Log.i("learnapp_expertc", "Access Token : New is null");
        } else {
          Log.d("learnapp_expertc", "Access Token : Going to fetch Fb data");
          showProgress();
          showFetchingStatus();
          // With isSynced true and an extId set, onStart no longer takes its early-close branch
          // for this session.
          session.isSynced = true;
          fetchFacebookUser(AccessToken.getCurrentAccessToken());
          // These flags are set as soon as the asynchronous fetch is started, not when it
          // succeeds; the failure paths clear isProfileComplete again through showError.
          session.isProfileComplete = true;
          session.loginType = "facebook";
        }
      }
    };
  }

  /**
   * Registers the fetched profile with the server off the main thread. doInBackground returns
   * either the server reply or "Error:" plus the exception message, and handleFetchResult acts on
   * it on the main thread. From there the chain goes through an optional test sync and a
   * local-update check, then either finishes login or hands off to syncTestsFromLocal.
   */
  void connectWithServer() {
    Log.i("learnapp_expertc", "Login : Connecting with server");
    showVerifyingStatus();
    fetchTask = new AsyncTask<Void, Void, String>() {
      String result;

      @Override
      protected void onPreExecute() {
      }

      @Override
      protected void onPostExecute(String result) {
        handleFetchResult(result);
      }

      @Override
      protected String doInBackground(Void... params) {
        // If the task is cancelled before the call, the default "Success" is what gets returned.
        result = "Success";
        try {
          if (!isCancelled()) {
            result = serverClient.createUser();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          result = "Error:" + ex.getMessage();
        }
        return result;
      }

      // Every branch here either continues the login chain or ends in showError, which clears
      // isProfileComplete and logs a Facebook session out.
      protected void handleFetchResult(String result) {
        String errMsg;
        try {
          if (!isCancelled()) {
            // A failed call is marked by the "Error:" prefix from doInBackground. This check needs
            // a result of at least six characters; a shorter one throws and ends in the catch
            // below.
            if (result.subSequence(0, 6).equals("Error:")) {
              session.isFetching = false;
              session.isProfileComplete = false;
              errMsg =
                  "Failed to fetch User record due to network issues. <br /><br />Please make sure Internet is accessible and try logging in again<br /><br />";
              showError(errMsg);
            } else {
              Log.d("learnapp_expertc",
                  "Login : Server : post : " + 0);
              // The parsed reply yields an error code, and 0 means the server accepted the user.
              // The message is built in advance for non-zero codes; for example, code 3 gives
              // "[Error: 3]".
              int errCode = serverClient.handleCreateUserResult(result);
              errMsg = "Failed to fetch user record <br /><br />[Error: " + errCode + "]<br />";
              if (errCode == 0) {
                showConfiguringDbStatus();
                // The database helper is obtained before the static userHelper is used below.
                dataManager = DatabaseHelper.getInstance(LoginActivityMain.this);
                // "NODATA" marks that there are no server tests waiting to be synced. After a
                // successful sync it is set back to "NODATA" so the sync does not repeat. If
                // syncLocalTests returns false, testsToSync is kept and markSynced is not called.
                if (!session.testsToSync.equals(
                    "NODATA")) {/* is initialization sync needed */
                  showSyncingTestStatus();
                  Log.d("learnapp_expertc", "Login : Found test sync array : ");
                  if (DatabaseHelper.userHelper.syncLocalTests(session.testsToSync)) {
                    Log.d("learnapp_expertc", "Login : Finished syncing test array");
                    SyncPrefs.markSynced();
                    session.testsToSync = "NODATA";
                  }
                }
                /* get local test updates */
                String str = DatabaseHelper.userHelper.buildTestsSyncSql();
                Log.d("learnapp_expertc", "Update local updateStr : " + str);
                // A build result containing "NODATA" or "ERROR" means there is nothing to upload.
                // Login then completes at once: the profile is saved, the status is shown and the
                // activity finishes.
                if (str.contains("NODATA") || str.contains("ERROR")) {
                  session.isFetching = false;
                  saveLocalData();
                  showLoggedInStatus();
                  closeActivity();
                } else {
                  // Otherwise the built string is uploaded by a second background task, and
                  // isFetching stays true until that task's handler runs.
                  showSyncingLocalStatus();
                  syncTestsFromLocal(str);
                }

              } else {
                session.isFetching = false;
                onFetchFinished();
                // A non-zero blocked value replaces the generic message with the blocked-by-admin
                // text.
                if (session.blocked != 0) {
                  errMsg =
                      "You have been blocked by the admin<br /><br />Please contact support@helpdesk.example to get further details";
                }
                showError(errMsg);
              }
            }
          }
        } catch (Exception ex) {
          // This also catches failures from the database and parsing helpers, not only short or
          // null results. The message then shows the exception text.
          ex.printStackTrace();
          session.isFetching = false;
          showError("Failed to fetch user record <br /><br />[Error: " + ex.getMessage() + "]<br />");
        }
      }
    };
    // The task runs in the background and its result is delivered back on the main thread through
    // onPostExecute.
    fetchTask.execute();
  }

  /**
   * Every login failure ends here. It clears isProfileComplete and calls logout, which resets a
   * Facebook session and shows the login button, and only then shows the dialog.
   */
  void showError(String errMsg) {
    session.isProfileComplete = false;
    logout();
    DialogHelper.showErrorDialog(LoginActivityMain.this, errMsg, "Login Error");
  }

  /**
   * Uploads the local test updates built by buildTestsSyncSql. The parameter is final so the
   * anonymous task can read it from its background thread.
   */
  void syncTestsFromLocal(final String updateStr) {
    Log.d("learnapp_expertc", "Login : syncTestsFromLocal");
    syncTask = new AsyncTask<Void, Void, String>() {
      String result;

      @Override
      protected void onPreExecute() {

      }

      @Override
      protected String doInBackground(Void... params) {
        result = "Success";
        try {
          if (!isCancelled()) {
            result = serverClient.syncTests(LoginActivityMain.this, updateStr);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          result = "Error:" + ex.getMessage();
        }
        return result;
      }

      @Override
      protected void onPostExecute(String result) {
        handleSyncResult(result);
      }

      protected void handleSyncResult(String result) {
        String errMsg;
        try {
          if (!isCancelled()) {
            // Uses the same six-character "Error:" prefix test as the fetch handler, with the same
            // catch for shorter results.
            if (result.subSequence(0, 6).equals("Error:")) {
              session.isFetching = false;
              errMsg =
                  "Failed to sync local data with server due to network issues.<br /><br />Please make sure Internet is accessible and try logging in again <br /><br />";
              showError(errMsg);
            } else {
              // After the reply is applied, isFetching is released, the profile is saved and the
              // activity finishes. The onFetchFinished hook still runs after closeActivity,
              // because finish only schedules the teardown.
              serverClient.handleSyncResult(result);
              session.isFetching = false;
              saveLocalData();
              showLoggedInStatus();
              closeActivity();
              onFetchFinished();
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          session.isFetching = false;
          showError("Failed to sync local data with server <br /><br />[Error: " + ex.getMessage() + "]<br />");
        }
      }
    };
    syncTask.execute();
  }

  /**
   * These status setters only change the text; whether it is visible is decided by showProgress
   * and hideProgress.
   */
  public void showFetchingStatus() {
    statusText.setText("Fetching user information ........");
  }

  public void showVerifyingStatus() {
    statusText.setText("Verifying user information........");
  }

  public void showSyncingLocalStatus() {
    statusText.setText("Syncing Local Tests with Server........");
  }

  public void showSyncingTestStatus() {
    statusText.setText("Syncing Test data with Server........");
  }

  public void showLoggedInStatus() {
    statusText.setText("Loggedin successfully........");
  }

  public void showConfiguringDbStatus() {
    statusText.setText("Configuring Database........");
  }

  /**
   * Requests the user's own Graph profile asynchronously, and the callback either fills the
   * session and calls connectWithServer or reports an error. extId is stored before the guard
   * below, so even a caller that is turned away overwrites it.
   */
  public void fetchFacebookUser(final AccessToken accessToken) {
    session.extId = accessToken.getUserId();
    // Only one Graph fetch may run at a time. isFetching is claimed under the session lock, and a
    // second caller returns at once. Every failure path sets it back to false, as do the paths
    // that finish login, so a later token change can fetch again.
    synchronized (session) {
      if (session.isFetching)
        return;
      else
        session.isFetching = true;
    }
    // onFetchStarted is an empty hook in this class; onFetchFinished is called on each error path
    // of the callback.
    onFetchStarted();
    GraphRequest request = GraphRequest.newMeRequest(accessToken,
        new GraphRequest.GraphJSONObjectCallback() {
      @Override
      public void onCompleted(JSONObject fbUser, GraphResponse response) {
        // A missing response and a response carrying an error are treated alike. The dialog
        // includes the error when there is one, or "No response" otherwise.
        if (response == null || response.getError() != null) {
          Log.e("learnapp_expertc",
              "FB graph fetch error : " + (response != null ? response.getError() : null));
          onFetchFinished();
          String errMsg;
          if (response != null) {
            errMsg = "Failed to fetch user information from Facebook - 1 [ " + response.getError()
                + " ]<br /><br />Please make sure Internet is accessible and try logging in again<br /><br />";
          } else {
            errMsg =
                "Failed to fetch user information from Facebook - 1 [ No response ]<br /><br />Please make sure Internet is accessible and try logging in again<br /><br />";
          }
          showError(errMsg);
          resetLoginUi();
          Log.e("learnapp_expertc", "FB graph fetched null object");
          session.isFetching = false;
          return;
        }
        // Location is optional. If the nested location.location object is missing, the exception
        // is caught, locationObj stays null, and the country and city fall back to the defaults
        // below.
        JSONObject locationObj = null;
        try {
          locationObj = fbUser.getJSONObject("location").getJSONObject("location");
        } catch (Exception nullEx) {
          nullEx.printStackTrace();
          Log.d("learnapp_expertc", "Facebook location access not available");
        }
        try {
          // Name and email are required. org.json getString throws when a key is missing, which
          // sends the fetch to the error path in the catch below.
          session.name = fbUser.getString("name");
          session.email = fbUser.getString("email");
          // Gender is always stored as the fixed value, even though the request asks for it.
          session.gender = "GENDER_NA";
          if (locationObj != null) {
            session.country = locationObj.getString("country");
            session.city = locationObj.getString("city");
          } else {
            session.country = "India";
            session.city = "CITY_NA";
          }
          session.extType = "FB";
          // The profile photo address is built from the Facebook user id rather than read from the
          // response.
          session.photoUrl =
              "https://graph.facebook.com/" + session.extId + "/picture?type=large";
          connectWithServer();
          session.isProfileComplete = true;
          session.loginType = "facebook";

        } catch (Exception ex) {
          ex.printStackTrace();
          onFetchFinished();
          String errMsg = "Failed to fetch user information from Facebook - 2 [ " + ex.getMessage()
              + " ]<br /><br />Please make sure Internet is accessible and try logging in again<br /><br />";
          showError(errMsg);
          resetLoginUi();
          Log.e("learnapp_expertc", "FB graph fetched null object");
          session.isFetching = false;
          return;
        }
      }
    });
    Bundle params = new Bundle();
    // The nested "location{location}" field asks for the object that the getJSONObject chain above
    // reads.
    params.putString("fields", "name,email,gender,location{location}");
    request.setParameters(params);
    request.executeAsync();
  }

  public void closeActivity() {
    finish();
  }


  public AccessToken getCurrentAccessToken() {
    return AccessToken.getCurrentAccessToken();
  }

  /**
   * Asks for profile, email and location permissions and handles the login result that
   * onActivityResult forwards through the callback manager. Success does not fetch the profile
   * here; fetching starts from the token tracker's change callback or from onStart when a token
   * exists.
   */
  public void setupFacebookLogin() {

    fbLoginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_location"));
    fbLoginButton.registerCallback(session.facebookManager, new FacebookCallback<LoginResult>() {

      @Override
      public void onSuccess(LoginResult loginResult) {
        AccessToken.getCurrentAccessToken();
        Log.i("learnapp_expertc", "FB Login successful");
        if (session.facebookTracker == null) {
          session.facebookTracker = createAccessTokenTracker();
        }
        // After a successful login the button is hidden; resetLoginUi and logout are what show it
        // again.
        fbLoginButton.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onCancel() {
        Log.e("learnapp_expertc", "FB Login cancelled");
        DialogHelper.showErrorDialog(LoginActivityMain.this,
            "Failed to Login via Facebook<br />" + "Please make sure Internet is accessible and try logging in again<br /><br />[Login Cancelled]",
            "Login Error");
        resetLoginUi();
      }

      @Override
      public void onError(FacebookException error) {
        Log.e("learnapp_expertc", "FB Login error : " + error.getMessage());
        error.printStackTrace();
        DialogHelper.showErrorDialog(LoginActivityMain.this,
            "Failed to Login via Facebook<br /><br />"
                + "Please make sure Network is accessible and try logging in again<br /><br />",
            "Login Error");
        resetLoginUi();
      }
    });
  }


  /**
   * Dispatches on the request code. errorCodeBase is ignored, and noInternetErrorCode with
   * RESULT_OK logs out. Every other code is passed to the Facebook callback manager, which
   * delivers the login result to the callback registered in setupFacebookLogin.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i("learnapp_expertc",
        "Activity Result : reqcode : " + requestCode + ", resultCode : " + resultCode);
    if (requestCode == UserSession.errorCodeBase) {
    } else if (requestCode == UserSession.noInternetErrorCode) {
      if (resultCode == Activity.RESULT_OK) {
        // The "logoff" extra is only logged; with RESULT_OK, logout runs whatever its value is.
        Log.d("learnapp_expertc",
            "MAIN Activity Ok code : logoff : " + data.getExtras().getString("logoff"));
        logout();
      }
    } else {
      Log.d("learnapp_expertc", "FB Callback manager : rescode : " + resultCode);
      NetworkChecker.getInstance(context).isOnline();
      session.facebookManager.onActivityResult(requestCode, resultCode, data);
    }
  }


  /**
   * Persists the profile to the private "localdat" preferences, storing accountId under the
   * "sizzleId" key. commit writes synchronously, so the data is stored before the callers go on to
   * closeActivity.
   */
  public void saveLocalData() {

    SharedPreferences userCache = getSharedPreferences("localdat", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = userCache.edit();

    editor.putString("extId", session.extId);
    editor.putString("extType", session.extType);
    editor.putString("name", session.name);
    editor.putString("gender", session.gender);
    editor.putString("email", session.email);
    editor.putString("city", session.city);
    editor.putString("country", session.country);
    editor.putString("sizzleId", session.accountId);
    editor.putString("photoUrl", session.photoUrl);
    editor.commit();
    Log.d("learnapp_expertc",
        "wrote local data for : " + session.accountId + ", city : " + session.city);
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    // A Google API connection failure is only logged and does not change the login state.
    Log.e("learnapp_expertc", "On connection failed : " + connectionResult);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The action-bar home button behaves the same as the back button.
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Honours a pending logout first. Otherwise it makes sure a token tracker exists and is
   * tracking, then checks the current token. Example: with a token present, an extId already
   * known, isSynced false and an empty accountId, local data is loaded and the activity finishes
   * without a new fetch.
   */
  @Override
  public void onStart() {
    super.onStart();
    if (session.logoutRequested) {
      Log.d("learnapp_expertc", "On start : logout now");
      logout();
    } else {
      if (session.facebookTracker != null) {
        if (!session.facebookTracker.isTracking()) {
          Log.d("learnapp_expertc", "On start : start access token tracker");
          session.facebookTracker.startTracking();
        }
      } else {
        Log.d("learnapp_expertc", "On start : create access token tracker");
        session.facebookTracker = createAccessTokenTracker();
      }
      AccessToken accessToken = getCurrentAccessToken();
      if (accessToken != null) {
        session.isProfileComplete = true;
        session.loginType = "facebook";
        // With a token but no extId the profile has not been fetched yet, so the full fetch chain
        // is started.
        if (!session.hasExtId()) {
          showProgress();
          showFetchingStatus();
          fetchFacebookUser(getCurrentAccessToken());
        } else if (session.isSynced == false) {
          // An empty accountId means the session has no server id, so loadLocalData runs before
          // leaving.
          if (session.accountId.equals("")) {
            Log.d("learnapp_expertc", "Login : REININITING DATA");
            session.loadLocalData(this);
          }
          closeActivity();
        }
      }
    }
  }


  /**
   * Hides the progress UI in every case, but only logs out of Facebook and resets the session when
   * loginType is "facebook".
   */
  void logout() {
    hideProgress();
    Log.i("learnapp_expertc", "logout now : type : " + session.loginType);
    // Only a Facebook session is logged out. With any other loginType, the session is left as
    // it is.
    if (session.loginType.equals("facebook")) {
      LoginManager.getInstance().logOut();
      session.isProfileComplete = false;
      // Clearing logoutRequested keeps onStart from logging out again on the next start.
      session.logoutRequested = false;
      session.reset();
      fbLoginButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Re-fetches the session if it is null and makes sure a token tracker exists and is tracking,
   * the same as onStart does.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (session == null) {
      session = UserSession.getInstance();
    }
    if (session.facebookTracker != null) {
      if (!session.facebookTracker.isTracking()) {
        session.facebookTracker.startTracking();
      }
    } else {
      session.facebookTracker = createAccessTokenTracker();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    // The progress dialog is cancelled when the screen is no longer visible, and the reference is
    // dropped.
    super.onStop();
    if (progressDialog != null) {
      progressDialog.cancel();
      progressDialog = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The tracker is stopped and removed from the session only if it is tracking; a tracker that
    // is not tracking stays on the session.
    if (session.facebookTracker != null) {
      if (session.facebookTracker.isTracking()) {
        Log.d("learnapp_expertc", "On destroy : destroy tocken tracker");
        session.facebookTracker.stopTracking();
        session.facebookTracker = null;
      }
    }
    if (progressDialog != null) {
      progressDialog.cancel();
      progressDialog = null;
    }
    // cancel(true) makes both result handlers skip their work, because they check isCancelled
    // first; so isFetching is released here, or a later fetch would return at once.
    if ((this.fetchTask != null) && (!this.fetchTask.isCancelled())) {
      this.fetchTask.cancel(true);
      this.fetchTask = null;
      session.isFetching = false;
    }
    if ((this.syncTask != null) && (!this.syncTask.isCancelled())) {
      this.syncTask.cancel(true);
      this.syncTask = null;
      session.isFetching = false;
    }
  }

  /**
   * These three hooks are empty here, so a subclass can override them to react to login readiness
   * and to the start and end of the fetch.
   */
  public void onLoginReady() {
  }

  public void onFetchStarted() {
  }

  public void onFetchFinished() {
  }
}
