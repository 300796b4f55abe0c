/*
 * Wraps a ResponseCallback and unwraps the ApiResponse envelope before delivery. a(int) shows the
 * shared MSSdk progress dialog if it isn't already showing, and b(int) hides it only once
 * RequestManager reports idle, so overlapping requests share one dialog. b(int, h) parses the
 * response string: status "success" passes the payload to handleResponse, which also checks the
 * signature, and any other status goes to onError or, in one case, onFailure. a(int, h) hides the
 * dialog and reports the raw string.
 */
package com.syrelia.sdk.response;

import a.a.a.x.h;
import a.a.a.x.j;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.utils.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class DialogResponseCallback implements a.a.a.x.c<String> {

    private ResponseCallback callback;

    public DialogResponseCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void b(int i) {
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
    public void b(int who, h<String> response) {
        Logger.log("Response", (String) ((j) response).a());
        ApiResponse resp;
        try {
            // The payload is typed as String, so data stays raw text for the later typed parse. A
            // parse exception or a null result both give onError(-99, "").
            resp = JSON.parseObject((String) ((j) response).a(), new TypeReference<ApiResponse<String>>() {
            });
        } catch (Exception ex) {
            callback.onError(-99, "");
            return;
        }
        if (resp == null) {
            callback.onError(-99, "");
            return;
        }

        // A null or non-"success" status counts as failure.
        if (resp.status != null && resp.status.equals("success")) {
            callback.handleResponse((String) resp.data);
        } else {
            int messageCode = resp.messageCode;
            String data = (String) resp.data;
            String message = resp.message;
            // Only who 6 with code 20200 gets a typed object through onFailure; every other
            // failure reaches onError with the server code and message.
            if (who == 6 && messageCode == 20200) {
                // The target class is the callback subclass's first generic argument, so the
                // callback must subclass a parameterized ResponseCallback; a plain instance fails
                // the ParameterizedType cast.
                Type superClass = callback.getClass().getGenericSuperclass();
                Type[] typeArgs = ((ParameterizedType) superClass).getActualTypeArguments();
                Object object = JSON.parseObject(data, (Class) typeArgs[0]);
                callback.onFailure(messageCode, object, message);
            } else {
                callback.onError(messageCode, message);
            }
        }
    }

    @Override
    public void a(int who, h<String> response) {
        if (MSSdk.mProgressDialog != null && RequestManager.getInstance().isIdle()) {
            MSSdk.mProgressDialog.dismiss();
        }
        // Here the int argument, not a server code, becomes onError's code.
        callback.onError(who, (String) ((j) response).a());
    }
}
