package com.syrelia.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MSWebView extends WebView {
    private MSActivity activity;
    public static String imagePath;
    public static ValueCallback<Uri> uploadMessage;
    public static ValueCallback<Uri[]> uploadMessageArray;

    public MSWebView(Context context) {
        super(context);
        this.activity = (MSActivity)context;
        this.initSettings();
    }

    private void initSettings() {
        this.setInitialScale(100);
        this.setWebChromeClient(new ChromeClient());
        this.setWebViewClient(new WebPageClient());
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8388608);
        String appCachePath = this.getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    public class WebPageClient extends WebViewClient {
        public void onPageFinished(WebView paramWebView, String paramString) {
            MSWebView.this.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(paramWebView, paramString);
            if (MSSdk.mProgressDialog.isShowing())
                MSSdk.mProgressDialog.dismiss();
            if (paramString.contains("notice/detail")) {
                paramString.split("noticeID=");
            }
        }

        public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
            super.onPageStarted(paramWebView, paramString, paramBitmap);
            if (!MSSdk.mProgressDialog.isShowing())
                MSSdk.mProgressDialog.show();
        }

        public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
            super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
            paramSslErrorHandler.cancel();
        }

        public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
            if (paramString.startsWith("sms")) {

                Intent localIntent = new Intent(Intent.ACTION_VIEW);
                localIntent.setType("vnd.android-dir/mms-sms");
                localIntent.setData(Uri.parse(paramString));
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                paramWebView.getContext().startActivity(localIntent);
                return true;
            }

            if (paramString.startsWith("https://web-pay.line.me")) {

                Intent localIntent = new Intent(Intent.ACTION_VIEW);
                localIntent.setData(Uri.parse(paramString));
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                paramWebView.getContext().startActivity(localIntent);
                return true;
            }
            return false;
        }
    }

    public class ChromeClient extends WebChromeClient {
        public WebView webView = null;

        public void onCloseWindow(WebView paramWebView) {
            // The closing popup's own client is called with the popup, which its opener holds.
            if (paramWebView.getParent() instanceof WebView) {
                paramWebView.setVisibility(View.GONE);
                ((WebView) paramWebView.getParent()).removeView(paramWebView);
            }

            if (MSSdk.mProgressDialog != null) {
                MSSdk.mProgressDialog.dismiss();
            }
        }

        public boolean onCreateWindow(WebView paramWebView, boolean paramBoolean1, boolean paramBoolean2, Message paramMessage) {
            this.webView = new MSWebView(MSWebView.this.getContext());
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramWebView.addView(this.webView, localLayoutParams);
            ((WebView.WebViewTransport)paramMessage.obj).setWebView(this.webView);
            paramMessage.sendToTarget();
            return true;
        }

        public void onProgressChanged(WebView paramWebView, int paramInt) {
            if (paramInt == 100)
                MSSdk.mProgressDialog.dismiss();
            else if (!MSSdk.mProgressDialog.isShowing())
                MSSdk.mProgressDialog.show();
            super.onProgressChanged(paramWebView, paramInt);
        }

        public boolean onShowFileChooser(WebView paramWebView, ValueCallback<Uri[]> paramValueCallback, WebChromeClient.FileChooserParams paramFileChooserParams) {
            // Release a pending chooser callback before replacing it
            if (MSWebView.uploadMessageArray != null) {
                MSWebView.uploadMessageArray.onReceiveValue(null);
            }
            MSWebView.uploadMessageArray = paramValueCallback;

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = File.createTempFile("img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                    intent.putExtra("PhotoPath", imagePath);
                } catch (IOException ex) {
                    Logger.error("MFWEB", "Image file creation failed" + ex);
                }
                if (photoFile != null) {
                    imagePath = "file:" + photoFile.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    intent = null;
                }
            }
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");
            Intent[] intentArray = (intent != null ? new Intent[]{intent} : new Intent[0]);
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            activity.startActivityForResult(chooserIntent, 9001);
            return true;
        }

    }
}
