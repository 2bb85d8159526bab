/*
 * Writes debug and error lines to Logcat under one shared tag; isDebug is a public static switch
 * that starts off.
 */
package com.cy.yyjia.sdk.utils;

import android.util.Log;

/** Prints only when isDebug is on. */
public class LogUtils {
    private static final String TAG = "YYJ_SDK";

    public static boolean isDebug = false;

    public static void D(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void E(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }
}
