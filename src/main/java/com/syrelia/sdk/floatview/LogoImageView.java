/*
 * Logo view that draws a red dot over its image. showDot and the dock methods change state and
 * invalidate, so onDraw repaints with the new dot and side.
 */
package com.syrelia.sdk.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The float's logo. It draws the red unread dot on the corner away from the edge it is docked to.
 */
public class LogoImageView extends ImageView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dotShown;
    private boolean dockedRight;

    public LogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
    }

    public void showDot(boolean show) {
        dotShown = show;
        invalidate();
    }

    public void dockLeft() {
        dockedRight = false;
        invalidate();
    }

    public void dockRight() {
        dockedRight = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotShown) {
            // The radius is an eighth of the width: width 96 gives radius 12, centred at (84, 12)
            // when docked left and (12, 12) when docked right.
            float radius = getWidth() / 8f;
            canvas.drawCircle(dockedRight ? radius : getWidth() - radius, radius, radius, dotPaint);
        }
    }
}
