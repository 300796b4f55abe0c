/*
 * Menu click handler that opens feedback through its MenuView, hides that menu, then clears the
 * dot through the FloatViewManager singleton.
 */
package com.syrelia.sdk.floatview;

import android.view.View;

class MenuFeedbackClickListener implements View.OnClickListener {
    final MenuView menuView;

    MenuFeedbackClickListener(MenuView menuView) {
        this.menuView = menuView;
    }

    public void onClick(View view) {
        this.menuView.openFeedback();
        this.menuView.setVisibility(View.GONE);
        FloatViewManager.getInstance().setDotVisible(false);
    }
}
