/*
 * Forwards the response string to a ResponseCallback without touching any dialog: one path to
 * handleResponse for parsing and signature checking, the other to onError with the int argument as
 * code.
 */
package com.syrelia.sdk.response;

import a.a.a.x.h;
import a.a.a.x.j;

public class PlainStringCallback implements a.a.a.x.c<String> {

    private ResponseCallback callback;

    public PlainStringCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void b(int i) {

    }

    @Override
    public void a(int i) {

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
