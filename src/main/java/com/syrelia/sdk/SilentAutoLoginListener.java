/*
 * Ignores the login callback passed to its constructor and does nothing on error.
 */
package com.syrelia.sdk;

class SilentAutoLoginListener implements IAutoLoginListener{


    SilentAutoLoginListener(final MSSdk.AutoLoginCallback loginCallback){
    }

    @Override
    public void onError() {
    }
}
