package com.syrelia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;

import com.syrelia.sdk.MSSdk;

public class LoadingDialog2 extends Dialog {
    private static LoadingDialog2 loadingDialog = null;

    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
        this.setCancelable(false);
    }

    public static LoadingDialog2 getInstance(Context mContext) {
        Resources resources = mContext.getResources();
        String packageName = mContext.getPackageName();
        // A dialog shows only on the activity that made it, so another activity gets a new one.
        if (loadingDialog == null || ((ContextWrapper) loadingDialog.getContext()).getBaseContext() != mContext) {
            loadingDialog = new LoadingDialog2(mContext, resources.getIdentifier("CustomDialog", "style", packageName));
        }
        return loadingDialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        MSSdk.getInstance().showFloat();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
