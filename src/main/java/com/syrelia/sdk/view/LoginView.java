/*
 * Builds the account login screen inside MSActivity and routes each button to a login path.
 * initViews inflates the layout by resource name and pre-fills the form from encrypted
 * preferences. It also chooses, by the init config's facebook_auth flag, between the Facebook SDK
 * button and the web Facebook view. onClick then swaps in another view, starts a Facebook, Google
 * or guest login, or posts the typed account and password to the sign-in endpoint. The static
 * callbackManager only reports Facebook results when the activity forwards its activity results to
 * it.
 */
package com.syrelia.sdk.view;

import a.a.a.p;
import a.a.a.x.k;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.response.DialogResponseCallback;
import com.syrelia.sdk.response.ResponseCallback;
import com.syrelia.sdk.response.TypedCallback;
import com.syrelia.sdk.db.UserDatabase;
import com.syrelia.sdk.utils.DeviceUtil;
import com.syrelia.sdk.bean.InitConfig;
import com.syrelia.sdk.bean.LoginResult;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.track.EventTracker;
import com.syrelia.sdk.utils.AdvertisingId;
import com.syrelia.sdk.utils.ByteCipher;
import com.syrelia.sdk.utils.Crypto;
import com.syrelia.sdk.utils.PermissionHelper;
import com.syrelia.sdk.utils.SpHelper;

import java.util.Arrays;
import java.util.HashMap;

