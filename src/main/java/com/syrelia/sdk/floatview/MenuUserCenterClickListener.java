/*
 * Click handler for the float menu's user-center entry; like the logout handler, it keeps a
 * MenuView and hands the work to it.
 */
package com.syrelia.sdk.floatview;

import android.view.View;

class MenuUserCenterClickListener implements View.OnClickListener {
    final MenuView menuView;

    MenuUserCenterClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    /**
     * Closes the menu first, then opens user center.
     */
    public void onClick(View view) {
        this.menuView.setVisibility(View.GONE);
        this.menuView.openUserCenter();
    }
}
