// Stand-in in stubs/ for Google Play Billing. A purchase answers USER_CANCELED (unpaid) unless a
// test's own call to approveNextPurchaseForTest pays for the next one; the answer reaches the
// listener on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static boolean nextPurchasePaid;
    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void approveNextPurchaseForTest() {
        nextPurchasePaid = true;
    }

    /**
     * Returns nothing and gives the listener only a code and token, where Play Billing returns a
     * BillingResult and passes a list of purchases.
     */
    public void launchBillingFlow(Activity activity, String productId, String developerPayload) {
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        final String purchaseToken = paid ? productId + "." + UUID.randomUUID() : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(paid ? OK : USER_CANCELED, purchaseToken));
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, String purchaseToken);
    }
}
