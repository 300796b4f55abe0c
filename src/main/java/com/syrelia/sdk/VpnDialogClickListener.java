package com.syrelia.sdk;

import android.content.DialogInterface;

class VpnDialogClickListener implements DialogInterface.OnClickListener{


    VpnDialogClickListener(MSSdk sdk){
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button reports VPN_USING through the listener's onQuit.
        MSSdk.mfContext.listener.onQuit(IMSListener.VPN_USING, "Disable VPN");
    }
}
