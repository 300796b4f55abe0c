/*
 * Click handler for the feedback item of FloatWindowView: it opens feedback, collapses the menu
 * and clears both feedback dots with setFeedbackDot(false).
 */
package com.syrelia.sdk.floatwindow;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {

    final FloatWindowView floatWindow;

    FeedbackClickListener(FloatWindowView floatWindow) {
        this.floatWindow = floatWindow;
    }

    public void onClick(View view) {
        this.floatWindow.openFeedback();
        this.floatWindow.menuLayout.setVisibility(View.GONE);
        this.floatWindow.setFeedbackDot(false);
    }
}
