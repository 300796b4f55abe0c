// Stand-in in stubs/ for Google Sign-In: reads the sign-in screen's result, which holds the account
// that a test's own call to GoogleSignIn.signInForTest gave, or none.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Ignores data, unlike Google's, which parses it.
        return new GoogleSignInResult(GoogleSignIn.testAccount);
    }
}
