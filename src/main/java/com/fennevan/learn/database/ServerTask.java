/*
 * Talks to the app's HTTPS backend and keeps the replies in the shared session objects. Each
 * request method builds a URL-encoded form from its arguments, the UserSession and SkillTestState
 * fields and the current AccessToken, then POSTs it using the SSL context built in the
 * constructor. It returns the first line of the reply, or a string starting with "Error: " if
 * anything throws. A matching handle...Result method parses that JSON reply (fields message, code,
 * param1, param2), updates the session and returns an int status. Callers must pass each request's
 * output to its handler; the AsyncTask hooks only store the first execute argument in message.
 */
package com.fennevan.learn.database;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fennevan.learn.common.SyncPrefs;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.RankEntry;
import com.fennevan.learn.login.ScoreRecord;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.notification.NotificationItem;
import com.fennevan.learn.skillcheck.SkillTestState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method does blocking network I/O, which Android does not allow on the main thread,
 * so request methods must run on a background thread such as the one doInBackground uses.
 */
public class ServerTask extends AsyncTask {
    static SecureRandom random = new SecureRandom();
    /**
     * Holds the first string passed to execute, set by storeArgument on the background thread.
     */
    public String message;
    Context context;
    public SSLContext sslContext = null;
    /**
     * Session object taken from UserSession.getInstance(); request methods read its fields and the
     * handlers overwrite them, so other holders of the same instance see the results.
     */
    public UserSession user = UserSession.getInstance();
    /**
     * Test state read only by createTest to build its form.
     */
    public SkillTestState test = SkillTestState.getInstance();
    /**
     * Keeps param1 from the last reply parsed by handleCreateUserResult or handleFeedbackResult;
     * it is set before the code is checked, so error replies set it too.
     */
    String lastParam;
    String extType;

    /**
     * Builds an SSL context whose trust managers come from a BKS keystore in the app's raw
     * resources, so every request's HTTPS connection checks the server against those certificates.
     * The activity is used only to reach resources, and the context is stored.
     */
    public ServerTask(Activity activity, Context context)
    {
        this.context = context;
        try {
            // Get an instance of the Bouncy Castle KeyStore format
            KeyStore trusted = KeyStore.getInstance("BKS");
            // Get the raw resource, which contains the keystore with
            // your trusted certificates (root and any intermediate certs)

            char[] keyStorePassArr = "KEYSTORE_PASSWORD".toCharArray();
            // The keystore must load before the trust manager factory can be initialised with it;
            // a wrong password or unreadable resource throws here and skips the remaining steps.
            trusted.load( activity.getResources().openRawResource(R.raw.sizzle),keyStorePassArr) ;

            sslContext = SSLContext.getInstance("TLS");

            // Create a TrustManager that trusts the CAs in your KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf;

            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Initialising the factory with this keystore makes its certificates the trust anchors
            // for the trust managers handed to sslContext below.
            tmf.init(trusted);

            // Create an SSLContext that uses the TrustManager
            sslContext.init(null, tmf.getTrustManagers(), null);

        } catch (Exception e)
        {
            // If any step fails, the stack trace is printed and construction continues. sslContext
            // is then either null or uninitialised, so each later request throws when it asks for
            // a socket factory, and its general catch returns an "Error: " string.
            e.printStackTrace();
        }
        Log.d("learnapp_expertc", "Ext DB Helper Constructer");
    }

    @Override
    protected Object doInBackground(Object[] ref)
    {
        // Casts the execute arguments to a String array and hands them to storeArgument; the
        // returned empty string becomes onPostExecute's argument.
        return storeArgument((String[])ref);
    }

    @Override
    protected void onPostExecute(Object results)
    {
        // Runs on the main thread after doInBackground and forwards its result to handleResult.
        handleResult((String)results);
    }

    protected String storeArgument(String... results)
    {
        // Only the first argument is kept; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        this.message = results[0];
        return "";
    }

    /**
     * Does nothing here; a subclass can override it to act on the post-execute result.
     */
    protected void handleResult(String message) {
    }

