/*
 * Overlay window with a draggable logo and a collapsible menu, added to the WindowManager during
 * construction and kept hidden until show. A drag moves the window, and release snaps it to the
 * nearer screen edge. scheduleHide then arms a timer whose task posts message 100, and the handler
 * answers by tucking the logo partly out of sight and dimming the window; the next press undoes
 * that. Timer tasks never touch views, they only post to the handler. The menu items open
 * MSActivity with a URL, or show a toast when the URL is empty.
 */
package com.syrelia.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.net.ApiUrls;
import com.syrelia.sdk.bean.RuntimeConfig;
import com.syrelia.sdk.floatview.LogoImageView;
import com.syrelia.sdk.utils.DeviceUtil;
import com.syrelia.sdk.utils.SpHelper;
import com.syrelia.sdk.view.MSActivity;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowView extends FrameLayout implements View.OnTouchListener {

    Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Touch position inside the view at ACTION_DOWN. It is subtracted from raw coordinates so the
     * finger keeps its offset while dragging, and reset to 0 on release.
     */
    private float downX;
    private float downY;
    private int screenHeight;
    private int screenWidth;
    private ImageView feedbackRedDot;
    /**
     * Edge the window last snapped to, read by the tuck, by applyDockLayout and by
     * onConfigurationChanged.
     */
    private boolean atRight = false;
    private LogoImageView logoView;
    private FrameLayout feedbackView;
    private FrameLayout floatView;
    private boolean firstShow = true;
    private TextView accountView;
    private TextView fsView;
    private TextView changeView;
    private Timer timer;
    /**
     * Tuck distance of 48 dp in pixels; a tuck moves the logo by half of it.
     */
    private int scrollDistance = 0;
    private String warnNotice = "";
    /**
     * Set by scheduleHide and cleared by the first message 100 that tucks, so each arming tucks at
     * most once even though the timer task repeats.
     */
    private boolean pendingHide;
    private TimerTask hideTask;

    LinearLayout menuLayout;
    /**
     * Set once a move passes the threshold and cleared on ACTION_DOWN; ToggleMenuClickListener
     * ignores the click that ends a drag.
     */
    boolean dragged;


    /**
     * initView runs first, so warnNotice and scrollDistance still hold "" and 0 while it runs. Its
     * hide() only posts a message, which this thread handles after construction returns.
     */
    public FloatWindowView(Context context) {
        super(context);
        this.initView(context);
        this.warnNotice = DeviceUtil.getStringResource(context,"warn_notice");
        scrollDistance = DeviceUtil.dpToPx(context, 48f);
    }



    /** 取消隐藏定时器 */
    private void cancelHideTask() {
        // pendingHide is left as it is, so a later hide can still tuck.
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }

    /**
     * Bound to the thread that constructs the view. Field initializers run before the constructor
     * body, so initView can already post to it. Code 100 tucks and code 101 clears firstShow.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                // 有待执行的隐藏时才缩回悬浮窗
                if (pendingHide) {
                    pendingHide = false;
                    // logo 缩进半个宽度
                    if (atRight) {
                        // A negative scroll moves the content right, so the logo slides toward the
                        // docked edge: with scrollDistance 96 px it shifts 48 px. scrollBy adds to
                        // the current offset, and the next ACTION_DOWN resets it to 0.
                        logoView.scrollBy(-scrollDistance / 2, 0);
                    } else {
                        logoView.scrollBy(scrollDistance / 2, 0);
                    }
                    // The window stays at 0.7 alpha while tucked; ACTION_DOWN and the first show
                    // restore 1.0.
                    layoutParams.alpha = 0.7f;
                    windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
                    applyDockLayout(atRight);
                    menuLayout.setVisibility(View.GONE);
                }
            } else if (msg.what == 101) {
                firstShow = false;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Width and height are re-read after a configuration change, because the snap rule in
        // onTouch splits on screenWidth.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        screenWidth = width;
        screenHeight = dm.heightPixels;
        int x = layoutParams.x;
        int y = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                // In either orientation a right-docked window takes x equal to the new width, as
                // onTouch places it; a left-docked one keeps its x and y.
                if (this.atRight) {
                    layoutParams.x = width;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (this.atRight) {
                    layoutParams.x = width;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            }
        }
        windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event stops the pending tuck task, and release arms a new one.
        cancelHideTask();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // 按下时复位 logo 的缩进偏移
                logoView.scrollTo(0, 0);
                // Full alpha and the scroll reset above undo a tuck while the logo is pressed.
                layoutParams.alpha = 1.0f;
                windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
                dragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // A move counts only when both axes differ from the press point by more than 3 px;
                // a smaller wobble still lets the touch end as a click.
                if (Math.abs(downX - x) > 3 && Math.abs(downY - y) > 3) {
                    dragged = true;
                    // The window origin is the raw finger position minus the press offset: a press
                    // at (20, 30) inside the view with the finger at raw (500, 800) puts the
                    // window at (480, 770).
                    layoutParams.x = (int) (rawX - downX);
                    layoutParams.y = (int) (rawY - downY);
                    windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
                    menuLayout.setVisibility(View.GONE);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Snap to the nearer half: with screenWidth 1080 the split is 540, so x 600 docks
                // right at x 1080 and x 539 docks left at x 0.
                int halfWidth = screenWidth / 2;
                if (layoutParams.x >= halfWidth) {
                    layoutParams.x = screenWidth;
                    atRight = true;
                    logoView.dockRight();
                } else if (layoutParams.x < halfWidth) {
                    atRight = false;
                    layoutParams.x = 0;
                    logoView.dockLeft();
                }
                applyDockLayout(atRight);
                scheduleHide();
                windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
                downY = 0;
                downX = 0;
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and ToggleMenuClickListener fires on a tap.
        return false;
    }

    /**
     * Arms a tuck by replacing any earlier task with one that posts message 100 after 6 s and
     * again every 3 s until cancelled. It needs timer, which destroy sets to null.
     */
    private void scheduleHide() {
        pendingHide = true;
        if (hideTask != null) {
            try { hideTask.cancel(); hideTask = null; } catch (Exception ignored) {}
        }
        hideTask = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 100;
                handler.sendMessage(message);
            }
        };
        if (pendingHide) {
            timer.schedule(hideTask, 6000, 3000);
        }
    }

    /**
     * Opens ApiUrls.facebookPage in MSActivity with extra V 102 and the URL in R, then hides the
     * window; an empty URL only shows the warn_notice toast.
     */
    protected void openFs() {
        String urlFs = ApiUrls.facebookPage;
        if(urlFs.equals("")){
            Toast.makeText(MSSdk.mContext,this.warnNotice, Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(this.getContext(), MSActivity.class);
            intent.putExtra("V",102);
            intent.putExtra("R", urlFs);
            // NEW_TASK lets startActivity work even when this context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getContext().startActivity(intent);
            hide();
        }
    }

    protected void openUserCenter(){
        String urlUserCenter = ApiUrls.userCenter;
        if(urlUserCenter.equals("")){
            Toast.makeText(MSSdk.mContext,this.warnNotice, Toast.LENGTH_SHORT).show();
        } else{
            // The token is read from SpHelper under the key token and appended as is, together
            // with device_type 0 and the SDK app id.
            String token = SpHelper.getInstance(MSSdk.mContext).getString("token");
            Intent intent = new Intent(this.getContext(), MSActivity.class);
            intent.putExtra("V",102);
            intent.putExtra("R", urlUserCenter+"?token="+token+"&device_type=0&app_id="+MSSdk.mfContext.appId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getContext().startActivity(intent);
            hide();
        }
    }

    public void show() {
        // Only a hidden window changes. The first show also sets full alpha and arms the tuck;
        // later shows just make it visible.
        if(this.getVisibility()!=View.VISIBLE){
            this.setVisibility(View.VISIBLE);
            if (firstShow) {
                layoutParams.alpha = 1f;
                windowManager.updateViewLayout(FloatWindowView.this, layoutParams);
                scheduleHide();
                firstShow = false;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(101);
                    }
                }, 3000);
            }
        }
    }

    private void initView(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        WindowManager.LayoutParams para = new WindowManager.LayoutParams();
        this.layoutParams = para;
        para.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        para.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the window behind; with hideNavEnabled the
        // navigation bar is also made translucent.
        if(SdkConfig.hideNavEnabled){
            para.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }else{
            para.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        para.gravity = Gravity.LEFT | Gravity.TOP;
        screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        para.x = 0;
        // The window starts at the left edge, half way down: a height of 1920 gives y 960.
        para.y = this.screenHeight / 2;
        para.width = WindowManager.LayoutParams.WRAP_CONTENT;
        para.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Layout and view ids are looked up by name in the host package at runtime.
        View viewInflate = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("mf_widget_float_view", "layout", context.getPackageName()), null);

        this.floatView = viewInflate.findViewById(context.getResources().getIdentifier("mf_float_view", "id", context.getPackageName()));
        this.logoView = viewInflate.findViewById(context.getResources().getIdentifier("mf_float_view_icon_imageView", "id", context.getPackageName()));
        menuLayout = viewInflate.findViewById(context.getResources().getIdentifier("ll_menu", "id", context.getPackageName()));
        accountView = viewInflate.findViewById(context.getResources().getIdentifier("tv_account", "id", context.getPackageName()));
        this.accountView.setOnClickListener(new UserCenterClickListener(this));
        fsView = viewInflate.findViewById(context.getResources().getIdentifier("tv_fs", "id", context.getPackageName()));
        this.fsView.setOnClickListener(new FsClickListener(this));
        feedbackRedDot = viewInflate.findViewById(context.getResources().getIdentifier("feedback_red_message", "id", context.getPackageName()));
        feedbackView = viewInflate.findViewById(context.getResources().getIdentifier("tv_feedback", "id", context.getPackageName()));
        feedbackView.setOnClickListener(new FeedbackClickListener(this));
        changeView = viewInflate.findViewById(context.getResources().getIdentifier("tv_change", "id", context.getPackageName()));
        changeView.setOnClickListener(new LogoutClickListener(this));

        // Touch and click listeners are both on the inflated root; onTouch returns false, so both
        // run for the same gesture.
        viewInflate.setOnTouchListener(this);

        viewInflate.setOnClickListener(new ToggleMenuClickListener(this));

        int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewInflate.measure(specWidth, specHeight);

        this.setFeedbackDot(false);

        this.addView(viewInflate);
        // The window is added at once and then hidden. show reveals it. timer must exist before
        // any scheduleHide call.
        this.windowManager.addView(this, para);
        this.timer = new Timer();
        // pendingHide is still false here, so the message 100 this posts tucks nothing.
        this.hide();
    }

    protected void openFeedback() {
        String urlFeedback = ApiUrls.customer;
        if(urlFeedback.equals("")){
            Toast.makeText(MSSdk.mContext,this.warnNotice, Toast.LENGTH_SHORT).show();
        }else{
            String token = SpHelper.getInstance(context).getString("token");
            Intent intent = new Intent(this.getContext(), MSActivity.class);
            // "0".equals also sends a null csControl to the second branch. That branch carries the
            // app name, zone, role, uid and username, each Uri.encode'd, instead of the token.
            if ("0".equals(RuntimeConfig.csControl)) {
                intent.putExtra("V", 102);
                intent.putExtra("R", urlFeedback +"?app_id="+MSSdk.mfContext.appId+ "&token="+token+"&device_type=0");
            } else {
                intent.putExtra("V", 1021);
                intent.putExtra("R", urlFeedback +"?app_id="+MSSdk.mfContext.appId+ "&app_name="+Uri.encode(DeviceUtil.getAppName(this.getContext())) + "&sname="+ Uri.encode(SdkConfig.zoneName) + "&role="+ Uri.encode(SdkConfig.roleName) + "&uid="+ Uri.encode(SdkConfig.accountUuid) + "&username="+ Uri.encode(SdkConfig.username));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getContext().startActivity(intent);
            hide();
        }
    }

    public void hide() {
        // Hiding also posts message 100, which tucks only if an armed tuck has not fired yet. The
        // task is cancelled afterwards, but a message it already posted still runs.
        this.setVisibility(View.GONE);
        Message msg = handler.obtainMessage();
        msg.what = 100;
        handler.sendMessage(msg);
        cancelHideTask();
    }
    
    /**
     * 根据贴边方向调整悬浮窗及菜单的布局对齐与边距
     */
    private void applyDockLayout(boolean right) {
        // The side given by right gets the 52 dp margin: right-docked, change gets it on its
        // right; left-docked, account gets it on its left. At density 3, dp4 is 12 px and dp52 is
        // 156 px.
        if (right) {
            // logo 靠右
            FrameLayout.LayoutParams logoLp = (FrameLayout.LayoutParams) logoView.getLayoutParams();
            logoLp.gravity = Gravity.RIGHT;
            logoView.setLayoutParams(logoLp);

            // 悬浮容器靠右
            FrameLayout.LayoutParams floatLp = (FrameLayout.LayoutParams) floatView.getLayoutParams();
            floatLp.gravity = Gravity.RIGHT;
            floatView.setLayoutParams(floatLp);

            // 菜单项：右侧预留留白
            int dp4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            int dp52 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lpAccount = (LinearLayout.LayoutParams) accountView.getLayoutParams();
            lpAccount.rightMargin = dp4;
            lpAccount.leftMargin = dp4;
            accountView.setLayoutParams(lpAccount);

            LinearLayout.LayoutParams lpChange = (LinearLayout.LayoutParams) changeView.getLayoutParams();
            lpChange.rightMargin = dp52;
            lpChange.leftMargin = dp4;
            changeView.setLayoutParams(lpChange);
        } else {
            // logo 靠左
            FrameLayout.LayoutParams logoLp = (FrameLayout.LayoutParams) logoView.getLayoutParams();
            // Only this branch resets the logo margins to 0; the right branch keeps whatever
            // margins the logo already has.
            logoLp.setMargins(0, 0, 0, 0);
            logoLp.gravity = Gravity.LEFT;
            logoView.setLayoutParams(logoLp);

            // 悬浮容器靠左
            FrameLayout.LayoutParams floatLp = (FrameLayout.LayoutParams) floatView.getLayoutParams();
            floatLp.gravity = Gravity.LEFT;
            floatView.setLayoutParams(floatLp);

            // 菜单项：左侧预留留白
            int dp4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            int dp52 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lpAccount = (LinearLayout.LayoutParams) accountView.getLayoutParams();
            lpAccount.rightMargin = dp4;
            lpAccount.leftMargin = dp52;
            accountView.setLayoutParams(lpAccount);

            LinearLayout.LayoutParams lpChange = (LinearLayout.LayoutParams) changeView.getLayoutParams();
            lpChange.rightMargin = dp4;
            lpChange.leftMargin = dp4;
            changeView.setLayoutParams(lpChange);
        }
    }

    /**
     * Hides first, then removes the window. removeView is guarded because it throws if the view is
     * not attached. The timer is cancelled and nulled, and pending tucks (message 100) are dropped,
     * so none updates the removed window.
     */
    public void destroy() {
        this.hide();
        try {
            this.windowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cancelHideTask();
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        try {
            this.handler.removeMessages(100);
        } catch (Exception ignored) {
        }
    }

    public void setFeedbackDot(boolean show){
        this.logoView.showDot(show);
        // INVISIBLE rather than GONE keeps the menu dot's space, so the menu does not shift when
        // the dot toggles.
        if(show)
            feedbackRedDot.setVisibility(View.VISIBLE);
        else
            feedbackRedDot.setVisibility(View.INVISIBLE);
        this.invalidate();
    }
}
