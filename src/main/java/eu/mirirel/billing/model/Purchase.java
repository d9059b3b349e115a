/*
 * Holds one purchase. The constructor parses the purchase's JSON once and keeps the fields the
 * basket shows, along with the raw JSON text and its signature.
 */
package eu.mirirel.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON data and the signature over it.
 */
public final class Purchase {

    String id;
    String itemType;
    String packageName;
    String productId;
    int purchaseState;
    String json;
    String signature;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        this.signature = signature;
        // Throws JSONException when the text isn't a JSON object. The opt getters below never
        // throw: a missing key gives "" for a string and 0 for an int, so a missing purchaseState
        // reads as purchased.
        JSONObject jsonObject = new JSONObject(this.json);
        this.id = jsonObject.optString("orderId");
        this.packageName = jsonObject.optString("packageName");
        this.productId = jsonObject.optString("productId");
        this.purchaseState = jsonObject.optInt("purchaseState");
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getProductId() {
        return productId;
    }

    /** The product's id, the key of its details. */
    public final String getSku() {
        return productId;
    }

    /** 0 purchased, 1 canceled, 2 refunded. */
    public final int getPurchaseState() {
        return purchaseState;
    }
}