public class LoginView extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private String packageName;
    private Resources resources;
    /**
     * Resource ids are looked up by name at runtime, and getIdentifier returns 0 for a name that
     * is absent. onClick compares the clicked view's id against these fields.
     */
    private int signUpButtonId = 0;
    private int forgotButtonId = 0;
    private int loginButtonId;
    private int visitorButtonId;
    private int fbButtonId;
    private int fbNativeButtonId;
    private int googleButtonId;
    private TextView versionView;
    private TextView fbView;
    private TextView visitorView;
    private MSActivity activity;
    private EditText accountField;
    private EditText passwordField;
    SharedPreferences prefs;
    Context context;
    /**
     * It is static, so it is shared by every LoginView. It is created only when facebook_auth is
     * 1; otherwise it keeps whatever an earlier view set, or null.
     */
    public static CallbackManager callbackManager;
    /**
     * Loaded from SdkConfig.prefs under "init". initViews reads facebook_auth from it at once, so
     * that entry must exist before the view is built.
     */
    private InitConfig config;
    /**
     * These hold the last submitted credentials, so the sign-in callback stores the same values
     * that were sent even if the fields are edited meanwhile.
     */
    String account = "";
    String password = "";



    /**
     * The context must be an MSActivity or the cast throws. initViews runs here, so ids, listeners
     * and config are all set before any click can arrive.
     */
    public LoginView(Context context) {
        super(context);
        this.context = context;
        this.activity = (MSActivity)context;
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == this.signUpButtonId) {
            EventTracker.getInstance().trackSdkRegist();
            this.activity.replaceContent(new RegisterView(this.activity));
        } else if (v.getId() == this.forgotButtonId) {
            this.activity.replaceContent(new ForgotPasswordView(this.activity));
        } else if (v.getId() == this.loginButtonId) {
            // The form is read once per click; both marker checks and the sign-in request use
            // these captured values.
            account = accountField.getText().toString();
            password = passwordField.getText().toString();
            // Stored marker passwords redirect to the matching login flow instead of an account login
            if ("FB_LOGIN_PASSWORD".equals(password)) {
                // With facebook_auth 1 the native SDK login runs. logOut clears the current
                // Facebook session before the new login, and a fresh FbLoginCallback is registered
                // on the shared manager each time. Otherwise the web-based FacebookLoginView
                // replaces this screen.
                if(config.facebook_auth==1){
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().registerCallback(callbackManager, new FbLoginCallback(this));
                    LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
                }else{
                    this.activity.replaceContent(new FacebookLoginView(context, activity));
                }
                return;
            }else if ("TRY_LOGIN_PASSWORD".equals(password)) {
                // The login activity is finished first, and then GuestLogin is started with that
                // same activity.
                activity.finish();
                MSSdk.getInstance().GuestLogin(activity);
                return;
            }


            // On success it stores the token, closes the activity, and hands the submitted account
            // and password to AdvertisingId.saveEncodedInfo. The Facebook path makes the same call
            // with its marker password, and AutoLogin then continues.
            ResponseCallback signInCallback = new TypedCallback<LoginResult>() {

                @Override
                public void onSuccess(Object obj) {


                        SpHelper.getInstance(getContext()).put("token", "" + ((LoginResult) obj).token);


                    activity.finish();


                    AdvertisingId.saveEncodedInfo(context, account, password);
                    MSSdk.getInstance().AutoLogin(getContext(), null);



                }

                @Override
                public void onError(int code, String message) {
                    MSSdk.getInstance().LoginFail(code, message);
                    // LoginFail always receives the original message, null included, because it
                    // runs before the substitution. A null message is shown from the
                    // mf_net_exception string resource; any other message is shown as the server
                    // sent it.
                    if (message == null) {
                        message = DeviceUtil.getStringResource(context, "mf_net_exception");
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(getContext(), "" + message, Toast.LENGTH_LONG).show();

                    }

                }
            };
            // The signature is computed from the map as it stands, holding app_id, account and
            // password, so it has to be added last.
            HashMap<String, Object> params = new HashMap<>();
            params.put("app_id", MSSdk.mfContext.appId);
            params.put("account", account);
            params.put("password", password);
            params.put("signature", Crypto.sign(params));
            k signInRequest = new k(ApiUrls.getSigninUrl(), p.POST);
            signInRequest.a(params);
            RequestManager.getInstance().enqueue(5, signInRequest, new DialogResponseCallback(signInCallback));


        } else if (v.getId() == this.fbButtonId) {
            // Without facebook_auth 1 there is no native button, so this web Facebook view is the
            // only Facebook path.
            EventTracker.getInstance().trackSdkRegist();
            this.activity.replaceContent(new FacebookLoginView(context, activity));
        } else if (v.getId()==this.fbNativeButtonId){
            EventTracker.getInstance().trackSdkRegist();


            // This is the same native sequence as the FB_LOGIN_PASSWORD branch; the result arrives
            // in FbLoginCallback through callbackManager.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().registerCallback(callbackManager, new FbLoginCallback(this));
            LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
            return;
        } else if (v.getId() == this.visitorButtonId) {
            EventTracker.getInstance().trackSdkRegist();

              // Guest login goes ahead only once WRITE_EXTERNAL_STORAGE is granted. The settings
              // screen below is opened with the same request code 1002.
              PermissionHelper.requestPermissions(activity, 1002, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionCallback() {
                @Override
                public void onAllGranted() {
                      activity.finish();
                      MSSdk.getInstance().GuestLogin(activity);
                }
                @Override
                public void onPermissionsDenied(String[] permissions, boolean shouldShowRationale) {
                    // The app's settings page opens only when shouldShowRationale is true.
                    // Otherwise the denial does nothing and the login form stays on screen.
                    if (shouldShowRationale) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent,1002);

                    }
                }
            });

        }else if (v.getId() == this.googleButtonId) {
            // When google_auth is 1, the activity's googleSignInClient intent is started with
            // request code 1009, and the activity receives the result. Otherwise a WebPageView
            // replaces this screen.
            if(config.google_auth==1) {
                Intent signInIntent = activity.googleSignInClient.getSignInIntent();
                int RC_SIGN_IN = 1009;
                activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }else{
                this.activity.replaceContent(new WebPageView(this.activity, activity));

            }
        }
    }



    public void initViews() {
        this.resources = this.context.getResources();
        this.packageName = this.context.getPackageName();
        // The "info" preferences hold the saved account under "sharep" and the password under
        // "sharep1", both read below.
        prefs = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        UserDatabase.getInstance(MSSdk.mContext);
        this.signUpButtonId = this.resources.getIdentifier("sign_up", "id", this.packageName);
        this.forgotButtonId = this.resources.getIdentifier("forgot_psw", "id", this.packageName);
        this.loginButtonId = this.resources.getIdentifier("login", "id", this.packageName);

        // Inflating with this as the parent attaches the layout as children, so findViewById on
        // this and on rootView find the same views.
        this.rootView = LayoutInflater.from(this.context).inflate(this.resources.getIdentifier("mf_user_login_layout", "layout", this.packageName), this);
        this.accountField = this.rootView.findViewById(this.resources.getIdentifier("account", "id", this.packageName));
        this.passwordField = this.rootView.findViewById(this.resources.getIdentifier("password", "id", this.packageName));

        // The saved values are Base64 text of ByteCipher-encrypted UTF-8 bytes. Both fields are
        // set only after both decrypts succeed, so a bad "sharep1" leaves both fields empty. An
        // empty or missing "sharep" skips the block entirely.
        if(prefs.getString("sharep","")!=null && !prefs.getString("sharep","").equals("")){
            String savedAccount = prefs.getString("sharep","");
            String savedPassword = prefs.getString("sharep1","");
            try{
                byte[] accountBytes = ByteCipher.decrypt(Base64.decode(savedAccount.getBytes("UTF-8"), Base64.DEFAULT));   // base64解码 + 解密
                String accountText = new String(accountBytes,"UTF-8");
                byte[] passwordBytes = ByteCipher.decrypt(Base64.decode(savedPassword.getBytes("UTF-8"), Base64.DEFAULT));   // base64解码 + 解密
                String passwordText = new String(passwordBytes,"UTF-8");
                this.accountField.setText(accountText);
                this.passwordField.setText(passwordText);
            } catch (Exception e) {
            }

        }


        this.visitorButtonId = this.resources.getIdentifier("account_login_visitor", "id", this.packageName);
        this.visitorView = findViewById(this.visitorButtonId);

        this.fbButtonId = this.resources.getIdentifier("account_login_fb", "id", this.packageName);
        this.fbNativeButtonId = this.resources.getIdentifier("account_login_fb2", "id", this.packageName);
        this.googleButtonId =  this.resources.getIdentifier("account_login_google", "id", this.packageName);

        // The config has to be read before the Facebook branch below and before any click, because
        // both use its flags.
        config = (InitConfig) SdkConfig.prefs.get("init");

        // Exactly one Facebook button is visible. The native button gets its listener only in this
        // branch, while the web button's listener is attached below in both cases.
        if(config.facebook_auth==1) {
            callbackManager = CallbackManager.Factory.create();
            rootView.findViewById(this.fbButtonId).setVisibility(GONE);
            rootView.findViewById(this.fbNativeButtonId).setVisibility(VISIBLE);
            rootView.findViewById(this.fbNativeButtonId).setOnClickListener(this);
        }else{
            rootView.findViewById(this.fbButtonId).setVisibility(VISIBLE);
            rootView.findViewById(this.fbNativeButtonId).setVisibility(GONE);
        }
        this.fbView = findViewById(this.fbButtonId);

        this.versionView = findViewById(this.resources.getIdentifier("version", "id", this.packageName));
        this.versionView.setText("3.3.0");

        // Listeners are attached last, once every id has been resolved.
        rootView.findViewById(this.signUpButtonId).setOnClickListener(this);
        rootView.findViewById(this.forgotButtonId).setOnClickListener(this);
        rootView.findViewById(this.loginButtonId).setOnClickListener(this);
        rootView.findViewById(this.visitorButtonId).setOnClickListener(this);
        rootView.findViewById(this.fbButtonId).setOnClickListener(this);
        rootView.findViewById(this.googleButtonId).setOnClickListener(this);

    }

}
