// Stand-in in stubs/ for the Facebook SDK's login error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
