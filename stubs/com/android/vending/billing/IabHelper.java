package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service, reached through the calls of the In-app
 * Billing v3 helper (IabHelper: launchPurchaseFlow, handleActivityResult, dispose); getSkuDetails
 * and getPurchases answer in the service's JSON (productId, title, description, price). It answers
 * unpaid: it lists the items below, every purchase flow ends with the user-cancelled result and
 * the account owns nothing. Only a test's own call to recordPurchases gives it purchases.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** The store's listing: product id, title, description, price. */
    private static final String[][] listing = {
            {"expert_c_premium", "Premium Mode", "All tests unlocked and unhidden, answers and explanations open, no ads", "$4.99"},
            {"expert_c_adfree", "Ads Free", "Learn and take tests without ads", "$1.99"},
            {"expert_c_unlock_beginner_tests", "Unlock All Beginner Tests", "Every Beginner test, with its answers and explanations", "$0.99"},
            {"expert_c_unlock_inter_tests", "Unlock All Intermediate Tests", "Every Intermediate test, with its answers and explanations", "$0.99"},
            {"expert_c_unlock_expert_tests", "Unlock All Expert Tests", "Every Expert test, with its answers and explanations", "$1.49"},
            {"expert_c_unhide_expert_tests", "Unhide All Expert Tests", "Shows the hidden Expert tests", "$0.99"}};

    private static List<String> owned = new ArrayList<>();

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(int response, String purchaseData);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: from now on the account owns exactly these products (none: unpaid). */
    public static void recordPurchases(String... skus) {
        owned = new ArrayList<>(Arrays.asList(skus));
    }

    /** The listing of the asked products that the store sells, one JSON object each. */
    public List<String> getSkuDetails(List<String> skus) {
        List<String> details = new ArrayList<>();
        for (String[] item : listing) {
            if (skus.contains(item[0])) {
                details.add(new JSONObject(Map.of("productId", item[0], "title", item[1],
                        "description", item[2], "price", item[3])).toString());
            }
        }
        return details;
    }

    /** The account's purchases, one JSON object each. */
    public List<String> getPurchases() {
        List<String> purchases = new ArrayList<>();
        for (String sku : owned) {
            purchases.add(new JSONObject(Map.of("productId", sku)).toString());
        }
        return purchases;
    }

    /** The user leaves the purchase dialog: the flow ends with the user-cancelled result. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
    }

    /** No purchase dialog is ever pending, so no activity result is a billing one. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
