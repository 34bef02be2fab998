package com.fennevan.learn.purchase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;

import org.json.JSONException;

/**
 * The app's side of the Play Store's billing service: loads the store's listing and the owned
 * purchases into PurchaseManager, and runs the purchase flows.
 */
public class PurchaseBilling {

    static final int PURCHASE_REQUEST = 10001;

    private static PurchaseBilling instance;

    public IabHelper billingClient;

    public PurchaseBilling() {
        instance = this;
    }

    /** The billing created last. */
    public static PurchaseBilling getInstance() {
        return instance;
    }

    public void init(Context context, Activity activity) {
        billingClient = new IabHelper(context, null);
        loadPurchases();
    }

    void loadPurchases() {
        try {
            PurchaseManager.getInstance().load(billingClient.getSkuDetails(PurchaseManager.SKUS), billingClient.getPurchases());
        } catch (JSONException e) {
            Log.e("fennevan_expertc", "Billing : unreadable answer", e);
        }
    }

    public void purchasePremium(Activity activity) {
        purchaseItem(activity, PurchaseManager.SKU_PREMIUM);
    }

    public void purchaseAdFree(Activity activity) {
        purchaseItem(activity, PurchaseManager.SKU_ADFREE);
    }

    public void purchaseUnhideExpertTests(Activity activity) {
        purchaseItem(activity, PurchaseManager.SKU_UNHIDE_EXPERT);
    }

    /** The Expert level's unlock, offered on the Expert tests tab. */
    public void launchPurchase(Activity activity) {
        purchaseItem(activity, PurchaseManager.UNLOCK_SKUS.get("EXP"));
    }

    /** A finished purchase reloads the purchases; any other end is told to the user. */
    public void purchaseItem(final Activity activity, String sku) {
        billingClient.launchPurchaseFlow(activity, sku, PURCHASE_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(int response, String purchaseData) {
                if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                    loadPurchases();
                } else {
                    Toast.makeText(activity, "Purchase not completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
