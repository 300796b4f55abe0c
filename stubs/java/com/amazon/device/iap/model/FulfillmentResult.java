// Stand-in in stubs/ for the Amazon In-App Purchasing library's fulfillment result.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
