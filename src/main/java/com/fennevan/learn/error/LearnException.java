/*
 * Checked exception that carries a BillingResult. Its message comes from that result, and every
 * constructor ends in the one that takes a result and an optional cause.
 */
package com.fennevan.learn.error;

public class LearnException extends Exception {

    BillingResult error;

    public LearnException(BillingResult error) {
        this(error, (Exception) null);
    }

    public LearnException(int code, String message) {
        this(new BillingResult(code, message));
    }

    public LearnException(BillingResult error, Exception cause) {
        // error must not be null, because its getMessage() supplies the exception's message.
        super(error.getMessage(), cause);
        this.error = error;
    }

    public LearnException(int code, String message, Exception cause) {
        this(new BillingResult(code, message), cause);
    }

    public BillingResult getError() {
        return error;
    }

}
