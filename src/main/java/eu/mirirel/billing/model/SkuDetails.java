/*
 * Parses one product's JSON details into fields read through getters, keeping the raw JSON and the
 * item type it was queried with. Missing keys do not throw because optString is used, but
 * malformed JSON makes the constructor throw JSONException, which QueryHistoryTask turns into
 * error -2.
 */
package eu.mirirel.billing.model;

import eu.mirirel.billing.purchase.LicenseVerifier;
import eu.mirirel.billing.purchase.VerifierKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details.
 */
public final class SkuDetails {

    String productId;
    String type;
    int productIndex;
    String itemType;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        JSONObject jsonObject = new JSONObject(this.json);
        this.productId = jsonObject.optString("productId");
        String productName = productId;
        // identify productIndex
        int i = -1;
        if (LicenseVerifier.decrypt("",
                                   VerifierKeys.keyPartOne).equals(productName))
            i = 0;
        else if (LicenseVerifier.decrypt("", VerifierKeys.keyPartOne).equals(productName))
            i = 1;
        else if (LicenseVerifier.decrypt("", VerifierKeys.keyPartOne).equals(productName))
            i = 2;
        else if (LicenseVerifier.decrypt("", VerifierKeys.keyPartOne).equals(productName))
            i = 3;
        else if (LicenseVerifier.decrypt("", VerifierKeys.keyPartOne).equals(productName))
            i = 4;
        else if (LicenseVerifier.decrypt("", VerifierKeys.keyPartOne).equals(productName))
            i = 5;
        productIndex = i;
        type = jsonObject.optString("type");
        price = jsonObject.optString("price");
        title = jsonObject.optString("title");
        description = jsonObject.optString("description");
    }

    public final int getProductIndex() {
        return productIndex;
    }

    public final String getDescription() {
        return description;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Title is the only field that can change after construction.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getPrice() {
        return price;
    }

    public final String getProductId() {
        return productId;
    }
}
