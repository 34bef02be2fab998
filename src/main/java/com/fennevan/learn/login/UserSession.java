package com.fennevan.learn.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.fennevan.learn.notification.NotificationItem;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

/**
 * The signed-in user, the server's replies and the screens' tab positions, held as one
 * process-wide instance. Strings are never null; tab indexes start at -2, meaning "not stored".
 */
public class UserSession {

    /** Request codes that LoginActivityMain answers itself; every other code goes to Facebook. */
    public static int errorCodeBase = 1000, noInternetErrorCode = 1001;

    private static UserSession instance;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public CallbackManager facebookManager;
    public AccessTokenTracker facebookTracker;
    public GoogleApiClient googleApiClient;

    public boolean isProfileComplete, isSynced;
    /** Held while the Facebook profile fetch and the server sign-in run, so only one runs. */
    public boolean isFetching;
    /** Set when the user confirms a logout; the login screen then logs out as it starts. */
    public boolean logoutRequested;
    /** Set once the server's notifications are stored locally; a refresh clears it. */
    public boolean notificationsFetched;
    /** Set once the Google Mobile Ads SDK is initialized in this process. */
    public boolean adsInitialized;

    /** The sign-in provider of the current login ("facebook"), or "" when there is none. */
    public String loginType = "";

    public String accountId = "", extId = "", extType = "", name = "", gender = "", email = "",
            city = "", country = "", photoUrl = "";

    /** The server's "eky" value from the last create-user reply. */
    public String ekey = "";

    /** The raw create-user reply while its tests still wait to be synced down; else "NODATA". */
    public String testsToSync = "NODATA";

    /** The "blocked" value of the user's server record; non-zero means blocked. */
    public int blocked;

    public int totalScore, notificationCount;

    /** The user's world rank, total points, country and country rank from the rank reply. */
    public int worldRank, rankPoints, countryRank;
    public String rankCountry = "";

    public int rankTab = -2, interviewTab = -2, faqTab = -2, productsTab = -2;

    public ArrayList<RankEntry> topUsers = new ArrayList<>();
    public ArrayList<ScoreRecord> scoreRecords = new ArrayList<>();
    public ArrayList<NotificationItem> notifications = new ArrayList<>();

    public boolean hasExtId() {
        return !extId.equals("");
    }

    /** Clears the signed-in user and the server's replies; tab positions stay. */
    public void reset() {
        isProfileComplete = isFetching = isSynced = logoutRequested = notificationsFetched = false;
        loginType = accountId = extId = extType = name = gender = email = city = country =
                photoUrl = ekey = rankCountry = "";
        testsToSync = "NODATA";
        blocked = totalScore = notificationCount = worldRank = rankPoints = countryRank = 0;
        topUsers = new ArrayList<>();
        scoreRecords = new ArrayList<>();
        notifications = new ArrayList<>();
    }

    /** Reads back the profile that LoginActivityMain.saveLocalData wrote. */
    public void loadLocalData(Activity activity) {
        SharedPreferences cache = activity.getSharedPreferences("localdat", Context.MODE_PRIVATE);
        extId = cache.getString("extId", "");
        extType = cache.getString("extType", "");
        name = cache.getString("name", "");
        gender = cache.getString("gender", "");
        email = cache.getString("email", "");
        city = cache.getString("city", "");
        country = cache.getString("country", "");
        accountId = cache.getString("sizzleId", "");
        photoUrl = cache.getString("photoUrl", "");
    }
}
