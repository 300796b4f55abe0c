// Replacement in stubs/ of androidx.multidex: Android 5 and later load every dex file themselves.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    /**
     * Does nothing on any API level, unlike the library, which loads secondary dex files below API
     * 21.
     */
    public static void install(Context context) {
    }
}
