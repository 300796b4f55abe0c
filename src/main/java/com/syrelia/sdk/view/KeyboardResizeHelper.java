package com.syrelia.sdk.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.syrelia.sdk.MSSdk;

/**
 * Resizes the activity's first content child so it fits above the soft keyboard. attach builds a
 * helper whose global-layout listener measures the visible window frame on every layout pass. Only
 * when that height changes does it set the child's height, either to the visible area or to the
 * full root height. The registered listener keeps the helper reachable, so attach returns nothing.
 */
public class KeyboardResizeHelper {
    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int previousHeight;

    private KeyboardResizeHelper(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                // Example: a root of 2000 px with 1200 px visible gives keyboardHeight 800, which
                // is above 500, so the child becomes 1200 px. With 1950 px visible the difference
                // is 50, so the child returns to 2000 px and navigation is hidden again.
                int newHeight = r.bottom - r.top;
                if (newHeight != previousHeight) {
                    int totalHeight = contentView.getRootView().getHeight();
                    int keyboardHeight = totalHeight - newHeight;
                    // Treat a loss of more than a quarter of the screen as an open soft keyboard
                    if (keyboardHeight > totalHeight / 4) {
                        contentParams.height = totalHeight - keyboardHeight;
                    } else {
                        contentParams.height = totalHeight;
                        MSSdk.getInstance().hideNav(activity);
                    }
                    contentView.requestLayout();
                    previousHeight = newHeight;
                }
            }
        });
        // This is assigned after the listener is registered. That is fine because the field is
        // read only inside the callback, which runs on a later layout pass.
        this.contentParams = (FrameLayout.LayoutParams)this.contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new KeyboardResizeHelper(activity);
    }
}
