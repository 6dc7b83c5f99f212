/*
 * Stand-in for Umeng's analytics SDK (an outside service that no registry serves). It sends
 * nothing; it only logs the page open and close that BaseFragment reports.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    /**
     * Umeng's real onResume starts a session that the matching onPause ends; this stub keeps no
     * state between the two calls.
     */
    public static void onResume(Context context) {
        Log.d("MobclickAgent", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "onPause " + context);
    }
}
