/*
 * Tracks the current Amazon user and settles Amazon purchase receipts for that user.
 * SamplePurchasingListener passes in the user id, receipts and failures. A receipt adds one
 * remaining orange only when it belongs to the stored user, and every receipt is answered to
 * Amazon as fulfilled or unavailable. The enable, disable and refresh methods only log.
 */
package com.syrelia.sdk.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.syrelia.sdk.IMSListener;
import com.syrelia.sdk.MSSdk;

import java.util.Map;
import java.util.Set;

/**
 * Keeps the Amazon user of the purchases and fulfils their receipts; SamplePurchasingListener
 * hands it Amazon's answers.
 */
public class SampleIapManager {

    private UserIapData userIapData;

    public void enablePurchaseForSkus(Map<String, Product> productData) {
        Log.d("SampleIapManager", "purchasable: " + productData.keySet());
    }

    public void disablePurchaseForSkus(Set<String> skus) {
        Log.d("SampleIapManager", "not purchasable: " + skus);
    }

    public void disableAllPurchases() {
        Log.d("SampleIapManager", "no purchases");
    }

    /**
     * A null user forgets the current one; a new user starts with no oranges.
     */
    public void setAmazonUserId(String amazonUserId, String amazonMarketplace) {
        if (amazonUserId == null) {
            userIapData = null;
        } else if (userIapData == null || !amazonUserId.equals(userIapData.getAmazonUserId())) {
            userIapData = new UserIapData(amazonUserId, Marketplace.create(amazonMarketplace));
        }
    }

    /**
     * Grants the purchase to the user and tells Amazon that it is fulfilled.
     */
    public void handleReceipt(Receipt receipt, UserData userData) {
        // A receipt that arrives before setAmazonUserId, or belongs to another user, is reported
        // UNAVAILABLE and grants nothing.
        if (userIapData == null || !userIapData.getAmazonUserId().equals(userData.getUserId())) {
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
            return;
        }
        // Each fulfilled receipt adds exactly one: for example, 2 remaining becomes 3.
        userIapData.setRemainingOranges(userIapData.getRemainingOranges() + 1);
        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
    }

    public void purchaseFailed(String sku) {
        // Reported as a PAY failure with code 206 and the SKU in the message.
        MSSdk.mfContext.listener.onFailed(IMSListener.PAY, 206, "amazon pay fail: " + sku);
    }

    public void refreshOranges() {
        if (userIapData != null) {
            Log.d("SampleIapManager", "remaining " + userIapData.getRemainingOranges()
                    + ", consumed " + userIapData.getConsumedOranges());
        }
    }
}
