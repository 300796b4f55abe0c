/*
 * Drives the SDK's account and payment flows for the game. AppInit and MFInit fill the shared
 * static state that the later calls read: preferences, the listener, the context and the float
 * service binding. Because of this, they must run first. Login shows the notice, logs in at once
 * with the saved token, or opens MSActivity. Server calls go through post or AccountApi. The float
 * and its unread dot go either to the bound FloatViewService or to FloatViewManager, and the
 * activity lifecycle methods show, hide and unbind it.
 */
package com.syrelia.sdk;

import a.a.a.p;
import a.a.a.x.c;
import a.a.a.x.k;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syrelia.sdk.amazon.ProductConfig;
import com.syrelia.sdk.amazon.SampleIapManager;
import com.syrelia.sdk.amazon.SamplePurchasingListener;
import com.syrelia.sdk.bean.AccountInfo;
import com.syrelia.sdk.bean.InitConfig;
import com.syrelia.sdk.bean.OrderExtra;
import com.syrelia.sdk.bean.OrderInfo;
import com.syrelia.sdk.bean.RuntimeConfig;
import com.syrelia.sdk.bean.SignedId;
import com.syrelia.sdk.floatview.FloatViewManager;
import com.syrelia.sdk.floatwindow.FloatViewService;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.net.HostInitializer;
import com.syrelia.sdk.response.DialogResponseCallback;
import com.syrelia.sdk.response.DialogStringCallback;
import com.syrelia.sdk.response.PlainStringCallback;
import com.syrelia.sdk.response.ResponseCallback;
import com.syrelia.sdk.response.TypedCallback;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.track.EventTracker;
import com.syrelia.sdk.utils.AdvertisingId;
import com.syrelia.sdk.utils.Crypto;
import com.syrelia.sdk.utils.DeviceUtil;
import com.syrelia.sdk.utils.InstallationId;
import com.syrelia.sdk.utils.Logger;
import com.syrelia.sdk.utils.SpHelper;
import com.syrelia.sdk.view.LoadingDialog;
import com.syrelia.sdk.view.MSActivity;
import com.syrelia.sdk.view.NoticeDialog;
import com.syrelia.sdk.view.NoticeView;

import java.util.HashMap;

/**
 * The SDK's entry point. Every result reaches the game through mfContext.listener.
 */
public class MSSdk {

    private static MSSdk instance;

    /**
     * Shared by all callers: MFInit fills appId, appKey and listener, and OpenPayCenter stores the
     * order signature in sValue.
     */
    public static SdkConfig mfContext = new SdkConfig();
    /**
     * Set to the activity passed to MFInit. It is used by the ban dialog, by GooglePay's billing
     * flow and by updateUserInfo's event.
     */
    public static Context mContext;
    public static LoadingDialog mProgressDialog;

    /**
     * The float runs in FloatViewService while the service is bound, else through FloatViewManager.
     */
    private boolean floatBound;
    private FloatViewService floatService;

    /**
     * floatService stays null from bindService until onServiceConnected, so show, hide and dot
     * calls in that window do nothing while floatBound is true.
     */
    private final ServiceConnection floatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            floatService = ((FloatViewService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatService = null;
        }
    };

    public interface AutoLoginCallback {
    }

    public static synchronized MSSdk getInstance() {
        // The instance is created lazily, and the method is synchronized so two threads can't
        // build two instances.
        if (instance == null) {
            instance = new MSSdk();
        }
        return instance;
    }

    public void AppInit(Application application, String currency) {
        // Login reads SdkConfig.prefs and LogEvent reads EventTracker.firebase, both set here, so
        // AppInit must run before them.
        SdkConfig.prefs = SpHelper.getInstance(application);
        RuntimeConfig.currency = currency;
        EventTracker.firebase = FirebaseAnalytics.getInstance(application);
        AppsFlyerLib.getInstance().start(application);
        AppEventsLogger.activateApp(application);
    }

    /**
     * Reports the app's activation; XtjInitCallback keeps the token that the answer holds.
     */
    public void ActiveApp(Context context, String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", id);
        params.put("device_type", SdkConfig.deviceType);
        post(1, ApiUrls.getLogUrl(), params, new PlainStringCallback(new XtjInitCallback()));
    }

    public void setStatistics(boolean enabled) {
        SdkConfig.statisticsEnabled = enabled;
    }

    public void setIsNeedHideNav(boolean hide) {
        SdkConfig.hideNavEnabled = hide;
    }

