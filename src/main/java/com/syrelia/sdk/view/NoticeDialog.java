/*
 * Keeps a single dialog styled by the CustomDialog resource and builds a new one when it is asked
 * for from another activity. Overriding dismiss makes every dismissal, including one from code,
 * ask MSSdk to show the float again.
 */
package com.syrelia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;

import com.syrelia.sdk.MSSdk;

public class NoticeDialog extends Dialog {
    private static NoticeDialog instance = null;

    public NoticeDialog(Context context, int theme) {
        super(context, theme);
        // The back key and touches outside cannot close it, so it closes only through dismiss.
        this.setCancelable(false);
    }

    public static NoticeDialog getInstance(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // A dialog shows only on the activity that made it, so another activity gets a new one.
        if (instance == null || ((ContextWrapper) instance.getContext()).getBaseContext() != context) {
            instance = new NoticeDialog(context, resources.getIdentifier("CustomDialog", "style", packageName));
        }
        return instance;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // super runs first, so the float is requested only after the dialog has been taken down.
        MSSdk.getInstance().showFloat();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
