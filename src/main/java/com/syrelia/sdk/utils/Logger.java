/*
 * Wraps android.util.Log at info, debug and error levels, and checks SdkConfig.isDebug on every
 * call, so changing the flag takes effect at once.
 */
package com.syrelia.sdk.utils;

import android.util.Log;

import com.syrelia.sdk.SdkConfig;

/**
 * Writes to the Android log only while SdkConfig.isDebug is on.
 */
public class Logger {

    public static void log(String tag, String msg) {
        if (SdkConfig.isDebug) {
            // Prepending an empty string turns a null message into the text null, which Log
            // accepts.
            Log.i(tag, "" + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (SdkConfig.isDebug) {
            Log.d(tag, "" + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (SdkConfig.isDebug) {
            Log.e(tag, "" + msg);
        }
    }
}
