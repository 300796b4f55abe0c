/*
 * Lazily created singleton that owns one DraggableFrameLayout, inflated into the current
 * activity's content frame, and forwards dot and menu requests to it. showFloat must run first,
 * because the other calls use floatLayout without a null check. destroy keeps the reference, so a
 * later showFloat calls show on the same layout instead of inflating again.
 */
package com.syrelia.sdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.syrelia.sdk.MSSdk;

public class FloatViewManager {
    private static FloatViewManager instance = null;
    private DraggableFrameLayout floatLayout;
    private FloatViewManager(){

    }
    public static FloatViewManager getInstance(){
        if(instance == null){
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void setDotVisible(boolean visible){
        floatLayout.showDot(visible);
    }
    public void openFeedback(){
        floatLayout.menuView.openFeedback();
    }
    public void openFs(){
        floatLayout.menuView.openFs();
    }
    public void openUserCenter(){
        floatLayout.menuView.openUserCenter();
    }
    public void showFloat(){
        if(floatLayout ==null){
            LayoutInflater inflater = LayoutInflater.from(MSSdk.mContext);
            Context context = MSSdk.mContext;
            floatLayout = (DraggableFrameLayout) inflater.inflate(context.getResources().getIdentifier("mf_widget_float_view2", "layout", context.getPackageName()), null);
            // MSSdk.mContext must be an Activity here, since it is cast to reach the window's
            // content frame.
            FrameLayout content = ((Activity)MSSdk.mContext).getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
            content.addView(floatLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // The dot starts hidden only when the layout is first created.
            floatLayout.showDot(false);
        }else{
            floatLayout.show();
        }
    }
    public void destroy(){
        if(floatLayout!=null){
            floatLayout.destroy();
        }
    }
}
