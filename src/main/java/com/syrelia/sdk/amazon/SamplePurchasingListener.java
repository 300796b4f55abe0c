/*
 * Receives Amazon IAP callbacks and passes their results to a SampleIapManager. Product data
 * decides which SKUs can be bought. User data sets the Amazon user id and marketplace. Purchase
 * updates replay each receipt. On a successful purchase it also puts the user id and receipt id
 * into ReceiptValidator's static fields and starts a ReceiptValidationTask thread, then gives the
 * receipt to the manager. Failures either disable purchases or mark the SKU's purchase as failed.
 */
package com.syrelia.sdk.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the sample PurchasingListener implementation. It will handle the different
 * responses from Amazon AppStore SDK.
 *
 */
public class SamplePurchasingListener implements PurchasingListener {

	/**
	 * Set once in the constructor; every callback forwards its result to it.
	 */
	private final SampleIapManager iapManager;

	public SamplePurchasingListener(final SampleIapManager iapManager) {
		this.iapManager = iapManager;
	}

	@Override
	public void onProductDataResponse(final ProductDataResponse response) {
		final ProductDataResponse.RequestStatus status = response.getRequestStatus();
		Log.d("SampleIAPConsumablesApp", "onProductDataResponse: RequestStatus (" + status + ")");

		switch (status) {
		case SUCCESSFUL:
			Log.d("SampleIAPConsumablesApp", "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
			Log.d("SampleIAPConsumablesApp", "onProductDataResponse: " + response.getUnavailableSkus().size() + " unavailable skus");

			// Valid SKUs are enabled before the unavailable ones are disabled, so a SKU in both
			// sets would end up disabled.
			iapManager.enablePurchaseForSkus(response.getProductData());

			// Disable buy buttons for all invalid SKUs.
			iapManager.disablePurchaseForSkus(response.getUnavailableSkus());
			break;

		case FAILED:
		// NOT_SUPPORTED is treated like FAILED: every buy option is turned off.
		case NOT_SUPPORTED:
			Log.d("SampleIAPConsumablesApp", "onProductDataResponse: failed, should retry request");
			iapManager.disableAllPurchases();
			break;
		}
	}

	@Override
	public void onPurchaseResponse(final PurchaseResponse response) {
		final String requestId = response.getRequestId().toString();
		final String userId = response.getUserData().getUserId();
		final PurchaseResponse.RequestStatus status = response.getRequestStatus();
		Log.d("SampleIAPConsumablesApp", "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");

		switch (status) {
		case SUCCESSFUL:
			final Receipt receipt = response.getReceipt();
			iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());

			//begin Receipt Validation
			ReceiptValidator.userId = response.getUserData().getUserId();
			// The receipt's string form is parsed as JSON for its receiptId. If it isn't JSON or
			// lacks that key, the exception is only printed, receiptId keeps its earlier value,
			// and the validation thread still starts.
			String rcpt = response.getReceipt().toString();
			try {
				JSONObject json = new JSONObject(rcpt);
				ReceiptValidator.receiptId = json.getString("receiptId");

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The thread reads the static ids when it runs, so they must be set before start. The
			// manager gets the receipt right after, without waiting for validation.
			Thread t = new Thread(new ReceiptValidator.ReceiptValidationTask());
			t.start();
			//end Receipt Validation

			iapManager.handleReceipt(receipt, response.getUserData());
			break;

		case ALREADY_PURCHASED:
			Log.d("SampleIAPConsumablesApp", "onPurchaseResponse: already purchased, should never get here for a consumable.");
			break;

		case INVALID_SKU:
			Log.d("SampleIAPConsumablesApp", "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
			final HashSet<String> invalidSkus = new HashSet<String>();
			// The SKU is read from the response's receipt and wrapped in a one-element set,
			// because disablePurchaseForSkus takes a set.
			invalidSkus.add(response.getReceipt().getSku());

			// After SKU is verified as invalid, disable its buy button.
			iapManager.disablePurchaseForSkus(invalidSkus);
			break;

		// FAILED and NOT_SUPPORTED do the same thing but are written as separate cases.
		case FAILED:
			Log.d("SampleIAPConsumablesApp", "onPurchaseResponse: failed so remove purchase request from local storage");
			iapManager.purchaseFailed(response.getReceipt().getSku());
			break;

		case NOT_SUPPORTED:
			Log.d("SampleIAPConsumablesApp", "onPurchaseResponse: failed so remove purchase request from local storage");
			iapManager.purchaseFailed(response.getReceipt().getSku());
			break;
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
		Log.d("SampleIAPConsumablesApp", "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
				+ ") purchaseUpdatesResponseStatus ("
				+ response.getRequestStatus() + ") userId (" + response.getUserData().getUserId() + ")");
		switch (response.getRequestStatus()) {
		case SUCCESSFUL:
			iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
			for (final Receipt receipt : response.getReceipts()) {
				iapManager.handleReceipt(receipt, response.getUserData());
			}

			// Receipts come in pages. When more remain, another request with false continues from
			// the last page, and its answer comes back through this same method.
			if (response.hasMore()) {
				PurchasingService.getPurchaseUpdates(false);
			}

			// refreshOranges runs after every page, not only the last one.
			iapManager.refreshOranges();
			break;

		case FAILED:
		case NOT_SUPPORTED:
			Log.d("SampleIAPConsumablesApp", "onProductDataResponse: failed, should retry request");
			iapManager.disableAllPurchases();
			break;
		}
	}

	@Override
	public void onUserDataResponse(final UserDataResponse response) {
		Log.d("SampleIAPConsumablesApp", "onGetUserDataResponse: requestId (" + response.getRequestId()
				+ ") userIdRequestStatus: "
				+ response.getRequestStatus() + ")");

		final UserDataResponse.RequestStatus status = response.getRequestStatus();
		switch (status) {
		case SUCCESSFUL:
			Log.d("SampleIAPConsumablesApp", "onUserDataResponse: get user id (" + response.getUserData().getUserId()
					+ ", marketplace (" + response.getUserData().getMarketplace() + ") ");
			iapManager.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
			break;

		case FAILED:
		case NOT_SUPPORTED:
			final String f = "onUserDataResponse failed, status code is " + status;
			Log.d("SampleIAPConsumablesApp", f);
			// On failure the manager is given a null user id and a null marketplace.
			iapManager.setAmazonUserId(null, null);
			break;
		}

	}

}
