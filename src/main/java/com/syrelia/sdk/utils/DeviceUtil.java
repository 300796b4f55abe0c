/*
 * Static helpers that read data from a Context: a string resource by name, the ANDROID_ID setting,
 * the app's version name and label, and a dp-to-pixel conversion.
 */
package com.syrelia.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class DeviceUtil {

    public static String getStringResource(Context context, String name) {
        // getIdentifier returns 0 when no string resource has that name, which becomes null; found
        // values are trimmed.
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (resId == 0) {
            Log.w("b", " Not found string resource " + name);
            return null;
        } else {
            String value = context.getResources().getString(resId);
            if (value != null) {
                value = value.trim();
            }
            return value;
        }
    }

    public static String getAndroidId(Context context) {
        // A failed lookup returns this empty default.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d("ANDROID_ID", androidId + " ");
        } catch (Exception e) {

        }

        return androidId;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

}
