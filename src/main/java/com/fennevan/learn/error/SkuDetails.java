/*
 * Reads one store product's id, title, description and price from its JSON and keeps them as
 * strings for the getters.
 */
package com.fennevan.learn.error;

import org.json.JSONException;
import org.json.JSONObject;

/** One product of the store's listing, read from the billing service's JSON. */
public class SkuDetails {
    String sku;
    String title;
    String description;
    String price;

    public SkuDetails(String json) throws JSONException {
        // Unreadable JSON throws JSONException; a missing key gives "" through optString, never
        // null.
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        title = o.optString("title");
        description = o.optString("description");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
