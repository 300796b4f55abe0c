/*
 * Sends account, order and event requests to the SDK server. Each method fills a HashMap with its
 * fields and the app id, adds a signature from Crypto.sign over that map, and wraps it in a POST
 * request for an ApiUrls address. It then enqueues the request on the RequestManager singleton
 * with a per-call integer. Replies to the first four methods reach the caller's callback through
 * DialogResponseCallback, while reportEvent only logs its reply.
 */
package com.syrelia.sdk;

import a.a.a.p;
import a.a.a.x.k;

import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.response.DialogResponseCallback;
import com.syrelia.sdk.response.PlainStringCallback;
import com.syrelia.sdk.response.ResponseCallback;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.utils.Crypto;
import com.syrelia.sdk.utils.Logger;

import java.util.HashMap;

public class AccountApi {

    public static void checkBanned(String mobileSign, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", MSSdk.mfContext.appId);
        // The caller's mobileSign is sent as device_id, together with uaid, to the getTryUrl
        // address.
        params.put("device_id",mobileSign);
        params.put("uaid", SdkConfig.uaid);
        // Signing must stay the last put: a field added after this call would not be in the map
        // Crypto.sign received.
        params.put("signature", Crypto.sign(params));
        k request = new k(ApiUrls.getTryUrl(), p.POST);
        request.a(params);
        RequestManager.getInstance().enqueue(7, request,new DialogResponseCallback(callback));
    }

    /**
     * register and loginAccount send the same fields, with device_type fixed to "0"; only the URL
     * differs, getGoogleLoginUrl here and getFacebookLoginV2Url below.
     */
    public static void register(String account, String email, String name, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("account", account);

        params.put("device_type", "0");
        params.put("email", email);
        params.put("name", name);

        params.put("app_id", MSSdk.mfContext.appId);
        params.put("uaid", SdkConfig.uaid);
        params.put("signature", Crypto.sign(params));
        k request = new k(ApiUrls.getGoogleLoginUrl(), p.POST);
        request.a(params);
        RequestManager.getInstance().enqueue(70, request,new DialogResponseCallback(callback));
    }

    public static void loginAccount(String account, String email, String name, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("account", account);

        params.put("device_type", "0");
        params.put("email", email);
        params.put("name", name);

        params.put("app_id", MSSdk.mfContext.appId);
        params.put("uaid", SdkConfig.uaid);
        params.put("signature", Crypto.sign(params));
        k request = new k(ApiUrls.getFacebookLoginV2Url(), p.POST);
        request.a(params);
        RequestManager.getInstance().enqueue(70, request,new DialogResponseCallback(callback));
    }

    public static void createOrder(String uuid,
                                   String productId,
                                   String token, String extInfo, ResponseCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("product_id", productId);
        // Unlike the login calls, device_type comes from SdkConfig.deviceType, and no uaid is
        // sent.
        params.put("device_type", SdkConfig.deviceType);
        params.put("app_id", MSSdk.mfContext.appId);
        params.put("token", token);
        params.put("extInfo", extInfo);
        params.put("signature", Crypto.sign(params));
        k request = new k(ApiUrls.getCreateOrderUrl(), p.POST);
        request.a(params);
        RequestManager.getInstance().enqueue(10, request,new DialogResponseCallback(callback));
    }


    public static void reportEvent(String appId, String eventName, String userId, String amount, String ext) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        // A null appId is replaced by the SDK's configured app id. Null user id, amount or ext
        // values are left out of the map rather than sent empty.
        if (appId == null) {
            params.put("app_id", MSSdk.mfContext.appId);
        }
        params.put("event_name", eventName);
        if (userId != null) {
            params.put("user_id", userId);
        }
        if (amount != null) {
            params.put("amount", amount);
        }
        if (ext != null) {
            params.put("ext", ext);
        }
        params.put("signature", Crypto.sign(params));
        k request = new k(ApiUrls.getEventUrl(), p.POST);
        request.a(params);
        // The reply never reaches a caller: both response paths only write it to the log under the
        // Event tag.
        RequestManager.getInstance().enqueue(13, request,new PlainStringCallback(new ResponseCallback() {
            @Override
            public void handleResponse(String o) {
                Logger.log("Event", o);
            }

            @Override
            public void onSuccess(Object data) {
                Logger.log("Event", (String)data);
            }
        }));
    }
}
