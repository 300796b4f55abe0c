/*
 * Hosts every SDK screen in one translucent, full-screen activity whose content is swapped through
 * replaceContent. onCreate reads the "V" extra to choose the screen, and "R", "P" and "E" for web
 * and payment pages. It also saves the SDK's global progress dialog and installs one bound to this
 * activity; finish puts the saved one back. onActivityResult forwards results to LoginView's
 * callback manager, completes Google sign-in by registering the account, and returns picked files
 * to the web view's pending upload callback. Back presses are ignored, so screens leave only
 * through their own controls calling finish.
 */
package com.syrelia.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.syrelia.sdk.AccountApi;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.floatwindow.WebFloatView;
import com.syrelia.sdk.utils.DeviceUtil;
import com.syrelia.sdk.utils.PermissionHelper;

public class MSActivity extends Activity {

    public GoogleSignInClient googleSignInClient;

    private FrameLayout contentLayout;
    private LoadingDialog savedProgressDialog;

    /**
     * Removing all views first keeps exactly one screen in the content layout.
     */
    public void replaceContent(View view) {
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void finish() {
        super.finish();
        MSSdk.mProgressDialog = this.savedProgressDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is forwarded first, for every request code, before the codes handled below are
        // checked.
        if (LoginView.callbackManager != null) {
            LoginView.callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        // 1009: Google sign-in, 9001: web view file chooser
        if (requestCode == 1009) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (data.getDataString() == null) {
                Log.i("GOOGLE LOGIN RESULT", "null");
            } else {
                Log.i("GOOGLE LOGIN RESULT", data.getDataString());
            }
            // On success the activity closes before registration starts. On failure nothing
            // further happens and the activity stays open.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                try {
                    finish();
                    Log.i("accountID", account.getId());
                    AccountApi.register(account.getId(),
                            account.getEmail(),
                            account.getDisplayName(),
                            new LoginCallback(this));
                } catch (Exception e) {
                    Log.e("SignInException", String.valueOf(e.getMessage()));
                }
            }
        } else if (requestCode == 9001) {
            // From Lollipop the chooser callback takes an array of Uris; older releases use the
            // single-Uri callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                if (MSWebView.uploadMessageArray == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        String dataString = data.getDataString();
                        // A picked item comes back as the intent data. When there is none,
                        // MSWebView.imagePath is used instead.
                        results = (dataString != null) ? new Uri[]{Uri.parse(dataString)} : null;
                    } else {
                        String imagePath = MSWebView.imagePath;
                        results = (imagePath != null) ? new Uri[]{Uri.parse(imagePath)} : null;
                    }
                }
                // A value is always delivered, null on cancel, and then the field is cleared, so
                // the next file request starts with no pending callback.
                MSWebView.uploadMessageArray.onReceiveValue(results);
                MSWebView.uploadMessageArray = null;
            } else {
                if (MSWebView.uploadMessage != null) {
                    Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                    MSWebView.uploadMessage.onReceiveValue(result);
                    MSWebView.uploadMessage = null;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                MSSdk.getInstance().hideNav(MSActivity.this);
            }
        });
        // The global dialog is saved before being replaced, so SDK calls during this activity use
        // a dialog bound to it, and finish restores the old one.
        this.savedProgressDialog = MSSdk.mProgressDialog;
        MSSdk.mProgressDialog = LoadingDialog.create(this);
        contentLayout = new FrameLayout(this);
        // Returning true consumes touches that no child handles, so they stop at the background.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setContentView(this.contentLayout);
        KeyboardResizeHelper.attach(this);
        // The 0x50 alpha gives a translucent black tint over whatever lies behind the activity.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x50000000));
        MSSdk.getInstance().hideNav(this);
        // Example: V=101 builds a sign-in client and shows LoginView, while 103 and 104 both open
        // PayWebView. 1021 opens WebFloatView locked to portrait. A missing extra yields -1 and
        // the activity finishes at once.
        int step = getIntent().getIntExtra("V", -1);
        if (step != 1021) {
            switch (step) {
                case 101:
                    this.googleSignInClient = GoogleSignIn.getClient(this,
                            new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestEmail()
                                    .requestIdToken(DeviceUtil.getStringResource(this, "default_web_client_id"))
                                    .build());
                    replaceContent(new LoginView(this));
                    break;
                case 102:
                    String address = getIntent().getStringExtra("R");
                    replaceContent(new WebFloatView(MSSdk.mContext, this, address));
                    break;
                case 103:
                case 104:
                    address = getIntent().getStringExtra("R");
                    String orderId = getIntent().getStringExtra("P");
                    String payload = getIntent().getStringExtra("E");
                    replaceContent(new PayWebView(this, this, address, orderId, payload));
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            String address = getIntent().getStringExtra("R");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            replaceContent(new WebFloatView(MSSdk.mContext, this, address));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The empty override turns off the system back action.
     */
    @Override
    public void onBackPressed() {
    }
}
