// Replacement in stubs/ of androidx.core's ContextCompat: the members this project calls.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Passes straight to Context.checkPermission, unlike androidx, which first rejects a null
        // permission with a NullPointerException.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