    /**
     * Posts a feedback message and returns the first reply line, which handleFeedbackResult
     * parses; on any exception it returns "Error: " plus the exception message instead.
     */
    public String sendFeedback(String accountId, String name, String category, String email, String userMessage)
    {
        Log.d("learnapp_expertc", "Send feedback message : Start");
        URL url = null;
        HttpsURLConnection con = null;
        try {
            // Construct data
            //Create URL
            url = new URL("https://www.learnapp.example/app/learn/send_msg.php");

            //Get a token to authenticate
            String tokString = com.facebook.AccessToken.getCurrentAccessToken().getToken();

            // Every key and value is URL-encoded as UTF-8 so that "&" or "=" inside a value cannot
            // split a pair; for example a message "a&b" is sent as "a%26b".
            String data = URLEncoder.encode("cat", "UTF-8") + "=" + URLEncoder.encode(category, "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(this.user.email, "UTF-8");
            data += "&" + URLEncoder.encode("msg", "UTF-8") + "=" + URLEncoder.encode(userMessage, "UTF-8");
            data += "&" + URLEncoder.encode("sizzleId", "UTF-8") + "=" + URLEncoder.encode(accountId, "UTF-8");
            data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
            data += "&" + URLEncoder.encode("tok", "UTF-8") + "=" + URLEncoder.encode(tokString, "UTF-8");
            // The api version 1 and the appName field appear in every request form in this class,
            // apart from sendReportEmail, which takes appName from its caller.
            data += "&" + URLEncoder.encode("api", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("appName", "UTF-8") + "=" + URLEncoder.encode("c_prog", "UTF-8");

            con = (HttpsURLConnection) url.openConnection();
            // Uses the socket factory from the constructor's SSL context, so only servers trusted
            // by the bundled keystore are accepted.
            con.setSSLSocketFactory(sslContext.getSocketFactory());

            // Let the run-time system (RTS) know that we want input.

            con.setDoOutput(true);
            con.setDoInput(true);
            // setDoOutput(true) makes HttpURLConnection send a POST, and the form body is written
            // after connect.
            con.connect();

            // Let the RTS know that we want to do output.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            // The flush pushes the buffered form bytes onto the connection before the response is
            // read; the writer itself is never closed here.
            wr.flush();
            //Get Response
            BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sb = new StringBuilder();
            // Only the first line of the reply is kept, so the server's JSON must be on one line;
            // a reply with no lines gives an empty string, which the JSON handlers then fail to
            // parse.
            String line = rd.readLine();
            if (line != null) {
                sb.append(line);
            }
            return sb.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("learnapp_expertc", "Send feedback message : Malformed URL : " + e.getMessage());
            // The "Error: " string is not JSON, so passing it to a handler makes the JSONObject
            // constructor throw; that handler then takes its JSONException path.
            return "Error: " + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("learnapp_expertc", "Send feedback message : io ex: " + e.getMessage());
            return "Error: " + e.getMessage();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("learnapp_expertc", "Send feedback message : ex : " + e.getMessage());
            return "Error: " + e.getMessage();
        } finally {
            if (con != null) {
                // Runs after the return value has been computed on every path, so the connection
                // is released whether the request succeeded or failed.
                con.disconnect();
            }
        }
    }

//Create New User

    public String createUser() {
        // Registers or looks up the current user with the session's identity and profile fields
        // and returns the first reply line for handleCreateUserResult.
        URL url = null;
        HttpsURLConnection con = null;
        Log.d("learnapp_expertc", "Create New User : started");
        try {
            // Construct data
            url = new URL("https://www.learnapp.example/app/learn/user_mgmt.php/");

            // The stored sync flag is sent as a number so the server knows whether local tests
            // were already synced; handleCreateUserResult sets it through SyncPrefs.markSynced on
            // a code 3 reply.
            int synced = SyncPrefs.getSyncedFlag();

            //Get a token to authenticate
            String tokString = com.facebook.AccessToken.getCurrentAccessToken().getToken();

            String data = URLEncoder.encode("extId", "UTF-8") + "=" + URLEncoder.encode(this.user.extId, "UTF-8");
            data += "&" + URLEncoder.encode("extType", "UTF-8") + "=" + URLEncoder.encode(this.user.extType, "UTF-8");
            data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(this.user.name, "UTF-8");
            // Gender is upper-cased before sending, so a null gender throws and comes back as an
            // "Error: " string.
            data += "&" + URLEncoder.encode("gender", "UTF-8") + "=" + URLEncoder.encode(this.user.gender.toUpperCase(), "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(this.user.email, "UTF-8");
            data += "&" + URLEncoder.encode("country", "UTF-8") + "=" + URLEncoder.encode(this.user.country, "UTF-8");
            data += "&" + URLEncoder.encode("city", "UTF-8") + "=" + URLEncoder.encode(this.user.city, "UTF-8");
            data += "&" + URLEncoder.encode("tok", "UTF-8") + "=" + URLEncoder.encode(tokString, "UTF-8");
            data += "&" + URLEncoder.encode("api", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("appName", "UTF-8") + "=" + URLEncoder.encode("c_prog", "UTF-8");
            // "synced" is the last field of the form, and the same request shape is used for new
            // and existing users.
            data += "&" + URLEncoder.encode("synced", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(synced), "UTF-8");

            con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(sslContext.getSocketFactory());

            // Let the run-time system (RTS) know that we want input.

            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();

            // Let the RTS know that we want to do output.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            //Get Response
            BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = rd.readLine();
            if (line != null) {
                builder.append(line);
            }
            return builder.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "Create new user : Malformed URL : " + e.getMessage());
            return "Error: " + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "Create new user : IO ex : " + e.getMessage());
            return "Error: " + e.getMessage();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "Create new user : Ex : " + e.getMessage()) ;
            return "Error: " + e.getMessage();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Parses the create-user reply and returns a status: the negative code on error, the non-zero
     * blocked value, the code when the key is "Invalid", otherwise 0. A JSONException also gives
     * 0, so 0 alone does not prove the session was updated.
     */
    public int handleCreateUserResult(String result) {

        { //Handle result

            String code = "";
            String param1 = "";
            String param2 = "";
            String message = "";
            int numTests = 0;
            String ekey = "";
            JSONObject jsonobject = null;
            try {
                jsonobject = new JSONObject(result);

                message = jsonobject.getString("message");
                code = jsonobject.getString("code");
                param1 = jsonobject.getString("param1");
                param2 = jsonobject.getString("param2");
                // Set before any code check, so a failing reply still leaves its param1 here.
                lastParam = param1;

                // Error replies return before "numtests" is read, so they need not carry that
                // field. A non-numeric code throws NumberFormatException, which is not caught in
                // this method and reaches the caller.
                if (Integer.parseInt(code) < 0) {
                    int ret =0;
                    Log.e("learnapp_expertc",
                            "handle create new user : Error code : " + ret);
                    return Integer.parseInt(code);
                }

                // Read for every non-negative code; if the key is missing the JSONException skips
                // all session updates below and the method returns 0.
                numTests = Integer
                        .parseInt(jsonobject.getString("numtests"));

                // Codes 1 and 2 carry the full account record as an object in param2, and every
                // listed field must be present or the JSONException path is taken partway through
                // the updates.
                if (code.equals("1") || code.equals("2")) {

                    JSONObject record = jsonobject.getJSONObject("param2");

                    this.user.accountId = record.getString("sizzleId");
                    this.user.extId = record.getString("extId");

                    // totalPoints arrives as a string and is parsed; a non-numeric value throws
                    // NumberFormatException out of this method.
                    this.user.totalScore = Integer.parseInt(record
                            .getString("totalPoints"));

                    this.user.extType = record.getString("extType");

                    this.user.name = record.getString("name");
                    this.user.gender = record.getString("gender");
                    this.user.email = record.getString("email");
                    this.user.country = record.getString("country");
                    this.user.city = record.getString("city");

                    // The "blocked" field is stored as it is. A non-zero value returns early,
                    // after the session fields above were already overwritten, and before "eky" is
                    // read, so ekey keeps its old value.
                    this.user.blocked = Integer.parseInt(record
                            .getString("blocked"));

                    if (this.user.blocked != 0) {
                        int retValue = this.user.blocked;
                        Log.i("learnapp_expertc",
                                "User Blocked : " + retValue);
                        return retValue;
                    }

                    // The key is read only after the blocked check passes.
                    ekey = jsonobject.getString("eky");

                    Log.d("learnapp_expertc", "Num Tests : " + numTests);

                    if (numTests > 0) {
                        // The whole raw reply is kept only when the account already has tests.
                        // Otherwise testsToSync is left as it was.
                        this.user.testsToSync = result ;
                        Log.d("learnapp_expertc", "Stuffed test array for existing user");
                    }

                } else if (code.equals("3")) {

                    // Code 3 carries the account id in param1 and the score in param2; for example
                    // param1 "57" and param2 "340" give accountId "57" and totalScore 340.
                    this.user.accountId = param1;
                    this.user.totalScore = Integer.parseInt(param2);

                    ekey = jsonobject.getString("eky");

                    // Only this branch marks the local data as synced, and it does so before the
                    // key check, so it happens even when the key is "Invalid".
                    SyncPrefs.markSynced();


                }

                // For example code "2" with eky "Invalid" returns 2, after the session fields
                // above were already overwritten; the stored ekey keeps its previous value.
                if (ekey.equals("Invalid")) {
                    int ret = Integer.parseInt(code);
                    Log.e("learnapp_expertc",
                            "Error in getting Db Ekey : " + ret);
                    return ret;
                }

                // For codes other than 1, 2 and 3, ekey still holds its initial local value and
                // that value is stored here.
                this.user.ekey = ekey;


            } catch (JSONException e) {
                // A malformed or "Error: " reply ends here and falls through to return 0, the same
                // value as success.
                e.printStackTrace();
            }

        }
        return 0;

    }

    /**
     * Uploads one finished test from the test state with the user's id, name and email, and
     * returns the first reply line for handleCreateTestResult.
     */
    public String createTest()
    {
        URL url = null;
        HttpsURLConnection con = null;
        Log.d("learnapp_expertc", "Create new test started") ;
        try {
            // Construct data
            url = new URL("https://www.learnapp.example/app/learn/test_mgmt.php/");

            //Get a token to authenticate
            String tokString = com.facebook.AccessToken.getCurrentAccessToken().getToken();

            // accountId must already be set, normally by handleCreateUserResult; the form uses it
            // as sizzleId.
            String data = URLEncoder.encode("sizzleId", "UTF-8") + "=" + URLEncoder.encode(this.user.accountId, "UTF-8");
            data += "&" + URLEncoder.encode("testNumber", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(this.test.testNumber), "UTF-8");
            data += "&" + URLEncoder.encode("testCat", "UTF-8") + "=" + URLEncoder.encode(this.test.category, "UTF-8");
            data += "&" + URLEncoder.encode("questions", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(this.test.questionCount), "UTF-8");
            data += "&" + URLEncoder.encode("correct", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(this.test.correctCount), "UTF-8");
            data += "&" + URLEncoder.encode("incorrect", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(this.test.incorrectCount), "UTF-8");
            data += "&" + URLEncoder.encode("duration", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(this.test.duration), "UTF-8");
            data += "&" + URLEncoder.encode("timeTaken", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(this.test.elapsedTime), "UTF-8");
            data += "&" + URLEncoder.encode("factor", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(this.test.factor), "UTF-8");
            data += "&" + URLEncoder.encode("points", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(this.test.score), "UTF-8");
            data += "&" + URLEncoder.encode("timesTaken", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(this.test.timeTaken), "UTF-8");
            data += "&" + URLEncoder.encode("eachPoint", "UTF-8") + "=" + URLEncoder.encode(Double.toString(this.test.pointsPerQuestion), "UTF-8");
            data += "&" + URLEncoder.encode("testDate", "UTF-8") + "=" + URLEncoder.encode(this.test.testDate, "UTF-8");
            data += "&" + URLEncoder.encode("tok", "UTF-8") + "=" + URLEncoder.encode(tokString, "UTF-8");
            data += "&" + URLEncoder.encode("api", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("appName", "UTF-8") + "=" + URLEncoder.encode("c_prog", "UTF-8");
            data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(this.user.name, "UTF-8");
            data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(this.user.email, "UTF-8");


            // When the new score beats the category's high score, only the improvement is added to
            // the total. For example totalScore 100, highScore 30 and score 50 give 100 + 50 - 30
            // = 120, sent as newPoints. If the score does not beat the high score, newPoints is
            // not sent at all.
            int newTotalPoints = this.user.totalScore;

            if(this.test.highScore < this.test.score) {
                //It is a new high score in same test category
                newTotalPoints = this.user.totalScore + this.test.score - this.test.highScore;

                Log.d("learnapp_expertc", "New test Cat : " + this.test.category +
                        ", Num : " + this.test.testNumber +
                        ", new high score : " + this.test.highScore + "," + this.test.score +
                        " total score : " + this.user.totalScore);

                data += "&" + URLEncoder.encode("newPoints", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(newTotalPoints), "UTF-8");
            }

            this.test.categories.entrySet().iterator();

            // The connection is opened only after the whole form, including the optional
            // newPoints, is built.
            con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(sslContext.getSocketFactory());

            // Let the run-time system (RTS) know that we want input.

            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();

            // Let the RTS know that we want to do output.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            //Get Response
            BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = rd.readLine();
            if (line != null) {
                builder.append(line);
            }
            return builder.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "Create new test : malformed url : " + e.getMessage()) ;
            return "Error: " + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "Create new test :IO  Ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "Create new test : Ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Parses the create-test reply. It returns the negative code on error and 0 otherwise,
     * including after a JSONException, and on codes 1, 2 or 3 it may replace the session's total
     * score.
     */
    public int handleCreateTestResult(String result)
    {
        String code = "";
        String param1 = "";
        String param2 = "";
        String message = "";


        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(result);

            message = jsonobject.getString("message");
            code = jsonobject.getString("code");
            param1 = jsonobject.getString("param1");
            param2 = jsonobject.getString("param2");

            if(Integer.parseInt(code) < 0) {
                Log.e("learnapp_expertc","Handle create new test : error in inserting " +
                        "test : code : " + code + ", msg: " + message +
                ", param1: " + param1 + ",param2 " + param2);

                // A duplicate insert is only logged separately; the method still returns the same
                // negative code as any other error.
                if(message.contains("Duplicate entry")) {
                    Log.e("learnapp_expertc","Handle create new test : error in  inserting " +
                            "test : Duplicate Entry");
                }

                return  Integer.parseInt(code);
            }
            else if (code.equals("1") || code.equals("2") || code.equals("3")) {
                // param2 holds the server's new total; for example totalScore 100 and param2 "120"
                // set totalScore to 120.
                int newTotal = Integer.parseInt(param2);

                Log.e("learnapp_expertc","Handle create new test : Old score : " +
                        this.user.totalScore + " New score  : " + newTotal) ;

                // Zero is treated as "no change", so a reply of "0" keeps the local total rather
                // than resetting it.
                if(newTotal != 0) {
                    this.user.totalScore = newTotal;
                }
            }
        } catch (JSONException e) {
                e.printStackTrace();
        }

        return 0 ;
    }

    /**
     * Fetches ranking data for the given operation (sent as opType) together with the user's id
     * and country; handleUsersResult must then be called with a matching type to decode it.
     */
    public String fetchUsers(Activity activity, String operation)
    {
        URL url = null;
        HttpsURLConnection con = null;
        Log.d("learnapp_expertc", "Get all users started") ;

        try {
            // Construct data
            url = new URL("https://www.learnapp.example/app/learn/get_all_users_new.php");

            //Get a token to authenticate
            String tokString = com.facebook.AccessToken.getCurrentAccessToken().getToken();

            String data = URLEncoder.encode("tok", "UTF-8") + "=" + URLEncoder.encode(tokString, "UTF-8");
            data += "&" + URLEncoder.encode("api", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("appName", "UTF-8") + "=" + URLEncoder.encode("c_prog", "UTF-8");
            data += "&" + URLEncoder.encode("opType", "UTF-8") + "=" + URLEncoder.encode(operation, "UTF-8");
            data += "&" + URLEncoder.encode("sizzleId", "UTF-8") + "=" + URLEncoder.encode(this.user.accountId, "UTF-8");
            data += "&" + URLEncoder.encode("country", "UTF-8") + "=" + URLEncoder.encode(this.user.country, "UTF-8");

            con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(sslContext.getSocketFactory());

            // Let the run-time system (RTS) know that we want input.

            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();

            // Let the RTS know that we want to do output.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            //Get Response
            BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = rd.readLine();
            if (line != null) {
                builder.append(line);
            }
            return builder.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "Create new test : malformed url ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();
        } catch (InterruptedIOException e)
        {
            Log.d("learnapp_expertc", "Create new test : inter io Ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();
        } catch (IOException e) {
            // Unlike the other catches here, the I/O branches only log and print no stack trace.
            Log.d("learnapp_expertc", "Create new test : IO Ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "Create new test : Ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Decodes a fetchUsers reply according to type: "top20" rebuilds topUsers, "user" sets the
     * user's rank fields, and "country" rebuilds and sorts scoreRecords. Error codes are only
     * logged; nothing is returned, and the session is left unchanged on error.
     */
    public void handleUsersResult(String result, String type) {
        Log.d("learnapp_expertc", "Handle get all users : result : " + result) ;


        String message;
        String code;
        String param1;
        String param2;

        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(result);


            message = jsonobject.getString("message");
            code = jsonobject.getString("code");
            param1 = jsonobject.getString("param1");
            param2 = jsonobject.getString("param2");

            // Each known error code only changes the log text; none of them touches the session.
            if (code.equals("-1")) {
                Log.e("learnapp_expertc",
                        "Handle get all usrrs Error : " + message);
            } else if (code.equals("-202")) {
                Log.e("learnapp_expertc", "Error in client verification ( "
                        + message + ", er:" + param1 + ", err_type: "
                        + param2 + ")");
            } else if (code.equals("-203")) {
                Log.e("learnapp_expertc",
                        "Illegal Acces Attempt ( " + message + ", appid:"
                                + param1 + ", ip: " + param2 + ")");
            } else if (code.equals("-204")) {
                Log.e("learnapp_expertc",
                        "Illegal API Access Attempt ( " + message
                                + ", api_ver:" + param1 + ", ip: " + param2
                                + ")");
            } else if (code.equals("-4") || code.equals("-5") ||
                    code.equals("-6") || code.equals("-7") ||
                    code.equals("-8")) {
                Log.e("learnapp_expertc", "Error : " + message) ;
            } else if (code.equals("0")) {
                // On success param1 is an array, read with optJSONArray, whose length is used
                // right away in the log.
                JSONArray objs = jsonobject.optJSONArray("param1");
                Log.d("learnapp_expertc",
                        "Handle Get all Result : code: " + code + ", msg: "
                                + message + ", param1: " + objs + ", len : "
                                + objs.length() + ", param2: " + param2);

                // An unknown type string matches no branch, so a success reply then changes
                // nothing.
                if(type.equals("top20")) {
                    // The list is replaced rather than cleared, so anyone holding the old list
                    // keeps the old entries.
                    this.user.topUsers = new ArrayList<RankEntry>(objs.length());

                    JSONObject record;
                    RankEntry entry;
                    //construct the data
                    for (int i = 0; i < objs.length(); i++) {
                        record = objs.getJSONObject(i);
                        System.out.println("JSON : " + record + "\n");

                        int userIdNum = Integer.parseInt(record.getString("sizzleId"));
                        // extId is parsed as a long, while sizzleId, rank and totalPoints are
                        // parsed as ints.
                        long extId = Long.parseLong(record.getString("extId"));
                        String name = record.getString("name");
                        String country = record.getString("country");

                        int rank = Integer.parseInt(record.getString("rank"));
                        int points = Integer.parseInt(record.getString("totalPoints"));

                        // The login type comes from the session, not from the record, so every
                        // entry gets the current user's extType.
                        entry = new RankEntry(userIdNum, extId, name, this.user.extType,
                                country, rank, points);
                        this.user.topUsers.add(entry);
                    }
                    Log.e("learnapp_expertc",
                            "Handle get all users Top 20 : added objects " +
                                    this.user.topUsers.size());
                }
                else if(type.equals("user"))
                {
                    JSONObject record;
                    for (int i = 0; i < objs.length(); i++) {
                        record = objs.getJSONObject(i);

                        // Fields are stored under the session's own names as they stand. "rank"
                        // goes to worldRank, "totalPoints" to rankPoints, "country" to
                        // rankCountry and "country_rank" to countryRank. With several records the
                        // last one wins, and an empty array leaves them unchanged.
                        this.user.worldRank = Integer.parseInt(record.getString("rank"));

                        this.user.rankPoints = Integer.parseInt(record.getString("totalPoints"));
                        this.user.rankCountry = record.getString("country");
                        this.user.countryRank = Integer.parseInt(record.getString("country_rank"));

                        Log.d("learnapp_expertc",
                                "Handle get all users User : Rank : " +
                                        this.user.worldRank +
                                        ", Country rank : " +
                                        this.user.countryRank);
                    }
                }
                else if(type.equals("country"))
                {
                    //Get everything from JSONArray and store in scorerecord array

                    this.user.scoreRecords = new ArrayList<ScoreRecord>(objs.length());
                    ScoreRecord scoreRecord;
                    JSONObject record;

                    // Entries are added in reply order and then sorted with
                    // ScoreRecord.scoreComparator, so the stored order is the comparator's, not
                    // the server's.
                    for (int i = 0; i < objs.length(); i++) {
                        record = objs.getJSONObject(i);
                        String countryName = record.getString("country");
                        int numUsers = Integer.parseInt(record.getString("numUsers"));

                        scoreRecord = new ScoreRecord(countryName, numUsers);
                        this.user.scoreRecords.add(scoreRecord);
                    }

                    //Sort the scorerecords
                    Collections.sort(this.user.scoreRecords, ScoreRecord.scoreComparator);
                    Log.d("learnapp_expertc",
                            "Handle get all users Country : " + this.user.scoreRecords.size());


                }
            }
            else {
                // Any code not listed, including positive ones, lands here and is only logged.
                Log.e("learnapp_expertc",
                        "Handle get all users : Unknown error ( " + message
                                + ", appid:" + param1 + ", ip: " + param2
                                + ")");
            }

        } catch (JSONException e) {
            // A JSONException partway through a loop leaves the list just created holding only the
            // records read so far.
            e.printStackTrace();
        }

    }

    /**
     * Parses a feedback reply. Listed error codes return the code, codes 0 and 1 return param1 as
     * an int, and any other code or a JSONException returns 0.
     */
    public int handleFeedbackResult(String result) {
        {

            String code = "";
            String param1 = "";
            String param2 = "";
            String message = "";


            JSONObject jsonobject = null;
            try {
                jsonobject = new JSONObject(result);

                message = jsonobject.getString("message");
                code = jsonobject.getString("code");
                param1 = jsonobject.getString("param1");
                param2 = jsonobject.getString("param2");
                lastParam = param1;


                Log.d("learnapp_expertc",
                        "Handle msg send Result : code: " + code + ", msg: "
                                + message + ", param1: " + param1 + ",param2: " + param2
                );

                // Codes outside this list, such as -8, are not treated as errors here and fall
                // through to return 0.
                if (code.equals("-1") || code.equals("-202")
                        || code.equals("-203") || code.equals("-204")
                        || code.equals("-4") || code.equals("-5")
                        || code.equals("-6") || code.equals("-7")) {
                    Log.e("learnapp_expertc",
                            "Handle msg send : Error in sending message : " + message
                            + ", err : " + code + ", param1: " + param1 +
                            ", param2:" + param2);
                    return Integer.parseInt(code);
                } else if (code.equals("0") || code.equals("1")) {
                    // For example code "1" with param1 "42" returns 42; a non-numeric param1
                    // throws NumberFormatException to the caller.
                    return Integer.parseInt(param1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Asks the server to email userMessage to the session's email address; appName comes from the
     * caller. It returns the first reply line or an "Error: " string, and has no handler in this
     * class.
     */
    public String sendReportEmail(String appName, String userMessage)
    {
        URL url = null;
        HttpsURLConnection con = null;
        Log.d("learnapp_expertc", "Send report email started ") ;

        try {
            // Construct data
            //Create URL
            url = new URL("https://www.learnapp.example/app/learn/send_html_email.php");

            //Get a token to authenticate
            String tokString = com.facebook.AccessToken.getCurrentAccessToken().getToken();

            String data = URLEncoder.encode("tok", "UTF-8") + "=" + URLEncoder.encode(tokString, "UTF-8");
            data += "&" + URLEncoder.encode("api", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("appName", "UTF-8") + "=" + URLEncoder.encode(appName, "UTF-8");
            data += "&" + URLEncoder.encode("sendMsg", "UTF-8") + "=" + URLEncoder.encode(userMessage, "UTF-8");
            data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(this.user.name, "UTF-8");
            // The recipient is always the session's email, not a caller argument.
            data += "&" + URLEncoder.encode("toEmail", "UTF-8") + "=" + URLEncoder.encode(this.user.email, "UTF-8");
            data += "&" + URLEncoder.encode("sizzleId", "UTF-8") + "=" + URLEncoder.encode(this.user.accountId, "UTF-8");


            con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(sslContext.getSocketFactory());

            // Let the run-time system (RTS) know that we want input.

            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();

            // Let the RTS know that we want to do output.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            //Get Response
            BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = rd.readLine();
            if (line != null) {
                builder.append(line);
            }
            return builder.toString();

        } catch (MalformedURLException e) {
            // The catches in this method print stack traces but write no log lines.
            e.printStackTrace();
            return "Error: " + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return "Error: " + e.getMessage();

        } catch (Exception e) {
            e.printStackTrace();
            return "Error: " + e.getMessage();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

    }


    /**
     * Requests the notification list using only the token and app fields and returns the first
     * reply line for handleNotificationsResult.
     */
    public String fetchNotifications() {
        URL url = null;
        HttpsURLConnection con = null;
        Log.d("learnapp_expertc", "Get all notifications started") ;

        try {
            // Construct data
            //Create URL
            url = new URL("https://www.learnapp.example/app/learn/get_notifications.php");

            //Get a token to authenticate
            String tokString = com.facebook.AccessToken.getCurrentAccessToken().getToken();

            String data = URLEncoder.encode("tok", "UTF-8") + "=" + URLEncoder.encode(tokString, "UTF-8");
            data += "&" + URLEncoder.encode("api", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("appName", "UTF-8") + "=" + URLEncoder.encode("c_prog", "UTF-8");


            con = (HttpsURLConnection) url.openConnection();
            // Returns a fixed error string before any SSL setup if no connection object was
            // produced; the finally block then has nothing to disconnect.
            if(con == null)
            {
                Log.e("learnapp_expertc", "Unable to connect to server") ;
                return "Error: Unable to connect to  server";
            }
            con.setSSLSocketFactory(sslContext.getSocketFactory());

            // Let the run-time system (RTS) know that we want input.

            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();

            // Let the RTS know that we want to do output.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            //Get Response
            BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = rd.readLine();

            if (line != null) {
                builder.append(line);
            }

            return builder.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "Error: " + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return "Error: " + e.getMessage();

        } catch (Exception e) {
            e.printStackTrace();
            return "Error: " + e.getMessage();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Parses a notification reply. It returns the code for listed errors, -1000 for unknown codes
     * and 0 otherwise, and replaces user.notifications on codes -5 and 1.
     */
    public int handleNotificationsResult(String result) {
        Log.d("learnapp_expertc", "handle get all notifications : Result : " + result) ;

        String message;
        String code;
        String param1;
        String param2;

        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(result);


            message = jsonobject.getString("message");
            code = jsonobject.getString("code");
            param1 = jsonobject.getString("param1");
            param2 = jsonobject.getString("param2");

            // These codes return the code itself and leave the current notification list
            // unchanged.
            if (code.equals("-1") || code.equals("-100") ||
                    code.equals("-202") || code.equals("-203") ||
                    code.equals("-204") || code.equals("-4") ){
                Log.e("learnapp_expertc", "handle get all notifications : Error : ( "
                        + message + ", err:" + param1 + ", err_type: "
                        + param2 + ")");
                return Integer.parseInt(code);

            }
            else if(code.equals("-5"))
            {
                // Code -5 means no notifications: the list is replaced with an empty one and the
                // method returns 0.
                this.user.notifications = new ArrayList<NotificationItem>();

            }
            else if (code.equals("1")) {
                JSONArray objs = jsonobject.optJSONArray("param1");
                Log.d("learnapp_expertc",
                        "handle get all notifications : Result : code: " + code + ", msg: "
                                + message + ", param1: " + objs + ", len : "
                                + objs.length() + ", param2: " + param2);

                    // The old list is dropped before parsing, so a record that fails mid-loop
                    // leaves a partial list.
                    this.user.notifications = new ArrayList<NotificationItem>();

                    JSONObject record;
                    NotificationItem notifyItem;
                    //construct the data
                    for (int i = 0; i < objs.length(); i++) {
                        record = objs.getJSONObject(i);

                        // notifyId arrives as a string and is parsed to an int; the other fields
                        // are passed through as strings.
                        int notifyId = Integer.parseInt(record.getString("notifyId"));
                        String title = record.getString("title");
                        String message1 = record.getString("message");
                        String activity = record.getString("activity");
                        String msgDate = record.getString("notifyDate");


                        notifyItem = new NotificationItem(notifyId,
                                title, message1, activity, msgDate);
                        this.user.notifications.add(notifyItem);
                    }
                    Log.d("learnapp_expertc",
                            "handle get all notifications : added objects " +
                                    this.user.notifications.size());

            }

            else {
                Log.e("learnapp_expertc",
                        "handle get all notifications : Unknown error ( " + message
                                + ", appid:" + param1 + ", ip: " + param2
                                + ")");
                // -1000 lets callers tell an unrecognised code apart from the server's own
                // negative codes.
                return -1000;
            }

        } catch (JSONException e) {
            // An "Error: " string from fetchNotifications ends here and the method returns 0, the
            // same as success.
            e.printStackTrace();
        }

        return 0 ;

    }

    /**
     * Uploads the caller-built updatepStr together with the user's id and current total score, and
     * returns the first reply line for handleSyncResult.
     */
    public String syncTests(Activity activity, String updatepStr) {
        URL url = null;
        HttpsURLConnection con = null;
        Log.d("learnapp_expertc", "EDB Sync from Local Tests started") ;

        try {
            // Construct data
            //Create URL
            url = new URL("https://www.learnapp.example/app/learn/sync_tests.php");

            //Get a token to authenticate
            String tokString = com.facebook.AccessToken.getCurrentAccessToken().getToken();

            String data = URLEncoder.encode("tok", "UTF-8") + "=" + URLEncoder.encode(tokString, "UTF-8");
            data += "&" + URLEncoder.encode("api", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            data += "&" + URLEncoder.encode("appName", "UTF-8") + "=" + URLEncoder.encode("c_prog", "UTF-8");
            // The update string is sent as given, only URL-encoded; its format is up to the caller
            // and the server.
            data += "&" + URLEncoder.encode("updateStr", "UTF-8") + "=" + URLEncoder.encode(updatepStr, "UTF-8");
            data += "&" + URLEncoder.encode("sizzleId", "UTF-8") + "=" + URLEncoder.encode(this.user.accountId, "UTF-8");
            // The current local total is sent so the server can compare it with its own.
            data += "&" + URLEncoder.encode("totalPoints", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(this.user.totalScore), "UTF-8");


            con = (HttpsURLConnection) url.openConnection();
            con.setSSLSocketFactory(sslContext.getSocketFactory());

            // Let the run-time system (RTS) know that we want input.

            con.setDoOutput(true);
            con.setDoInput(true);
            con.connect();

            // Let the RTS know that we want to do output.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();
            //Get Response
            BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = rd.readLine();
            if (line != null) {
                builder.append(line);
            }
            return builder.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "EDB Sync from Local Tests started : malformed url ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();
        } catch (InterruptedIOException e)
        {
            Log.d("learnapp_expertc", "EDB Sync from Local Tests started : inter io Ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();
        } catch (IOException e) {
            Log.d("learnapp_expertc", "EDB Sync from Local Tests started : IO Ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("learnapp_expertc", "EDB Sync from Local Tests started : Ex  : " + e.getMessage()) ;
            return "Error: " + e.getMessage();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Parses a sync reply. Codes 1, 2 and 3 return 0, any other code returns the code itself, and
     * a JSONException returns -1000.
     */
    public int handleSyncResult(String result)
    {

        Log.d("learnapp_expertc", "handlesyncFromLocaltests : Result : " + result) ;

        String message;
        String code;
        String param1;
        String param2;


        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(result);


            message = jsonobject.getString("message");
            code = jsonobject.getString("code");
            param1 = jsonobject.getString("param1");
            param2 = jsonobject.getString("param2");

            // Any code other than 1, 2 or 3 is returned as is; for example "-4" returns -4, but
            // "0" also returns 0 and so looks the same as success.
            if(!code.equals("1") && !code.equals("2") && !code.equals("3")) {
                Log.e("learnapp_expertc", "handlesyncFromLocaltests : Error : ( "
                        + message + ", code: " + code + ", err:" + param1 + ", err_type: "
                        + param2 + ")");
                return Integer.parseInt(code);
            }

            if(code.equals("3")) {
                // Code 3 carries the server's total in param1; for example "275" sets totalScore
                // to 275, while a negative value such as "-1" keeps the local total.
                int newScore = Integer.parseInt(param1);
                Log.d("learnapp_expertc", "handlesyncFromLocaltests : " +
                        "Updated Score : Old : " + this.user.totalScore + ", new : " + newScore);

                if (newScore >= 0)
                    this.user.totalScore = newScore;
            }

            } catch (JSONException e) {
                e.printStackTrace();
                // This handler alone returns -1000 on a JSON failure, so an "Error: " string from
                // syncTests is reported as -1000 rather than 0.
                return -1000;
            }

        // Codes 1 and 2 reach here without touching the session.
        return 0;

    }
}
