/*
 * Hosts a web login page inside an inflated layout and lets that page finish the login through a
 * JavaScript bridge named "Morefun". init inflates the shared web layout, puts an MSWebView
 * beneath the other children, wires the back button and loads the remote page with the app id
 * appended as a query parameter. When the page calls FB_Login, the bridge closes the hosting
 * activity, then signs and enqueues an account request. On success it stores the token and hands
 * off to MSSdk's auto-login; on error it reports through MSSdk.LoginFail.
 */
package com.syrelia.sdk.view;

import a.a.a.p;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.syrelia.sdk.IMSListener;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.bean.LoginResult;
import com.syrelia.sdk.response.DialogResponseCallback;
import com.syrelia.sdk.response.ResponseCallback;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.track.EventTracker;
import com.syrelia.sdk.utils.AdvertisingId;
import com.syrelia.sdk.utils.Crypto;
import com.syrelia.sdk.utils.Logger;
import com.syrelia.sdk.utils.SpHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginView extends FrameLayout {
    private FrameLayout rootLayout;
    private MSActivity activity;
    private MSWebView webView;
    private Context context;
    private Resources resources;
    private String packageName;

    public FacebookLoginView(Context context, MSActivity activity) {
        super(context);
        this.activity = activity;
        this.context = context;
        init();
    }

    public void init() {
        this.resources = getContext().getResources();
        this.packageName = getContext().getPackageName();

        // The layout and view ids are looked up by name at runtime, so the host app must provide
        // resources named mf_view_web and back.
        rootLayout = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(this.resources.getIdentifier("mf_view_web", "layout", this.packageName), this);
        this.webView = new MSWebView(getContext());
        // Index 0 puts the web view first in drawing order, so the inflated back button stays
        // drawn on top of it.
        rootLayout.addView(this.webView, 0);
        // Backing out counts as a failed login. The activity closes, "fail" is saved under
        // "status" in the "info" preferences, and the SDK listener gets code 106 with
        // {"status":"fail"}.
        rootLayout.findViewById(this.resources.getIdentifier("back", "id", this.packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                try {
                    MSSdk.mContext.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("status", "fail").commit();
                    JSONObject object = new JSONObject();
                    object.put("status", "fail");
                    MSSdk.mfContext.listener.onFailed(IMSListener.LOGIN, 106, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The page reaches FbLoginBridge's annotated methods as window.Morefun.
        this.webView.addJavascriptInterface(new FbLoginBridge(), "Morefun");
        final String url = ApiUrls.getFacebookMobileUrl() + "?app_id=" + MSSdk.mfContext.appId;
        Logger.debug("FBLoginView", "----" + url);
        this.webView.loadUrl(url);
    }

    private class FbLoginBridge {
        @JavascriptInterface
        public void FB_Login(final String account, String displayName, String email) {
            activity.finish();
            ResponseCallback<LoginResult> responseCallback = new ResponseCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult o) {
                    // Concatenating with an empty string stores a missing token as the text null
                    // instead of a null entry.
                    SpHelper.getInstance(getContext()).putString("token", "" + o.token);
                    AdvertisingId.saveEncodedInfo(context, account, "FB_LOGIN_PASSWORD");
                    // An isNew value of 1 marks a first-time account, and that is the only case
                    // reported as a registration event.
                    if (o.isNew == 1) {
                        EventTracker.getInstance().trackRegistration(context);
                    }
                    MSSdk.getInstance().AutoLogin(getContext(), null);
                }

                @Override
                public void onError(int code, String msg) {
                    activity.finish();
                    MSSdk.getInstance().LoginFail(code, msg);
                }
            };
            HashMap<String, Object> mPostKey = new HashMap<>();
            mPostKey.put("account", account);
            mPostKey.put("app_id", MSSdk.mfContext.appId);
            mPostKey.put("uaid", SdkConfig.uaid);
            // The signature is computed over the map after account, app_id and uaid are added. It
            // must stay the last entry put, or later fields fall outside the signed set.
            mPostKey.put("signature", Crypto.sign(mPostKey));
            String url = ApiUrls.getFacebookLoginUrl();
            a.a.a.x.k request = new a.a.a.x.k(url, p.POST);
            request.a(mPostKey);
            RequestManager.getInstance().enqueue(70, request,
                    new DialogResponseCallback(responseCallback));
        }
    }
}
