package com.fennevan.learn.error;

/** A billing response code with its message. */
public class BillingResult {
    int code;
    String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
