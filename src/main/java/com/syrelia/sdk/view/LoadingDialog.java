/*
 * Keeps at most one loading dialog alive through a static instance. create dismisses any earlier
 * dialog, builds a new one from the LoadingDialog style and the mf_view_progress_dialog layout,
 * and sets FLAG_NOT_FOCUSABLE so the window beneath keeps input focus. dismiss and show swallow
 * any exception thrown by the framework calls.
 */
package com.syrelia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.WindowManager;

public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog create(Context context) {
        if (instance != null) {
            instance.dismiss();
        }
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int resId = resources.getIdentifier("LoadingDialog", "style", packageName);
        instance = new LoadingDialog(context, resId);
        instance.setContentView(resources.getIdentifier("mf_view_progress_dialog", "layout", packageName));
        instance.setCanceledOnTouchOutside(false);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return instance;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
        // Only the current instance clears the static field, so dismissing an older dialog after
        // create has replaced it does not drop the newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Focus changes are deliberately ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }
}
