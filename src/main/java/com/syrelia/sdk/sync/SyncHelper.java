/*
 * sync takes the class lock and returns without doing anything.
 */
package com.syrelia.sdk.sync;

public class SyncHelper {

    public static synchronized void sync() {
    }
}
