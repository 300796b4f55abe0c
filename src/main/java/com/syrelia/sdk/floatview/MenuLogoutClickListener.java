/*
 * Click handler for the float menu's logout entry; it holds the MenuView it acts on and passes the
 * click to it.
 */
package com.syrelia.sdk.floatview;

import android.view.View;

class MenuLogoutClickListener implements View.OnClickListener {
    final MenuView menuView;

    MenuLogoutClickListener(MenuView menuView) {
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
