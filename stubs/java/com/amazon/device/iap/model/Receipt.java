// Stand-in in stubs/ for the Amazon In-App Purchasing library's receipt; toString gives its JSON.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Receipt {
    private final String receiptId;
    private final String sku;

    /**
     * Holds only receiptId and sku, unlike the library's Receipt, which also carries product type
     * and purchase and cancel dates.
     */
    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("receiptId", receiptId).put("sku", sku).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
