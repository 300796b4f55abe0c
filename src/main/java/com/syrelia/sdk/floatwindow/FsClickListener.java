/*
 * Click handler for the Fs menu item: it opens the page through FloatWindowView.openFs, then
 * collapses the menu.
 */
package com.syrelia.sdk.floatwindow;

import android.view.View;

class FsClickListener implements View.OnClickListener {
    final FloatWindowView floatWindow;

    FsClickListener(FloatWindowView floatWindow) {
        this.floatWindow = floatWindow;
    }

    public void onClick(View view) {
        this.floatWindow.openFs();
        floatWindow.menuLayout.setVisibility(View.GONE);
    }
}
