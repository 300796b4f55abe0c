/*
 * Completes a login whose server reply is a LoginResult for MSActivity. It saves the token under
 * "token", tracks a registration only when isNew is 1, and then hands off to MSSdk.AutoLogin.
 * Errors go straight to MSSdk.LoginFail with the server's code and message.
 */
package com.syrelia.sdk.view;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.response.TypedCallback;
import com.syrelia.sdk.bean.LoginResult;
import com.syrelia.sdk.track.EventTracker;
import com.syrelia.sdk.utils.SpHelper;

class LoginCallback extends TypedCallback<LoginResult> {

    final MSActivity activity;

    LoginCallback(MSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        SpHelper.getInstance(activity).put("token", "" + ((LoginResult) obj).token);
        if (((LoginResult) obj).isNew == 1) {
            EventTracker.getInstance().trackRegistration(activity);
        }
        MSSdk.getInstance().AutoLogin(activity, null);
    }

    @Override
    public void onError(int code, String errorMsg) {
        MSSdk.getInstance().LoginFail(code, errorMsg);
    }
}
