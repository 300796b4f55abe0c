/*
 * Handles the float's touch logic on the logo alone. A down records where the finger and the view
 * started, and moves beyond a small slop become a drag that follows the finger. The up either
 * toggles the menu or snaps the float to a side. The docked side is remembered, so later width
 * changes keep a right-docked float flush with the right edge.
 */
package com.syrelia.sdk.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The root of FloatViewManager's float. Dragging the logo moves it, the drop docks it to the
 * nearer side edge, and a tap that was no drag opens or closes the menu. Docked right, the logo
 * stands right of the menu and the float keeps its right edge at the parent's.
 */
public class DraggableFrameLayout extends FrameLayout implements View.OnTouchListener {

    MenuView menuView;
    private LogoImageView logoView;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragged;
    private boolean dockedRight;

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        String packageName = getContext().getPackageName();
        // Views are looked up by resource name at run time, so the layout must contain ll_menu and
        // mf_float_view_icon_imageView; the logo is used at once.
        menuView = findViewById(getResources().getIdentifier("ll_menu", "id", packageName));
        logoView = findViewById(getResources().getIdentifier("mf_float_view_icon_imageView", "id", packageName));
        logoView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Start positions come from the down event, so each move sets an absolute position
                // from the total finger offset.
                downX = getX();
                downY = getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The 3-pixel slop keeps a shaky tap from counting as a drag; once dragged, every
                // later move follows the finger, even back inside the slop.
                if (dragged || Math.abs(dx) > 3 || Math.abs(dy) > 3) {
                    dragged = true;
                    setX(downX + dx);
                    setY(downY + dy);
                    menuView.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    menuView.setVisibility(menuView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                } else {
                    int parentWidth = ((ViewGroup) getParent()).getWidth();
                    // Compares centres: with a parent 1080 wide and a float 200 wide at x=500, the
                    // centre is 600, which is not left of 540, so x becomes 880.
                    boolean left = getX() + getWidth() / 2f < parentWidth / 2f;
                    setX(left ? 0 : parentWidth - getWidth());
                    dockedRight = !left;
                    (left ? menuView : logoView).bringToFront();
                    if (left) {
                        logoView.dockLeft();
                    } else {
                        logoView.dockRight();
                    }
                }
                break;
        }
        // Consuming every event, the down included, keeps the move and up events coming to this
        // listener.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // dragged is reset only on the next down, so the menu hiding mid-drag doesn't move the
        // float. After a tap, a width change from 100 to 400 under a 1080-wide parent sets x to
        // 680.
        if (dockedRight && !dragged) {
            setX(((View) getParent()).getWidth() - w);
        }
    }

    public void showDot(boolean show) {
        logoView.showDot(show);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides the float and its menu; show brings it back.
     */
    public void destroy() {
        menuView.setVisibility(GONE);
        setVisibility(GONE);
    }
}
