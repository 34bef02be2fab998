package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import java.util.Properties;
import java.util.UUID;

/** Stand-in for the Facebook SDK's login manager: signs the set-up account in and out. */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** Signs in the account that FacebookSdk is set up with, under a new token. */
    public LoginResult logIn() {
        Properties account = FacebookSdk.getSignInAccount();
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), account.getProperty("id"));
        AccessToken.setCurrentAccessToken(token);
        return new LoginResult();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
