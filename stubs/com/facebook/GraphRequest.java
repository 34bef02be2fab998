/*
 * Answers a "me" request on the main looper from the signed-in account's properties instead of the
 * Graph API.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Facebook SDK's Graph request. The "me" request answers from the account that
 * sign-in signed in (see FacebookSdk), with the fields asked for that the account has.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread, as the SDK does. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                FacebookRequestError error = null;
                try {
                    me = fetchMe();
                } catch (FacebookException | JSONException e) {
                    error = new FacebookRequestError(e.getMessage());
                }
                callback.onCompleted(me, new GraphResponse(error));
            }
        });
    }

    private JSONObject fetchMe() throws JSONException {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            throw new FacebookException("Error validating access token");
        }
        Properties account = FacebookSdk.getSignInAccount();
        // Splits only on commas outside braces, so a field such as location{...} stays whole; its
        // sub-field list is ignored and location always gets city and country.
        List<String> fields = Arrays.asList(parameters.getString("fields", "").split(",(?![^{]*})"));
        JSONObject me = new JSONObject().put("id", accessToken.getUserId());
        for (String field : fields) {
            String name = field.replaceAll("\\{.*", "").trim();
            if (name.equals("location")) {
                if (account.containsKey("city") || account.containsKey("country")) {
                    JSONObject place = new JSONObject()
                            .put("city", account.getProperty("city", ""))
                            .put("country", account.getProperty("country", ""));
                    me.put("location", new JSONObject().put("location", place));
                }
            } else if (account.containsKey(name)) {
                me.put(name, account.getProperty(name));
            }
        }
        return me;
    }
}
