/*
 * Turns a Facebook Graph profile reply into an account login. It reads id, name and an optional
 * email, closes the login activity, then calls AccountApi.loginAccount. On success the server
 * token is saved and encoded credentials are stored with the Facebook marker password, so the
 * login form later routes back to Facebook. A registration is tracked for new accounts, and
 * MSSdk.AutoLogin finishes the flow. On failure, MSSdk.LoginFail receives the code and message.
 */
package com.syrelia.sdk.view;

import android.app.Activity;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.syrelia.sdk.AccountApi;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.response.TypedCallback;
import com.syrelia.sdk.bean.LoginResult;
import com.syrelia.sdk.track.EventTracker;
import com.syrelia.sdk.utils.AdvertisingId;
import com.syrelia.sdk.utils.Logger;
import com.syrelia.sdk.utils.SpHelper;

import org.json.JSONObject;

 class FbProfileCallback implements GraphRequest.GraphJSONObjectCallback {
   final FbLoginCallback loginCallback;

    FbProfileCallback(FbLoginCallback loginCallback) {
      this.loginCallback = loginCallback;
   }

   public void onCompleted(JSONObject object, GraphResponse response) {

      try {
         String id = object.getString("id");
         // optString gives an empty string when email is absent. A missing id or name makes
         // getString throw, as does a null object; the catch below logs it, and the activity is
         // never finished and the account login never starts.
         String email = object.optString("email", "");
         String name = object.getString("name");
         ((Activity)this.loginCallback.loginView.context).finish();
         AccountApi.loginAccount(id, email, name, new TypedCallback<LoginResult>() {

            @Override
            public void onSuccess(Object obj) {
               SpHelper.getInstance(loginCallback.loginView.context).put("token", "" + ((LoginResult) obj).token);

               LoginResult loginResult = (LoginResult) obj;
               AdvertisingId.saveEncodedInfo(loginCallback.loginView.context, loginResult.username, "FB_LOGIN_PASSWORD");

               if (loginResult.isNew == 1) {
                  EventTracker.getInstance().trackRegistration(loginCallback.loginView.context);
               }
               MSSdk.getInstance().AutoLogin(loginCallback.loginView.context, null);


            }

            @Override
            public void onError(int code, String message) {
               MSSdk.getInstance().LoginFail(code, message);

            }
         });
      } catch (Exception e) {
         Logger.error("LoginView", "--------" + e.getMessage());
      }
   }
}
