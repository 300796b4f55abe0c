// Stand-in in stubs/ for Google Sign-In. It signs in nobody unless a test's own call to
// signInForTest gives it a Google account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    static GoogleSignInAccount testAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static void signInForTest(String id, String email, String displayName) {
        testAccount = new GoogleSignInAccount(id, email, displayName);
    }
}
