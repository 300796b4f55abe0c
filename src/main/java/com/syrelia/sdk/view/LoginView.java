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
import com.syrelia.sdk.bean.LoginResult2;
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
    private int signUpButtonId = 0;
    private int forgotButtonId = 0;
    private int loginButtonId;
    private int visitorButtonId;
    private int fbButtonId;
    private int fb2ButtonId;
    private int googleButtonId;
    private TextView versionView;
    private TextView fbView;
    private TextView visitorView;
    private MSActivity activity;
    private EditText accountField;
    private EditText passwordField;
    SharedPreferences prefs;
    Context context;
    public static CallbackManager callbackManager;
    private InitConfig config;
    String account = "";
    String password = "";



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
            account = accountField.getText().toString();
            password = passwordField.getText().toString();
            // Stored marker passwords redirect to the matching login flow instead of an account login
            if ("FB_LOGIN_PASSWORD".equals(password)) {
                if(config.facebook_auth==1){
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().registerCallback(callbackManager, new FbLoginCallback(this));
                    LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
                }else{
                    this.activity.replaceContent(new FacebookLoginView(context, activity));
                }
                return;
            }else if ("TRY_LOGIN_PASSWORD".equals(password)) {
                activity.finish();
                MSSdk.getInstance().Login3(activity);
                return;
            }


            ResponseCallback uploadGaidCallback = new TypedCallback<LoginResult2>() {

                @Override
                public void onSuccess(Object obj) {


                        SpHelper.getInstance(getContext()).put("token", "" + ((LoginResult2) obj).token);


                    activity.finish();


                    AdvertisingId.saveEncodedInfo(context, account, password);
                    MSSdk.getInstance().AutoLogin(getContext(), null);



                }

                @Override
                public void onError(int code, String message) {
                    MSSdk.getInstance().LoginFail(code, message);
                    if (message == null) {
                        message = DeviceUtil.getStringResource(context, "mf_net_exception");
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(getContext(), "" + message, Toast.LENGTH_LONG).show();

                    }

                }
            };
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("app_id", MSSdk.mfContext.appId);
            hashMap.put("account", account);
            hashMap.put("password", password);
            hashMap.put("signature", Crypto.sign(hashMap));
            k uploadGaidRequest = new k(ApiUrls.getSigninUrl(), p.POST);
            uploadGaidRequest.a(hashMap);
            RequestManager.getInstance().enqueue(5, uploadGaidRequest, new DialogResponseCallback(uploadGaidCallback));


        } else if (v.getId() == this.fbButtonId) {
            EventTracker.getInstance().trackSdkRegist();
            this.activity.replaceContent(new FacebookLoginView(context, activity));
        } else if (v.getId()==this.fb2ButtonId){
            EventTracker.getInstance().trackSdkRegist();


            LoginManager.getInstance().logOut();
            LoginManager.getInstance().registerCallback(callbackManager, new FbLoginCallback(this));
            LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
            return;
        } else if (v.getId() == this.visitorButtonId) {
            EventTracker.getInstance().trackSdkRegist();

              PermissionHelper.requestPermissions2(activity, 1002, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionCallback() {
                @Override
                public void onAllGranted() {
                      activity.finish();
                      MSSdk.getInstance().Login3(activity);
                }
                @Override
                public void onPermissionsDenied(String[] permissions, boolean shouldShowRationale) {
                    if (shouldShowRationale) {
                        Intent localIntent = new Intent();
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(localIntent,1002);

                    }
                }
            });

        }else if (v.getId() == this.googleButtonId) {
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
        prefs = context.getSharedPreferences("info", Context.MODE_PRIVATE);
        UserDatabase.getInstance(MSSdk.mContext);
        this.signUpButtonId = this.resources.getIdentifier("sign_up", "id", this.packageName);
        this.forgotButtonId = this.resources.getIdentifier("forgot_psw", "id", this.packageName);
        this.loginButtonId = this.resources.getIdentifier("login", "id", this.packageName);

        this.rootView = LayoutInflater.from(this.context).inflate(this.resources.getIdentifier("mf_user_login_layout", "layout", this.packageName), this);
        this.accountField = this.rootView.findViewById(this.resources.getIdentifier("account", "id", this.packageName));
        this.passwordField = this.rootView.findViewById(this.resources.getIdentifier("password", "id", this.packageName));

        if(prefs.getString("sharep","")!=null && !prefs.getString("sharep","").equals("")){
            String sharep = prefs.getString("sharep","");
            String sharepp = prefs.getString("sharep1","");
            try{
                byte[] bzs = ByteCipher.decrypt(Base64.decode(sharep.getBytes("UTF-8"), Base64.DEFAULT));   // base64解码 + 解密
                String result = new String(bzs,"UTF-8");
                byte[] b = ByteCipher.decrypt(Base64.decode(sharepp.getBytes("UTF-8"), Base64.DEFAULT));   // base64解码 + 解密
                String pp = new String(b,"UTF-8");
                this.accountField.setText(result);
                this.passwordField.setText(pp);
            } catch (Exception e) {
            }

        }


        this.visitorButtonId = this.resources.getIdentifier("account_login_visitor", "id", this.packageName);
        this.visitorView = findViewById(this.visitorButtonId);

        this.fbButtonId = this.resources.getIdentifier("account_login_fb", "id", this.packageName);
        this.fb2ButtonId = this.resources.getIdentifier("account_login_fb2", "id", this.packageName);
        this.googleButtonId =  this.resources.getIdentifier("account_login_google", "id", this.packageName);

        config = (InitConfig) SdkConfig.prefs.get("init");

        if(config.facebook_auth==1) {
            callbackManager = CallbackManager.Factory.create();
            rootView.findViewById(this.fbButtonId).setVisibility(GONE);
            rootView.findViewById(this.fb2ButtonId).setVisibility(VISIBLE);
            rootView.findViewById(this.fb2ButtonId).setOnClickListener(this);
        }else{
            rootView.findViewById(this.fbButtonId).setVisibility(VISIBLE);
            rootView.findViewById(this.fb2ButtonId).setVisibility(GONE);
        }
        this.fbView = findViewById(this.fbButtonId);

        this.versionView = findViewById(this.resources.getIdentifier("version", "id", this.packageName));
        this.versionView.setText("3.3.0");

        rootView.findViewById(this.signUpButtonId).setOnClickListener(this);
        rootView.findViewById(this.forgotButtonId).setOnClickListener(this);
        rootView.findViewById(this.loginButtonId).setOnClickListener(this);
        rootView.findViewById(this.visitorButtonId).setOnClickListener(this);
        rootView.findViewById(this.fbButtonId).setOnClickListener(this);
        rootView.findViewById(this.googleButtonId).setOnClickListener(this);

    }

}
