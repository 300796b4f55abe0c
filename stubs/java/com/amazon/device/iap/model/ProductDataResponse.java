// Stand-in in stubs/ for the Amazon In-App Purchasing library's product data response; the
// project asks for no product data, so the stand-in service makes none.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private RequestStatus status;
    private Set<String> unavailableSkus;
    private Map<String, Product> productData;

    /**
     * Nothing sets these fields, so every getter gives null.
     */
    public RequestStatus getRequestStatus() {
        return status;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }

    public Map<String, Product> getProductData() {
        return productData;
    }
}
