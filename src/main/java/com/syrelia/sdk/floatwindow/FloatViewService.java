/*
 * Bound service that creates one FloatWindowView in onCreate from MSSdk.mContext and hands itself
 * to binders through LocalBinder.getService. Show, hide and dot requests are posted as message
 * codes to a handler bound to the thread that built the service, so they take effect later, in
 * order. The open calls act directly. destroyFloat, also run from onDestroy, tears the view down
 * and nulls it, after which queued messages are dropped.
 */
package com.syrelia.sdk.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.syrelia.sdk.MSSdk;

public class FloatViewService extends Service {

    private FloatWindowView floatWindow;

    /**
     * Codes used here: 11111 shows, 11110 hides, 12221 turns the dot on, 12220 turns it off; any
     * other code is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while floatWindow is null are dropped. Any exception while
            // handling them is logged.
            try{
                if(floatWindow==null) return;
                if(msg.what==11111){
                    floatWindow.show();

                }
                else if(msg.what==11110){
                    floatWindow.hide();
                }else if(msg.what==12221){
                    floatWindow.setFeedbackDot(true);
                }else if(msg.what==12220){
                    floatWindow.setFeedbackDot(false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public void showFloat(){
        this.handler.sendEmptyMessage(11111);
    }
    public void hideFloat(){
        this.handler.sendEmptyMessage(11110);
    }
    public void destroyFloat(){
        if(this.floatWindow!=null){
            floatWindow.destroy();
        }
        this.floatWindow = null;
    }

    public class LocalBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
        public IBinder onBind(Intent intent) {
            // Each bind gets a new binder, and all of them return this same service.
            return new LocalBinder();
        }

    @Override
    public void onCreate() {
        super.onCreate();
        try{
            // If construction throws, floatWindow stays null and every later request does nothing.
            floatWindow = new FloatWindowView(MSSdk.mContext);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyFloat();
    }
    public void showDot(boolean show){
        if(show){
            this.handler.sendEmptyMessage(12221);
        }else{
            this.handler.sendEmptyMessage(12220);
        }

    }
    /**
     * The open* calls go straight to the view, not through the handler, so callers must already be
     * on the view's thread. Without a view they do nothing.
     */
    public void openUserCenter(){
        if(floatWindow!=null) floatWindow.openUserCenter();
    }
    public void openFeedback(){
        if(floatWindow!=null) floatWindow.openFeedback();
    }
    public void openFs(){
        if(floatWindow!=null) floatWindow.openFs();
    }
}
