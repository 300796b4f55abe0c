/*
 * Shows the server notice inside a NoticeDialog and acts on its two buttons according to
 * RuntimeConfig. init adjusts the dialog window attributes, inflates the notice layout and sets
 * the message text when noticeContent is non-empty. onClick chooses among four confirm paths based
 * on whether noticeHref is empty and whether noticeForce is "on". It records the outcome in
 * SdkConfig.noticeEnabled, which is true whenever a forced notice is handled.
 */
package com.syrelia.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.SdkConfig;
import com.syrelia.sdk.bean.RuntimeConfig;

public class NoticeView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private int cancelButtonId;
    private int confirmButtonId;
    private TextView messageView;
    private Context context;
    private NoticeDialog dialog;
    private Resources resources;
    private String packageName;

    public NoticeView(Context context, NoticeDialog dialog) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        init();
    }

    private void init() {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();

        assert dialog.getWindow() != null;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        // Plain assignment replaces every existing window flag with FLAG_NOT_TOUCH_MODAL, so
        // touches outside the dialog go to the window behind.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        confirmButtonId = this.resources.getIdentifier("notice_suer", "id", this.packageName);
        cancelButtonId = this.resources.getIdentifier("notice_cancel", "id", this.packageName);

        rootView = LayoutInflater.from(this.context).inflate(this.resources.getIdentifier("floawind_notice", "layout", this.packageName), this);
        int noticeId = this.resources.getIdentifier("modle_notice", "id", this.packageName);
        messageView = rootView.findViewById(noticeId);
        // When noticeContent is empty, the text defined in the layout stays in place.
        if (!RuntimeConfig.noticeContent.equals("")) {
            messageView.setText(RuntimeConfig.noticeContent);
        }
        rootView.findViewById(confirmButtonId).setOnClickListener(this);
        rootView.findViewById(cancelButtonId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == confirmButtonId) {
            // Forced notice with no link: the dialogs close and noticeEnabled is true, and no
            // login starts.
            if (RuntimeConfig.noticeHref.equals("") && RuntimeConfig.noticeForce.equals("on")) {
                if (MSSdk.mProgressDialog.isShowing()) {
                    MSSdk.mProgressDialog.dismiss();
                }
                this.dialog.dismiss();
                SdkConfig.noticeEnabled = true;
            } else if (RuntimeConfig.noticeHref.equals("") && RuntimeConfig.noticeForce.equals("off")) {
                if (MSSdk.mProgressDialog.isShowing()) {
                    MSSdk.mProgressDialog.dismiss();
                }
                this.dialog.dismiss();
                SdkConfig.noticeEnabled = false;
                MSSdk.getInstance().Login(this.context);
            } else if (!RuntimeConfig.noticeHref.equals("") && RuntimeConfig.noticeForce.equals("on")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(RuntimeConfig.noticeHref);
                intent.setData(url);
                MSSdk.mContext.startActivity(intent);
                SdkConfig.noticeEnabled = true;
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(RuntimeConfig.noticeHref);
                intent.setData(url);
                MSSdk.mContext.startActivity(intent);
                if (MSSdk.mProgressDialog.isShowing()) {
                    MSSdk.mProgressDialog.dismiss();
                }
                this.dialog.dismiss();
                SdkConfig.noticeEnabled = false;
            }
        } else if (view.getId() == cancelButtonId) { //cancel
            // Cancel never starts a login. It always closes the notice, and noticeEnabled follows
            // noticeForce alone.
            if (RuntimeConfig.noticeForce.equals("on")) {
                if (MSSdk.mProgressDialog.isShowing()) {
                    MSSdk.mProgressDialog.dismiss();
                }
                this.dialog.dismiss();
                SdkConfig.noticeEnabled = true;
            } else {
                if (MSSdk.mProgressDialog.isShowing()) {
                    MSSdk.mProgressDialog.dismiss();
                }
                this.dialog.dismiss();
                SdkConfig.noticeEnabled = false;
            }
        }
    }
}