    public void MFInit(Activity activity, String appId, String appKey, IMSListener listener) {
        mfContext.appId = appId;
        mfContext.appKey = appKey;
        mfContext.listener = listener;
        mContext = activity;
        mProgressDialog = LoadingDialog.create(activity);
        AdvertisingId.fetchAdvertisingIdAsync(activity);
        // Cleared first so a service from an earlier MFInit is not used before the new connection
        // reports in.
        floatService = null;
        // bindService returns false when the service can't be bound; floatBound then keeps every
        // float call on FloatViewManager.
        floatBound = activity.bindService(new Intent(activity, FloatViewService.class), floatConnection, Context.BIND_AUTO_CREATE);
        PurchasingService.registerListener(activity, new SamplePurchasingListener(new SampleIapManager()));
        HostInitializer.initHosts(true);
    }

    /**
     * The notice comes first while it is on; then a saved token logs in at once, else the login
     * screen opens.
     */
    public void Login(Context context) {
        InitConfig config = (InitConfig) SdkConfig.prefs.get("init");
        // While the notice is on, Login returns after showing it, so neither the auto-login nor
        // the login screen runs and this method reports nothing to the listener.
        if (SdkConfig.noticeEnabled && config != null && config.notice != null && config.notice.show == 1) {
            NoticeDialog dialog = NoticeDialog.getInstance(context);
            dialog.setContentView(new NoticeView(context, dialog));
            dialog.show();
            return;
        }
        String token = SpHelper.getInstance(context).getString("token");
        // A null or empty token counts as logged out; Logout writes an empty token, so after it
        // this branch opens MSActivity.
        if (token != null && !token.equals("")) {
            AutoLogin(context, null);
        } else {
            Intent intent = new Intent(context, MSActivity.class);
            intent.putExtra("V", 101);
            context.startActivity(intent);
        }
    }

    /**
     * Guest login by the installation id.
     */
    public void GuestLogin(final Activity activity) {
        // If reading the installation id throws, the error is logged and checkBanned still runs
        // with the empty string.
        String deviceId = "";
        try {
            deviceId = InstallationId.getInstallationId(activity);
        } catch (Exception e) {
            Logger.error("GuestLogin", e.getMessage());
        }
        // deviceId is reassigned in the try, so the anonymous class needs this final copy.
        final String account = deviceId;
        AccountApi.checkBanned(deviceId, new TypedCallback<SignedId>() {
            @Override
            public void onSuccess(Object data) {
                // The id is saved as the token before AutoLogin runs, because AutoLogin reads it
                // back from SpHelper.
                SpHelper.getInstance(activity).putString("token", ((SignedId) data).id);
                AdvertisingId.saveEncodedInfo(activity, account, "TRY_LOGIN_PASSWORD");
                AutoLogin(activity, null);
            }

            @Override
            public void onError(int code, String message) {
                LoginFail(code, message);
            }
        });
    }

