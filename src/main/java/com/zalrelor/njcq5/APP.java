/*
 * Installs MultiDex while the base context is attached, then configures the MSSdk singleton in
 * onCreate: navigation hiding, init with "USD", statistics, and activation with "1100".
 */
package com.zalrelor.njcq5;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.syrelia.sdk.MSSdk;

public class APP extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MSSdk.getInstance().setIsNeedHideNav(true);

        MSSdk.getInstance().AppInit(this,"USD");

        MSSdk.getInstance().setStatistics(true);

        MSSdk.getInstance().ActiveApp(this, "1100");

    }
}
