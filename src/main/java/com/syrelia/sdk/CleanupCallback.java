/*
 * Starts SyncHelper.sync() on either response path and ignores the payload, so any reply triggers
 * a sync.
 */
package com.syrelia.sdk;

import com.syrelia.sdk.response.ResponseCallback;
import com.syrelia.sdk.sync.SyncHelper;

final class CleanupCallback extends ResponseCallback {
    @Override
    public void onSuccess(Object data) {
        SyncHelper.sync();
    }

    @Override
    public void handleResponse(String response) {
        SyncHelper.sync();
    }
}
