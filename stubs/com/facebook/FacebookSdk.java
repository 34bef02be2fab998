package com.facebook;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the Facebook SDK's entry point. No Facebook service is reached: sign-in signs in
 * the account that the properties file named by the system property "facebook.account" holds
 * (keys id, name, email, gender, city, country).
 */
public final class FacebookSdk {
    private static Context applicationContext;

    public static void setApplicationId(String id) {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** The account that sign-in signs in; throws when none is set up. */
    public static Properties getSignInAccount() {
        String path = System.getProperty("facebook.account", "");
        if (path.isEmpty()) {
            throw new FacebookException("No Facebook account is set up");
        }
        Properties account = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            account.load(in);
        } catch (IOException e) {
            throw new FacebookException("Cannot read the account: " + e.getMessage());
        }
        return account;
    }
}
