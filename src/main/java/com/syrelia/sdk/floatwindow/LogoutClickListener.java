/*
 * Click handler for the change item: it calls MSSdk.getInstance().Logout with the window's stored
 * context, then collapses the menu.
 */
package com.syrelia.sdk.floatwindow;

import android.view.View;

import com.syrelia.sdk.MSSdk;

class LogoutClickListener implements View.OnClickListener {
    final FloatWindowView floatWindow;

    LogoutClickListener(FloatWindowView floatWindow) {
        this.floatWindow = floatWindow;
    }

    public void onClick(View view) {
        MSSdk.getInstance().Logout(this.floatWindow.context);
        this.floatWindow.menuLayout.setVisibility(View.GONE);
    }
}
