/*
 * Menu click handler that opens the Fs page through its MenuView and then hides the menu, leaving
 * the dot as it is.
 */
package com.syrelia.sdk.floatview;

import android.view.View;

class MenuFsClickListener implements View.OnClickListener {
    final MenuView menuView;

    MenuFsClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    public void onClick(View view) {
        this.menuView.openFs();
        this.menuView.setVisibility(View.GONE);
    }
}
