/*
 * Single error hook; MSSdk.AutoLogin calls it before reporting the login failure.
 */
package com.syrelia.sdk;

public interface IAutoLoginListener {
    void onError();
}
