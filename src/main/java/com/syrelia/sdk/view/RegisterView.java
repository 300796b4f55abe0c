/*
 * Builds a sign-up form inside an MSActivity host and submits it to the signup endpoint. initView
 * runs from the constructor: it finds the layout and view ids by name, inflates the layout into
 * this view and routes both buttons to onClick. On sign-up, onClick copies the fields into a map,
 * signs it and queues a POST. A typed callback handles the reply: success stores the token and
 * starts auto login, and failure reports the error. The back button swaps this view for a
 * LoginView.
 */
package com.syrelia.sdk.view;

import a.a.a.p;
import a.a.a.x.k;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.bean.LoginResult;
import com.syrelia.sdk.track.EventTracker;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.response.DialogResponseCallback;
import com.syrelia.sdk.response.ResponseCallback;
import com.syrelia.sdk.response.TypedCallback;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.utils.AdvertisingId;
import com.syrelia.sdk.utils.Crypto;
import com.syrelia.sdk.utils.InstallationId;
import com.syrelia.sdk.utils.SpHelper;

import java.util.HashMap;

public class RegisterView extends LinearLayout implements View.OnClickListener {

    private int backId;
    private int signUpId;

    private Resources resources;
    private String packageName;
    private View layoutView;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText rePasswordInput;
    private EditText emailInput;
    private MSActivity activity;

    public RegisterView(Context context) {
        super(context);
        // The cast requires the given context to be an MSActivity; any other context throws
        // ClassCastException here.
        activity = (MSActivity) context;
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backId) {
            activity.replaceContent(new LoginView(getContext()));
        } else if (view.getId() == signUpId) {
            // account and password are held in fields that the success callback reads later, so a
            // second click before the reply overwrites them.
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            String rePassword = rePasswordInput.getText().toString();
            String email = emailInput.getText().toString();
            // If reading the installation id throws, the exception is swallowed and device_id is
            // sent as an empty string.
            String deviceId = "";
            try {
                deviceId = InstallationId.getInstallationId(view.getContext());
            } catch (Exception e) {
            }

            ResponseCallback responseCallback = new TypedCallback<LoginResult>() {
                @Override
                public void onSuccess(Object data) {
                    LoginResult result = (LoginResult) data;
                    // The host activity is finished first, and the token is stored after that; if
                    // token is a null reference, the concatenation stores the text "null".
                    activity.finish();
                    SpHelper.getInstance(getContext()).putString("token", "" + result.token);
                    EventTracker.getInstance().trackRegistration(activity);
                    AdvertisingId.saveEncodedInfo(activity, account, password);
                    MSSdk.getInstance().AutoLogin(getContext(),null);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // The error also reaches MSSdk.LoginFail before the toast, where a null
                    // message shows as "null".
                    MSSdk.getInstance().LoginFail(errCode,errMsg);
                    Toast.makeText(getContext(),""+errMsg,Toast.LENGTH_LONG).show();
                }
            };

            HashMap<String, Object> data = new HashMap<>();
            data.put("app_id", MSSdk.mfContext.appId);
            data.put("account", account);
            data.put("password", password);
            data.put("confirm_password", rePassword);
            data.put("email", email);
            data.put("device_id", deviceId);
            data.put("uaid", SdkConfig.uaid);
            // Crypto.sign is given the map after every other field is in it, and the signature is
            // put last.
            data.put("signature", Crypto.sign(data));

            k req = new k(ApiUrls.getSignupUrl(), p.POST);
            req.a(data);
            RequestManager.getInstance().enqueue(3, req, new DialogResponseCallback(responseCallback));
        }
    }

    String account;
    String password;

    /**
     * Resources are looked up by name at runtime, and getIdentifier returns 0 for any name the
     * package lacks.
     */
    public void initView() {
        resources = activity.getResources();
        packageName = activity.getPackageName();
        // 获取 id
        backId = resources.getIdentifier("back", "id", packageName);
        signUpId = resources.getIdentifier("sign_up", "id", packageName);

        // Because this view is passed as the root, the inflated views are attached to this
        // LinearLayout, and layoutView is this view itself.
        layoutView = LayoutInflater.from(activity).inflate(resources.getIdentifier("mf_register_layout", "layout", packageName), this);
        accountInput = layoutView.findViewById(resources.getIdentifier("account", "id", packageName));
        passwordInput = layoutView.findViewById(resources.getIdentifier("password", "id", packageName));
        rePasswordInput = layoutView.findViewById(resources.getIdentifier("re_password", "id", packageName));
        emailInput = layoutView.findViewById(resources.getIdentifier("email", "id", packageName));
        layoutView.findViewById(backId).setOnClickListener(this);
        layoutView.findViewById(signUpId).setOnClickListener(this);
    }


}
