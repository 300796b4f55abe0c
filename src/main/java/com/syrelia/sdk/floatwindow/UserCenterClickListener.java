/*
 * Click handler for the account item: it collapses the menu first, then opens the user center
 * through FloatWindowView.openUserCenter.
 */
package com.syrelia.sdk.floatwindow;

import android.view.View;

class UserCenterClickListener implements View.OnClickListener {
    final FloatWindowView floatWindow;

    UserCenterClickListener(FloatWindowView floatWindow) {
        this.floatWindow = floatWindow;
    }

    public void onClick(View view) {
        floatWindow.menuLayout.setVisibility(View.GONE);
        this.floatWindow.openUserCenter();
    }
}
