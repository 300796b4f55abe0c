// Stand-in in stubs/ for the Facebook SDK's LoginManager. It signs in nobody (the callback hears
// onCancel) unless a test's own call to signInForTest gives it a Facebook user.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static AccessToken testUser;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public static void signInForTest(String userId, String name, String email) {
        testUser = new AccessToken(userId, name, email);
    }

    /**
     * Does nothing here, unlike the Facebook SDK, where logOut clears the current access token, so
     * a user set by signInForTest stays signed in.
     */
    public void logOut() {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final AccessToken user = testUser;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                target.onCancel();
            } else {
                target.onSuccess(new LoginResult(user));
            }
        });
    }
}
