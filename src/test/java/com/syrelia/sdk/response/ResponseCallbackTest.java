/*
 * Checks that TypedCallback.handleResponse passes a LoginResult to onSuccess only while the
 * response's signature matches its other fields; otherwise it reports code -11 to onError. The
 * signature comes from Crypto.sign over a copy made before the signature key is added. Changing
 * the token afterwards leaves that signature stale.
 */
package com.syrelia.sdk.response;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.syrelia.sdk.bean.LoginResult;
import com.syrelia.sdk.utils.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponseCallbackTest {

    @Test
    public void onlyDataWithItsSignatureIsDelivered() {
        final List<String> results = new ArrayList<>();
        TypedCallback<LoginResult> callback = new TypedCallback<LoginResult>() {
            @Override
            public void onSuccess(Object data) {
                results.add("token " + ((LoginResult) data).token + " new " + ((LoginResult) data).isNew);
            }

            @Override
            public void onError(int code, String message) {
                results.add(code + " " + message);
            }
        };
        JSONObject data = new JSONObject();
        data.put("username", "alice");
        data.put("new", 1);
        data.put("token", "t-1");
        // Signing a copy keeps the signature key itself out of the signed content.
        data.put("signature", Crypto.sign(new JSONObject(data)));
        callback.handleResponse(data.toJSONString());
        data.put("token", "t-2");
        callback.handleResponse(data.toJSONString());
        // The first response yields token t-1 with the new flag. The second response has the
        // changed token and the old signature, so it yields only the signature error.
        assertEquals("[token t-1 new 1, -11 signature error]", results.toString());
    }
}
