/*
 * Shows a password-reset form inside MSActivity and posts the entered email to the reset endpoint.
 * init resolves the back and submit button ids by name, inflates the form and sends both clicks to
 * onClick, which compares the clicked view's id against those stored ids. On success a toast is
 * shown and the activity content swaps back to LoginView. On failure only the server message is
 * toasted, and the form stays open for another try.
 */
package com.syrelia.sdk.view;

import a.a.a.p;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.response.DialogResponseCallback;
import com.syrelia.sdk.response.ResponseCallback;
import com.syrelia.sdk.state.RequestManager;
import com.syrelia.sdk.utils.Crypto;

import java.util.HashMap;

public class ForgotPasswordView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View rootView;
    private int backButtonId;
    private int findPasswordButtonId;
    private EditText emailField;
    private MSActivity activity;
    private Resources resources;
    private String packageName;
    public ForgotPasswordView(Context context) {
        super(context);
        this.context = context;
        // The cast means this view can only be built from an MSActivity context; any other Context
        // throws ClassCastException here.
        this.activity = (MSActivity)context;
        this.init();
    }

    @Override
    public void onClick(View v) {
        // The ids were cached in init, which the constructor runs before any listener is set, so a
        // click always compares against resolved values.
        if (v.getId() == backButtonId) {
            this.activity.replaceContent(new LoginView(this.activity));
        } else if (v.getId() == this.findPasswordButtonId) {
            // An empty field is posted as an empty email string.
            String email = this.emailField.getText().toString();
            ResponseCallback<String> responseCallback = new ResponseCallback<String>() {
                @Override
                public void onSuccess(String o) {
                    // The second argument is a string resource id, so the toast shows the
                    // localized text for mf_send_email_success.
                    Toast.makeText(getContext(), resources.getIdentifier("mf_send_email_success", "string", packageName), Toast.LENGTH_LONG).show();
                    activity.replaceContent(new LoginView(activity));
                }

                @Override
                public void onError(int code, String msg) {
                    // Prefixing an empty string shows a null message as the text null.
                    Toast.makeText(getContext(), "" + msg, Toast.LENGTH_LONG).show();
                }
            };

            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("email", email);
            // The signature covers only the email entry, because it is computed right after that
            // single put.
            paramsMap.put("signature", Crypto.sign(paramsMap));
            String url = ApiUrls.getResetUrl();
            a.a.a.x.k request = new a.a.a.x.k(url, p.POST);
            request.a(paramsMap);
            RequestManager.getInstance().enqueue(3, request, new DialogResponseCallback(responseCallback));
        }
    }

    public void init() {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();

        this.backButtonId = this.resources.getIdentifier("back", "id", this.packageName);
        this.findPasswordButtonId = this.resources.getIdentifier("find_psw", "id", this.packageName);

        this.rootView = LayoutInflater.from(this.context).inflate(this.resources.getIdentifier("mf_forgot_password_layout", "layout", this.packageName), this);
        this.emailField = this.rootView.findViewById(this.resources.getIdentifier("email", "id", this.packageName));
        this.rootView.findViewById(this.backButtonId).setOnClickListener(this);
        this.rootView.findViewById(this.findPasswordButtonId).setOnClickListener(this);
    }
}
