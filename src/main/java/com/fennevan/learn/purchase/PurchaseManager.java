package com.fennevan.learn.purchase;

/** The app's purchase state; it starts unpaid. */
public class PurchaseManager {

    public static class Status {
        public boolean lifetime, subscription, revoked;
    }

    public static Status status = new Status();

    private static PurchaseManager instance;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }
}
