/*
 * Tap handler on the floating view that flips the menu between VISIBLE and GONE. It skips the
 * click that follows a drag, because dragged stays true until the next press.
 */
package com.syrelia.sdk.floatwindow;

import android.view.View;

class ToggleMenuClickListener implements View.OnClickListener {
    final FloatWindowView floatWindow;
    ToggleMenuClickListener(FloatWindowView floatWindow) {
        this.floatWindow = floatWindow;
    }
    @Override
    public void onClick(View v) {
        if (!floatWindow.dragged) {
            if (floatWindow.menuLayout.getVisibility() == View.VISIBLE) {
                floatWindow.menuLayout.setVisibility(View.GONE);
            } else {
                floatWindow.menuLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
