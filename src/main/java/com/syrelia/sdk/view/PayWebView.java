/*
 * Shows a payment page in an MSWebView placed inside the mf_view_web layout, and exposes
 * PayJsBridge to the page's JavaScript under the name Morefun. The page ends the payment by
 * calling one bridge method. It can open a link in an outside app, start an Amazon in-app
 * purchase, start a Google payment with the order id and payload given to the constructor, or
 * close with success. The back button instead closes the activity and reports a failed payment
 * with code 208.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.amazon.device.iap.PurchasingService;
import com.syrelia.sdk.IMSListener;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.amazon.ProductConfig;

public class PayWebView extends FrameLayout {
    private FrameLayout rootLayout;
    private MSWebView webView;
    private Context context;
    private MSActivity activity;
    private String url;

    private String payOrderId;
    private String payPayload;

    private String packageName;
    private Resources resources;
    /**
     * payOrderId and payPayload are used only by the Google payment call. The payload string the
     * page passes to that method is not used there.
     */
    public PayWebView(Context context,MSActivity activity,String url,String payOrderId,String payPayload) {
        super(context);
        this.context = context;
        this.activity=activity;
        this.url = url;
        this.payOrderId =payOrderId;
        this.payPayload =payPayload;
        initWebView();
    }

    public void initWebView(){
        this.resources = this.getContext().getResources();
        this.packageName = this.getContext().getPackageName();
        this.rootLayout = (FrameLayout) LayoutInflater.from(this.getContext()).inflate(this.resources.getIdentifier("mf_view_web", "layout", this.packageName), this);
        this.webView = new MSWebView(this.getContext());
        // Index 0 draws the web view beneath the layout's other children, so the back button stays
        // on top.
        this.rootLayout.addView(this.webView, 0);

        this.rootLayout.findViewById(this.resources.getIdentifier("back", "id", this.packageName)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                if (MSSdk.mProgressDialog.isShowing())
                    MSSdk.mProgressDialog.dismiss();

                MSSdk.mfContext.listener.onFailed(IMSListener.PAY, 208, "fail");
            };
        });

        // The bridge is added before loadUrl, so Morefun is available to the page from its first
        // load.
        this.webView.addJavascriptInterface(new PayJsBridge(), "Morefun");
        this.webView.loadUrl(url);


    }

    private class PayJsBridge {
        @JavascriptInterface
        public void onActivateBrowser(String payload){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(payload));
            context.startActivity(intent);
            activity.finish();

        }

        @JavascriptInterface
        public void onCallAmazonPay(String payload) {
            // Only the fixed ProductConfig.productCode is purchased, and the page's payload is
            // ignored. The returned request id is only logged.
            String requestId = PurchasingService.purchase(ProductConfig.productCode);
            Log.d("Amazon", "onBuyOrangeClick: requestId (" + requestId + ")");
        }


        @JavascriptInterface
        public void onCallGooglePay(String payload) {
            MSSdk.getInstance().GooglePay(context, SdkConfig.accountUuid, payOrderId, payPayload);
            activity.finish();
        }


        @JavascriptInterface
        public void onClose(String payload) {
            // Success is reported whatever payload the page passes, and then the activity closes.
            MSSdk.mfContext.listener.onSuccess(IMSListener.PAY, "success");
            activity.finish();
        }
    }


}
