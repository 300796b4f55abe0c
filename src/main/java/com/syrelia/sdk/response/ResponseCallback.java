/*
 * Base for result handlers: callers subclass it with a concrete type argument and override the
 * hooks, which do nothing by default. The callback adapters feed every successful reply through
 * handleResponse.
 */
package com.syrelia.sdk.response;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.syrelia.sdk.utils.Crypto;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class ResponseCallback<T> {

    public void onSuccess(T response) {

    }

    public void onFailure(int messageCode, T data, String message) {

    }

    public void onError(int messageCode, String message) {

    }

    // Parses the payload into the subclass's type argument and only delivers it when its signature matches.
    public void handleResponse(String data) {
        // Instantiating ResponseCallback itself leaves the superclass unparameterized, and this
        // cast then throws ClassCastException.
        Type superClass = getClass().getGenericSuperclass();
        Type[] typeArgs = ((ParameterizedType) superClass).getActualTypeArguments();
        // The typed parse runs before verification, so malformed JSON throws here instead of
        // reaching onError.
        T response = (T) JSON.parseObject(data, (Class) typeArgs[0]);

        boolean verifyOK = false;
        Map<String, Object> args = (Map<String, Object>) JSON.parse(data);
        try {
            String signature = (String) args.get("signature");
            // The signature is removed before signing, so the digest covers every other top-level
            // value in sorted key order.
            args.remove("signature");

            String s = Crypto.sign(args);
            if (signature != null && signature.equals(s)) {
                verifyOK = true;
            }

        } catch (Exception e) {
            // Any exception here, such as a null map from a null payload, leaves verifyOK false.
            Log.e("IResponse", e.getMessage());
        }

        if (verifyOK) {
            onSuccess(response);
        } else {
            // A missing or mismatched signature is reported as code -11.
            onError(-11, "signature error");
            Log.e("IResponse onFaild", "signature error");
        }

    }

}
