package com.fennevan.learn.error;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase the account owns, read from the billing service's JSON. */
public class Purchase {
    String sku;

    public Purchase(String json) throws JSONException {
        sku = new JSONObject(json).optString("productId");
    }

    public String getSku() {
        return sku;
    }
}