    /**
     * Logs in with the saved token. The server answers with the account; a banned one gets the
     * customer-service dialog instead of the login.
     */
    public void AutoLogin(Context context, AutoLoginCallback callback) {
        final String token = SpHelper.getInstance(context).getString("token");
        // Built from callback, which Login and GuestLogin pass as null.
        final IAutoLoginListener errorListener = new SilentAutoLoginListener(callback);
        // The saved token goes out through withToken, and the same value is returned to the game
        // in the success JSON.
        post(4, ApiUrls.getRestBaseUrl() + "passport/auth", withToken(token), new DialogResponseCallback(new TypedCallback<AccountInfo>() {
            @Override
            public void onSuccess(Object data) {
                AccountInfo account = (AccountInfo) data;
                if ("banned".equals(account.account_status)) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("This account is banned.")
                            .setPositiveButton("Customer service", new FeedbackClickListener(MSSdk.this))
                            .show();
                    // A ban ends with onQuit instead of a failure and returns before accountUuid,
                    // username or onSuccess are touched.
                    mfContext.listener.onQuit(IMSListener.BANNED, "account banned");
                    return;
                }
                // onResume re-shows the float only while accountUuid is non-empty, and
                // openFeedback sends uuid and username to customer service.
                SdkConfig.accountUuid = account.uuid;
                SdkConfig.username = account.username;
                showFloat();
                checkMessages(token);
                // The game receives a fastjson object holding just uuid and token.
                JSONObject result = new JSONObject();
                result.put("uuid", account.uuid);
                result.put("token", token);
                mfContext.listener.onSuccess(IMSListener.LOGIN, result.toJSONString());
            }

            @Override
            public void onError(int code, String message) {
                // The silent listener is told first; then the game gets a LOGIN failure with the
                // server's code and message.
                errorListener.onError();
                LoginFail(code, message);
            }
        }));
    }

    /**
     * Shows the red dot when the account has unread messages.
     */
    private void checkMessages(String token) {
        post(12, ApiUrls.getMessagesUrl(), withToken(token), new DialogResponseCallback(new TypedCallback<JSONObject>() {
            @Override
            public void onSuccess(Object data) {
                // An unread count above zero shows the dot, while zero or a missing count hides
                // it.
                showDot(((JSONObject) data).getIntValue("unread") > 0);
            }
        }));
    }

    /**
     * Returns a new map on each call, because post adds the signature to the map it is given.
     */
    private static HashMap<String, Object> withToken(String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", mfContext.appId);
        params.put("token", token);
        return params;
    }

    /**
     * Signs the parameters and posts them to url, as AccountApi does.
     */
    private static void post(int what, String url, HashMap<String, Object> params, c listener) {
        // Crypto.sign sees the map before put runs, so the signature covers every parameter except
        // itself.
        params.put("signature", Crypto.sign(params));
        k request = new k(url, p.POST);
        request.a(params);
        // what is the request id handed to RequestManager together with the request and its
        // listener.
        RequestManager.getInstance().enqueue(what, request, listener);
    }

    public void LoginFail(int code, String msg) {
        mfContext.listener.onFailed(IMSListener.LOGIN, code, msg);
    }

    /**
     * Clears the token here and on the server, hides the float and reports LOGOUT.
     */
    public void Logout(Context context) {
        SpHelper prefs = SpHelper.getInstance(context);
        // The token is read for the server call before the next line empties it. The call is
        // queued, not awaited, so LOGOUT is reported whatever the server answers.
        post(14, ApiUrls.getRestBaseUrl() + "passport/logout", withToken(prefs.getString("token")), new PlainStringCallback(new CleanupCallback()));
        prefs.putString("token", "");
        SdkConfig.accountUuid = "";
        SdkConfig.username = "";
        // accountUuid is now empty, so onResume no longer re-shows the float.
        hideFloat();
        mfContext.listener.onSuccess(IMSListener.LOGOUT, "logout");
    }

    /**
     * Creates the order on the server and opens its pay page. With a VPN in use only the VPN
     * dialog shows.
     */
    public void OpenPayCenter(final Activity activity, String productId, String price, int level, final String cpOrderId) {
        // Both values outlive this call. GooglePay takes its product from productCode and parses
        // payType as a double for purchase tracking, so a price of "4.99" becomes 4.99.
        ProductConfig.productCode = productId;
        SdkConfig.payType = price;
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities network = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        // A null capabilities object skips the check, and the order is created.
        if (network != null && network.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            new AlertDialog.Builder(activity)
                    .setMessage("Please turn off the VPN to pay.")
                    .setPositiveButton("OK", new VpnDialogClickListener(this))
                    .setCancelable(false)
                    .show();
            // Only the VPN dialog shows; no order is created and no PAY failure is reported.
            return;
        }
        String token = SpHelper.getInstance(activity).getString("token");
        AccountApi.createOrder(SdkConfig.accountUuid, productId, token, cpOrderId, new TypedCallback<OrderInfo>() {
            @Override
            public void onSuccess(Object data) {
                OrderInfo order = (OrderInfo) data;
                ProductConfig.orderId = order.order_id;
                mfContext.sValue = order.signature;
                Intent intent = new Intent(activity, MSActivity.class);
                intent.putExtra("V", 103);
                // The pay page address carries both ids as query parameters: order 42 and app 7
                // give ?order_id=42&app_id=7 after getPayUrl's address.
                intent.putExtra("R", ApiUrls.getPayUrl() + "?order_id=" + order.order_id + "&app_id=" + mfContext.appId);
                intent.putExtra("P", order.order_id);
                // OrderExtra pairs the server's order id with the game's cpOrderId, passed along
                // as text.
                intent.putExtra("E", new OrderExtra(order.order_id, cpOrderId).toString());
                activity.startActivity(intent);
            }

            @Override
            public void onError(int code, String message) {
                // A failed order creation is reported as a PAY failure with AccountApi's code and
                // message.
                mfContext.listener.onFailed(IMSListener.PAY, code, message);
            }
        });
    }

    /**
     * Buys the current product through Google Play, then has the server check the purchase.
     */
    public void GooglePay(Context context, final String token, final String orderId, final String payload) {
        // Read once here, so a later OpenPayCenter cannot change the product this purchase is
        // checked against.
        final String productId = ProductConfig.productCode;
        new BillingClient(context, (responseCode, purchaseToken) -> {
            // Any billing result other than OK ends the payment, with that result as the failure
            // code.
            if (responseCode != BillingClient.OK) {
                mfContext.listener.onFailed(IMSListener.PAY, responseCode, "google pay fail");
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("app_id", mfContext.appId);
            params.put("user", token);
            params.put("order_id", orderId);
            params.put("product_id", productId);
            params.put("purchase_token", purchaseToken);
            params.put("payload", payload);
            // The server is given the purchase token together with the order, product, user token
            // and payload.
            post(11, ApiUrls.getGooglePlayNotifyUrl(), params, new DialogStringCallback(new ResponseCallback() {
                @Override
                public void handleResponse(String response) {
                    // Only the exact text ok counts as verified; any other answer is reported as
                    // failure 205.
                    if (response.equals("ok")) {
                        mfContext.listener.onSuccess(IMSListener.PAY, "success");
                        // Tracked after the game is told, using the price string kept by
                        // OpenPayCenter.
                        EventTracker.getInstance().trackPurchase(orderId, Double.valueOf(SdkConfig.payType));
                    } else {
                        mfContext.listener.onFailed(IMSListener.PAY, 205, "server validate fail");
                    }
                }

                @Override
                public void onError(int code, String message) {
                    mfContext.listener.onFailed(IMSListener.PAY, code, message);
                }
            }));
        }).launchBillingFlow((Activity) mContext, productId, payload);
    }

    /**
     * Opens the customer-service page, with the role details when cs_ctrl is not "0".
     */
    public void openFeedback(Context context) {
        String url = ApiUrls.customer;
        // An empty customer address shows the warn_notice string as a toast instead of opening
        // anything.
        if (url.equals("")) {
            Toast.makeText(context, DeviceUtil.getStringResource(context, "warn_notice"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, MSActivity.class);
        if ("0".equals(RuntimeConfig.csControl)) {
            intent.putExtra("V", 102);
            // In this branch the page gets the saved token instead of the role details.
            intent.putExtra("R", url + "?app_id=" + mfContext.appId + "&token=" + SpHelper.getInstance(context).getString("token") + "&device_type=0");
        } else {
            intent.putExtra("V", 1021);
            // Each role value is Uri-encoded so spaces or ampersands in names can't break the
            // query.
            intent.putExtra("R", url + "?app_id=" + mfContext.appId + "&app_name=" + Uri.encode(DeviceUtil.getAppName(context)) + "&sname=" + Uri.encode(SdkConfig.zoneName) + "&role=" + Uri.encode(SdkConfig.roleName) + "&uid=" + Uri.encode(SdkConfig.accountUuid) + "&username=" + Uri.encode(SdkConfig.username));
        }
        // Needed because context need not be an Activity, and starting an activity from another
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports the event to the analytics services and the server while statistics are on.
     */
    public void LogEvent(Context context, String name) {
        if (!SdkConfig.statisticsEnabled) {
            return;
        }
        // All four sinks get the same bare event name, and AppsFlyer gets an empty value map.
        AppsFlyerLib.getInstance().trackEvent(context, name, new HashMap<>());
        AppEventsLogger.newLogger(context).logEvent(name);
        EventTracker.firebase.logEvent(name, null);
        AccountApi.reportEvent(null, name, SdkConfig.accountUuid, null, null);
    }

    /**
     * Keeps the zone name and role name that the customer-service page is given; a new role is
     * reported as the create_role event.
     */
    public void updateUserInfo(String zoneId, String zoneName, String roleName, boolean isNew) {
        SdkConfig.zoneName = zoneName;
        SdkConfig.roleName = roleName;
        if (isNew) {
            // Goes through LogEvent, so the create_role event is dropped while statistics are off.
            LogEvent(mContext, "create_role");
        }
    }

    public void showFloat() {
        if (!floatBound) {
            FloatViewManager.getInstance().showFloat();
        } else if (floatService != null) {
            floatService.showFloat();
        }
    }

    private void hideFloat() {
        if (!floatBound) {
            FloatViewManager.getInstance().destroy();
        } else if (floatService != null) {
            floatService.hideFloat();
        }
    }

    private void showDot(boolean show) {
        if (!floatBound) {
            FloatViewManager.getInstance().setDotVisible(show);
        } else if (floatService != null) {
            floatService.showDot(show);
        }
    }

    public void hideNav(Activity activity) {
        if (SdkConfig.hideNavEnabled) {
            // IMMERSIVE_STICKY lets a swipe reveal the bars briefly and then hides them again, so
            // the game stays full screen.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Hides the navigation bar and shows the float again while someone is logged in.
     */
    public void onResume(Activity activity) {
        hideNav(activity);
        if (!SdkConfig.accountUuid.equals("")) {
            showFloat();
        }
    }

    public void onPause(Activity activity) {
        // The float is hidden on every pause, whether or not anyone is logged in.
        hideFloat();
    }

    public void onDestroy(Activity activity) {
        // Without a binding there is nothing to unbind, so only FloatViewManager is torn down.
        if (!floatBound) {
            FloatViewManager.getInstance().destroy();
            return;
        }
        if (floatService != null) {
            floatService.destroyFloat();
        }
        // Unbinds the connection made in MFInit. Clearing floatService afterwards makes later
        // float calls do nothing while floatBound stays true.
        activity.unbindService(floatConnection);
        floatService = null;
    }
}
