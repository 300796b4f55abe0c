/*
 * Handles the result of a Facebook SDK login started from LoginView. On success it requests the
 * signed-in user's Graph profile and passes the reply to FbProfileCallback, errors are logged, and
 * cancellation does nothing.
 */
package com.syrelia.sdk.view;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.syrelia.sdk.utils.Logger;

class FbLoginCallback implements FacebookCallback<LoginResult> {
   final LoginView loginView;

   FbLoginCallback(LoginView loginView) {
      this.loginView = loginView;
   }

   public void onSuccess(LoginResult loginResult) {
      // FbProfileCallback gets this callback so it can reach the LoginView's context through
      // loginView.
      GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new FbProfileCallback(this));
      Bundle parameters = new Bundle();
      parameters.putString("fields", "name,email,gender,verified,link");
      request.setParameters(parameters);
      request.executeAsync();
   }

   public void onCancel() {
   }

   public void onError(FacebookException error) {
      Logger.error("LoginView", error.toString());
   }
}
