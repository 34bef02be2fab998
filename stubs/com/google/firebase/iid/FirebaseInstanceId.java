package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for Firebase's instance id: one token per app process; no Firebase service is reached. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
