/*
 * Handles the SDK server's answer to a receipt report. An "ok" answer reports success to the SDK
 * listener and tracks the purchase with its amount. Any other answer reports failure and sends the
 * same signed report again, with a new callback of this class, until the shared failure count
 * reaches its limit.
 */
package com.syrelia.sdk.amazon;

import a.a.a.p;
import a.a.a.x.k;

import android.util.Log;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.track.EventTracker;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.response.DialogStringCallback;
import com.syrelia.sdk.response.ResponseCallback;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.utils.Crypto;

import java.util.HashMap;

final class ReceiptValidationCallback extends ResponseCallback {

	@Override
	public void onSuccess(Object object) {

	}

	@Override
    public void handleResponse(String response) {
        if (response.equals("ok")) {
			MSSdk.mfContext.listener.onSuccess(3,"success");
			// SdkConfig.payType is parsed as the amount; a value that isn't a number throws
			// NumberFormatException here, after the listener has already been told of success.
			double payedAmount = Double.valueOf(SdkConfig.payType);
			EventTracker.getInstance().trackPurchase(ProductConfig.orderId, payedAmount);
		}
        else{
			MSSdk.mfContext.listener.onFailed(3,205,"server validate fail");
			ReceiptValidator.validationFailures++;
			// The counter is static in ReceiptValidator and shared by every callback: with 19
			// earlier failures this one makes it 20 and no report is sent.
			if (ReceiptValidator.validationFailures<20){
					// report the receipt to the SDK server again
					String paramsUserId = ReceiptValidator.userId;
					String paramsReceiptId = ReceiptValidator.receiptId;
					String paramsOrderId = ProductConfig.orderId;
					ReceiptValidationCallback callback = new ReceiptValidationCallback();
					HashMap<String, Object> params = new HashMap<>();
					params.put("user", paramsUserId);
					params.put("receiptId", paramsReceiptId);
					params.put("orderId", paramsOrderId);
					params.put("s", MSSdk.mfContext.sValue);
					// The signature covers user, receiptId, orderId and s, so it must be computed
					// before it is put into the same map.
					String sign = Crypto.sign(params);
					params.put("signature", sign);
					k request = new k(ApiUrls.getAmazonNotifyUrl(),
									p.POST);
					request.a(params);
					RequestManager.getInstance().enqueue(9,
									request,
									new DialogStringCallback(callback));
					Log.e("pay","pay error");
			}
		}
    }

	@Override
	public void onError(int code, String message) {

	}
}
