// Replacement in stubs/ of androidx.core's ActivityCompat: the members this project calls.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Calls the Activity method on every API level, unlike androidx, which returns false below
        // API 23.
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
