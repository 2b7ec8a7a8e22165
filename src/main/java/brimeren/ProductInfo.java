/*
 * Holds one product record read from a JSONObject, with each string field taken from the key of
 * the same name.
 */
package brimeren;

import org.json.JSONObject;

public class ProductInfo {
    public String allImageUrls;
    public String categoryId;
    public String commissionRate;
    public String currency;
    public String discount;
    public String imageUrl;
    public String originalPrice;
    public String productId;
    public String productTitle;
    public String productUrl;
    public String validTime;
    /**
     * Not read from the JSON, so it stays 0 unless a caller sets it.
     */
    public int sortIndex = 0;

    public ProductInfo(JSONObject json) {
        // A null object leaves every string field null. A present object with a missing key gives
        // optString's empty string instead.
        if (json == null) return;
        allImageUrls = json.optString("allImageUrls");
        categoryId = json.optString("categoryId");
        commissionRate = json.optString("commissionRate");
        currency = json.optString("currency");
        discount = json.optString("discount");
        imageUrl = json.optString("imageUrl");
        originalPrice = json.optString("originalPrice");
        productId = json.optString("productId");
        productTitle = json.optString("productTitle");
        productUrl = json.optString("productUrl");
        validTime = json.optString("validTime");
    }
}
