package com.zalrelor.njcq5;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.syrelia.sdk.MSSdk;

public class APP extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        MSSdk.getInstance().setIsNeedHideNav(true);

        MSSdk.getInstance().AppInit(this,"USD");

        MSSdk.getInstance().setStatistics(true);

        MSSdk.getInstance().ActiveApp(this, "1100");

        MultiDex.install(this);

    }
}
