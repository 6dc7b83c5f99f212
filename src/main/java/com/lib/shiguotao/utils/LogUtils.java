/*
 * Error logging helpers: whole stack traces go under one fixed tag, and single messages under the
 * caller's tag.
 */
package com.lib.shiguotao.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "shiguotao";

    public static void showErrorMessage(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
