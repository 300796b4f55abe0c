// Stand-in in stubs/ for the Amazon In-App Purchasing service. Every purchase answers FAILED
// (unpaid) unless a test's own call to approveNextPurchaseForTest pays for the next one; answers
// reach the registered listener on the main looper.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.UUID;

public final class PurchasingService {
    private static PurchasingListener listener;
    private static UserData payingUser;
    private static UserData lastUser = new UserData(null, null);

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void approveNextPurchaseForTest(String amazonUserId, String marketplace) {
        payingUser = new UserData(amazonUserId, marketplace);
    }

    /**
     * Returns the request id as a String, unlike the Amazon library, whose purchase returns a
     * RequestId.
     */
    public static String purchase(String sku) {
        RequestId requestId = new RequestId();
        UserData user = payingUser;
        payingUser = null;
        PurchaseResponse response = user == null
                ? new PurchaseResponse(requestId, lastUser, new Receipt(null, sku), PurchaseResponse.RequestStatus.FAILED)
                : new PurchaseResponse(requestId, user, new Receipt(UUID.randomUUID().toString(), sku), PurchaseResponse.RequestStatus.SUCCESSFUL);
        if (user != null) {
            lastUser = user;
        }
        final PurchasingListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> target.onPurchaseResponse(response));
        return requestId.toString();
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        // Always answers SUCCESSFUL with no receipts and hasMore false, whatever reset is, where
        // the library reports the user's real purchases.
        PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId, lastUser, new ArrayList<>(),
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, false);
        final PurchasingListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> target.onPurchaseUpdatesResponse(response));
        return requestId;
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.d("PurchasingService", "fulfillment " + receiptId + " " + result);
    }
}
