/*
 * Frame that inflates a named layout into itself, then overlays an MSWebView built on the given
 * MSActivity and a 25 dp close button in the top-start corner. The page at url starts loading
 * during construction. Closing dismisses the SDK progress dialog if it is showing, then finishes
 * the activity.
 */
package com.syrelia.sdk.floatwindow;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.utils.DeviceUtil;
import com.syrelia.sdk.view.MSActivity;
import com.syrelia.sdk.view.MSWebView;

public class WebFloatView extends FrameLayout {

    private String packageName;
    private Resources resources;
    private MSActivity activity;
    private Context context;
    private String url;
    private MSWebView webView;
    private Button closeButton;
    private FrameLayout container;


    public WebFloatView(Context context,MSActivity activity,String url) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.url =url;
        this.initViews();
    }

    public void initViews(){
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        this.webView = new MSWebView(activity);
        this.closeButton = new Button(context);

        // Passing this as the root attaches the inflated layout to this frame, and inflate then
        // returns the root, so container is this view itself.
        this.container =  (FrameLayout) LayoutInflater.from(context).inflate(resources.getIdentifier("mf_floaview_web", "layout", packageName), this);
        container.addView(webView,new WindowManager.LayoutParams());

        int closeResId =  resources.getIdentifier("web_close", "drawable", packageName);
        closeButton.setBackgroundResource(closeResId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceUtil.dpToPx(context,25f),DeviceUtil.dpToPx(context,25f));
        params.gravity = Gravity.START | Gravity.TOP;
        // The button sits 5 dp from the start edge and 10 dp from the top. It is added after the
        // web view, so it draws above it.
        params.setMargins(DeviceUtil.dpToPx(context,5f),DeviceUtil.dpToPx(context,10f),0,0);
        container.addView(closeButton,params);

        webView.loadUrl(url);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MSSdk.mProgressDialog.isShowing()){
                    MSSdk.mProgressDialog.dismiss();
                }
                activity.finish();
            }
        });
    }

}
