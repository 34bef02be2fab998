package com.fennevan.learn.error;

/** A billing response: its code and message; the message is what LearnException shows. */
public class BillingResult {
    String message;

    public BillingResult(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
