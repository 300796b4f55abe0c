package com.syrelia.sdk.floatview;

import android.view.View;

class MenuCloseClickListener implements View.OnClickListener {
    final MenuView menuView;

    MenuCloseClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    /**
     * Logs out through the menu view, then hides the menu.
     */
    public void onClick(View view) {
        this.menuView.logout();
        this.menuView.setVisibility(View.GONE);
    }
}
