/*
 * Provides the WebView used by the SDK's web pages, with JavaScript, DOM storage, zoom, popups and
 * file access enabled. WebPageClient shows and dismisses the shared MSSdk progress dialog as pages
 * start and finish, cancels pages with SSL errors, and sends sms links and one payment host to
 * outside activities. ChromeClient opens popup windows as nested MSWebView children and keeps the
 * dialog in step with load progress. It answers file inputs with a chooser offering the gallery
 * and the camera. The pending chooser callback and the camera file path sit in static fields
 * shared by every instance.
 */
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
    /**
     * These are static, so they outlive the view and are shared by every MSWebView, popups
     * included. uploadMessageArray holds the pending chooser callback, which must be answered
     * once, and imagePath holds the camera output as a file: path.
     */
    public static String imagePath;
    public static ValueCallback<Uri> uploadMessage;
    public static ValueCallback<Uri[]> uploadMessageArray;

    public MSWebView(Context context) {
        super(context);
        // The context must be an MSActivity, because the file chooser starts activities for result
        // on it and resolves intents through its package manager.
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
        // Together with automatic window opening, this sends window.open calls from page scripts
        // to ChromeClient.onCreateWindow.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The app cache is capped at 8388608 bytes, which is 8 × 1024 × 1024, and is kept in the
        // app's cache directory.
        webSettings.setAppCacheMaxSize(8388608);
        String appCachePath = this.getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    public class WebPageClient extends WebViewClient {
        public void onPageFinished(WebView view, String url) {
            // The shared dialog is dismissed whenever any page in this view finishes loading,
            // popups included.
            MSWebView.this.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
            if (MSSdk.mProgressDialog.isShowing())
                MSSdk.mProgressDialog.dismiss();
            if (url.contains("notice/detail")) {
                url.split("noticeID=");
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start shows the shared dialog unless it is already showing.
            // MSSdk.mProgressDialog must exist before the first load, because these callbacks use
            // it without a null check.
            if (!MSSdk.mProgressDialog.isShowing())
                MSSdk.mProgressDialog.show();
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // WebViewClient's default already cancels, and the explicit cancel keeps a page with
            // any certificate error from loading.
            handler.cancel();
        }

        /**
         * Returning true stops the WebView from loading the URL itself. For example, "sms:" links
         * go to an external activity, and any other URL returns false and loads in place.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("sms")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            }

            if (url.startsWith("https://web-pay.line.me")) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            }
            return false;
        }
    }

    public class ChromeClient extends WebChromeClient {
        /**
         * Holds the most recent popup created by onCreateWindow; each new popup replaces it.
         */
        public WebView webView = null;

        public void onCloseWindow(WebView window) {
            // The closing popup's own client is called with the popup, which its opener holds.
            if (window.getParent() instanceof WebView) {
                window.setVisibility(View.GONE);
                ((WebView) window.getParent()).removeView(window);
            }

            // This is the only dialog use in these clients that checks for null first.
            if (MSSdk.mProgressDialog != null) {
                MSSdk.mProgressDialog.dismiss();
            }
        }

        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The popup is another MSWebView, so it gets the same settings and clients, and it is
            // added at full size inside the opener. Handing it back through the WebViewTransport
            // and sending resultMsg lets WebView load the new window into it.
            this.webView = new MSWebView(MSWebView.this.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.addView(this.webView, params);
            ((WebView.WebViewTransport)resultMsg.obj).setWebView(this.webView);
            resultMsg.sendToTarget();
            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the dialog is dismissed, and any lower value shows it again if it is hidden.
            // The dialog therefore follows loading, redirects included.
            if (newProgress == 100)
                MSSdk.mProgressDialog.dismiss();
            else if (!MSSdk.mProgressDialog.isShowing())
                MSSdk.mProgressDialog.show();
            super.onProgressChanged(view, newProgress);
        }

        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Release a pending chooser callback before replacing it
            if (MSWebView.uploadMessageArray != null) {
                MSWebView.uploadMessageArray.onReceiveValue(null);
            }
            MSWebView.uploadMessageArray = filePathCallback;

            // The camera is offered only when some app handles image capture and a temp JPEG could
            // be made in the public Pictures directory. The name is "img_", then a yyyyMMdd_HHmmss
            // timestamp and an underscore, then a random suffix.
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
                    // imagePath keeps the file: form of the path, while the camera writes through
                    // a FileProvider content Uri under the package name plus ".fileprovider". That
                    // authority must be declared for getUriForFile to succeed.
                    imagePath = "file:" + photoFile.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // Without a file the camera intent is dropped, so intentArray below is empty
                    // and only the gallery remains.
                    intent = null;
                }
            }
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");
            // The gallery GET_CONTENT intent is the chooser's main target, and the camera, when
            // present, is added as an extra initial choice.
            Intent[] intentArray = (intent != null ? new Intent[]{intent} : new Intent[0]);
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // Returning true commits to calling filePathCallback later; it was stored in
            // uploadMessageArray so it can be answered once the chooser started with request code
            // 9001 returns.
            activity.startActivityForResult(chooserIntent, 9001);
            return true;
        }

    }
}
