package com.syrelia.sdk;

import android.content.DialogInterface;

class VpnDialogClickListener implements DialogInterface.OnClickListener{


    VpnDialogClickListener(MSSdk to_wrap){
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button reports type 8 (VPN_USING) through the listener's onQuit.
        MSSdk.mfContext.listener.onQuit(8, "Disable VPN");
    }
}
