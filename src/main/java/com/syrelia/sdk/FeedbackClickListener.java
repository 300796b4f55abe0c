/*
 * Dialog button handler that opens feedback through the held MSSdk, using the static
 * MSSdk.mContext, whichever button is pressed.
 */
package com.syrelia.sdk;

import android.content.DialogInterface;

class FeedbackClickListener implements DialogInterface.OnClickListener {
    final MSSdk sdk;

    FeedbackClickListener(MSSdk sdk){
        this.sdk = sdk;
    }

    public void onClick(DialogInterface dialog, int which) {
        sdk.openFeedback(MSSdk.mContext);
    }
}
