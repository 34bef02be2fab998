package com.google.android.gms.common;

/** Stand-in for Play Services' connection result. */
public class ConnectionResult {
}
