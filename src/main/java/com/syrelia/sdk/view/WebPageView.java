/*
 * Shows a remote page from ApiUrls.getGoogleV2Url in an MSWebView over the shared mf_view_web
 * layout. DOM storage is enabled, and from Lollipop on, mixed HTTP content is always allowed. The
 * back button closes the activity and reports a login failure with code 106 to the SDK listener.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.syrelia.sdk.IMSListener;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.net.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageView extends FrameLayout {
    private FrameLayout rootLayout;
    private MSActivity activity;
    private MSWebView webView;
    private Resources resources;
    private String packageName;

    public WebPageView(Context context, MSActivity activity) {
        super(context);
        this.activity = activity;
        this.init();
    }

    public void init(){
        this.resources = getContext().getResources();
        this.packageName = getContext().getPackageName();

        rootLayout = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(this.resources.getIdentifier("mf_view_web", "layout", this.packageName), this);
        this.webView = new MSWebView(getContext());
        this.webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Index 0 keeps the web view beneath the back button, so the button stays visible and
        // clickable.
        rootLayout.addView(this.webView, 0);
        rootLayout.findViewById(this.resources.getIdentifier("back", "id", this.packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike FacebookLoginView, no "fail" status is written to shared preferences
                // here; only the listener is told.
                activity.finish();
                try {
                    JSONObject object = new JSONObject();
                    object.put("status", "fail");
                    MSSdk.mfContext.listener.onFailed(IMSListener.LOGIN, 106, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Replaces the WebView's default mobile user agent with a fixed desktop browser string, so
        // the server sees a desktop client.
        this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:46.0) Gecko/20100101 Firefox/46.0");

        this.webView.addJavascriptInterface(new JsBridge(), "Morefun");
        this.webView.loadUrl(ApiUrls.getGoogleV2Url());
    }


    private class JsBridge {
    }
}
