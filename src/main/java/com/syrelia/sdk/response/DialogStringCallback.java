/*
 * Same dialog handling as DialogResponseCallback, but the response string goes straight to
 * handleResponse with no ApiResponse unwrapping. The other path hands the int argument and the
 * string to onError.
 */
package com.syrelia.sdk.response;

import a.a.a.x.h;
import a.a.a.x.j;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.state.RequestManager;

public class DialogStringCallback implements a.a.a.x.c<String> {

    private ResponseCallback callback;

    public DialogStringCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void b(int i) {
        // Dismissal waits for RequestManager to be idle, so a dialog shared by concurrent requests
        // stays up until the last one ends.
        if (MSSdk.mProgressDialog != null && RequestManager.getInstance().isIdle()) {
            MSSdk.mProgressDialog.dismiss();
        }
    }

    @Override
    public void a(int i) {
        if (MSSdk.mProgressDialog != null && !MSSdk.mProgressDialog.isShowing()) {
            MSSdk.mProgressDialog.show();
        }
    }

    @Override
    public void b(int i, h<String> response) {
        callback.handleResponse((String) ((j) response).a());
    }

    @Override
    public void a(int i, h<String> response) {
        callback.onError(i, (String) ((j) response).a());
    }
}
