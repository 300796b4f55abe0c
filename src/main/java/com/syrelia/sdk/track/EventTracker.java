/*
 * Sends registration and purchase events through one shared instance, using prefs to remember
 * one-time events. trackSdkRegist sends at most once per stored prefs, guarded by the
 * ClickSdkRegist key. trackPurchase sends at most once per product id, guarded by the PayEvent
 * list, while trackRegistration has no guard. The static firebase field must be assigned before
 * any tracking call reaches it.
 */
package com.syrelia.sdk.track;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syrelia.sdk.AccountApi;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.bean.RuntimeConfig;
import com.syrelia.sdk.utils.SpHelper;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

/**
 * Each event goes to AppsFlyer, Facebook, Firebase and the event endpoint; every method returns
 * early when statisticsEnabled is false.
 */
public class EventTracker {

    /**
     * Public and static so setup code can assign it; every tracking method calls logEvent on it
     * without a null check.
     */
    public static FirebaseAnalytics firebase;
    private static EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void trackSdkRegist() {
        String key = "ClickSdkRegist";
        if (!SdkConfig.statisticsEnabled) {
            return;
        }
        SpHelper prefs = SdkConfig.prefs;
        if (prefs == null) {
            return;
        }
        // Any stored value counts as already sent. The key is written before the events go out, so
        // a throw later in this method still leaves it marked.
        Object isRegisted = prefs.getString(key);
        if (isRegisted != null) {
            return;
        }
        prefs.put(key, "1");

        HashMap<String, Object> afMap = new HashMap<>();
        AppsFlyerLib.getInstance().trackEvent(MSSdk.mContext, key, afMap);
        AppEventsLogger.newLogger(MSSdk.mContext).logEvent(key);
        firebase.logEvent(key, null);
        // Only the event name is passed, with null in the other four positions, unlike the other
        // two methods, which also pass SdkConfig.accountUuid.
        AccountApi.reportEvent(null, key, null, null, null);
    }

    /**
     * This method takes its Context from the caller and keeps no sent flag, so each call reports
     * again.
     */
    public void trackRegistration(Context context) {
        if (!SdkConfig.statisticsEnabled) {
            return;
        }
        HashMap<String, Object> afMap = new HashMap<>();
        afMap.put("af_registration_method", "all");
        afMap.put("af_customer_user_id", "");
        AppsFlyerLib.getInstance().trackEvent(context, "af_complete_registration", afMap);
        AppEventsLogger.newLogger(context, SdkConfig.extraData).logEvent("fb_mobile_complete_registration");
        firebase.logEvent("sign_up", null);
        AccountApi.reportEvent(null, "mf_complete_registration", SdkConfig.accountUuid, null, null);
    }

    /**
     * 上报支付事件，同一商品只上报一次
     */
    public void trackPurchase(String productId, double amount) {
        if (!SdkConfig.statisticsEnabled) {
            return;
        }
        SpHelper prefs = SdkConfig.prefs;
        // Without prefs the dedupe step is skipped and the purchase is still reported, whereas
        // trackSdkRegist returns early in that case.
        if (prefs != null) {
            TypedList<String> payList = (TypedList<String>) prefs.get("PayEvent");
            if (payList != null && payList.contains(productId)) {
                //只需要第一次
                return;
            }
            // The list is loaded, extended and written back whole: with PayEvent holding [a],
            // tracking b stores [a, b], and tracking a again returns above.
            if (payList != null && !payList.contains(productId)) {
                payList.add(productId);
                prefs.put("PayEvent", payList);
            } else {
                // On the first purchase ever, a new TypedList holds just this product id.
                payList = new TypedList<>();
                payList.add(productId);
                prefs.put("PayEvent", payList);
            }
        }

        HashMap<String, Object> afMap = new HashMap<String, Object>();
        afMap.put("af_revenue", amount);
        afMap.put("af_content_type", "category_a");
        afMap.put("af_content_id", productId);
        // AppsFlyer and Facebook take the currency from RuntimeConfig.currency, and
        // Currency.getInstance throws on a null or unknown code, so that field must hold an ISO
        // 4217 code first; Firebase gets a fixed USD label.
        afMap.put("af_currency", RuntimeConfig.currency);
        AppsFlyerLib.getInstance().trackEvent(MSSdk.mContext, "af_purchase", afMap);
        AppEventsLogger.newLogger(MSSdk.mContext, SdkConfig.extraData).logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(RuntimeConfig.currency));
        Bundle p = new Bundle();
        p.putDouble("value", amount);
        p.putString("currency", "USD");
        firebase.logEvent("pay", p);
        // amount + "" goes through Double.toString, so 4.99 becomes "4.99" and 5 becomes "5.0".
        AccountApi.reportEvent(null, "mf_purchase", SdkConfig.accountUuid, amount + "", null);
    }
}
