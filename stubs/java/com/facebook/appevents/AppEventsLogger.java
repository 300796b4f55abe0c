// Stand-in in stubs/ for the Facebook SDK's app events: it logs the events that it is given.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.d("AppEvents", "activate " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d("AppEvents", eventName);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.d("AppEvents", "purchase " + amount + " " + currency);
    }
}
