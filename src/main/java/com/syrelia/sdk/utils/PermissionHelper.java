/*
 * Asks for runtime permissions and routes the outcome to one callback. requestPermissions stores
 * the code and callback in static fields, then either calls onAllGranted at once or asks the
 * Activity. The host Activity must forward its result to onRequestPermissionsResult, which
 * re-checks the permissions and calls onAllGranted or onPermissionsDenied. Only one request is
 * tracked: each new call overwrites the stored code and callback.
 */
package com.syrelia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static int requestCode = -1;
    private static PermissionCallback callback;

    public static void requestPermissions(Context context, int requestCodeParam, String[] permissions, PermissionCallback callbackParam) {
        requestCode = requestCodeParam;
        callback = callbackParam;

        String[] needRequestPermissions = getUngrantedPermissions(context, permissions);
        // Below API 23 permissions are granted at install, and Activity.requestPermissions isn't
        // available, so success is reported directly.
        if (needRequestPermissions.length <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 全部授权 call
            if (callback != null) callback.onAllGranted();
        } else {
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(permissions, requestCode);
            } else {
                // Reached only when something is ungranted on API 23 or later.
                throw new IllegalArgumentException("Context must be an Activity");
            }
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions) {

        // Results match by code alone; -1 means nothing has been requested, and the stored
        // callback isn't cleared, so a later result with the same code calls it again.
        if (PermissionHelper.requestCode != -1 && requestCode == PermissionHelper.requestCode && callback != null) {
            // Current permission state is checked again, since grantResults isn't passed in.
            String[] failedPermissions = getUngrantedPermissions(activity, permissions);
            if (failedPermissions.length > 0) {
                boolean somePermissionsForeverDenied = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String permission : failedPermissions) {
                        // After a denial, false here is read as "don't ask again"; one such
                        // permission is enough to set the flag.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            somePermissionsForeverDenied = true;
                            break;
                        }
                    }
                }
                callback.onPermissionsDenied(failedPermissions, somePermissionsForeverDenied);
            } else {
                callback.onAllGranted();
            }
        }
    }

    private static String[] getUngrantedPermissions(Context context, String[] perms) {
        List<String> list = new ArrayList<>();
        for (String perm : perms) {
            // Only PERMISSION_DENIED counts, and the input order is kept.
            if (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_DENIED) {
                list.add(perm);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    public interface PermissionCallback {

        public void onAllGranted();

        public void onPermissionsDenied(String[] failedPermissions, boolean hasForeverDenied);
    }

}
