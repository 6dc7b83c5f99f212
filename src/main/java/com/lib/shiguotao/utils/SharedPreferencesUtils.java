/*
 * Keeps one static SharedPreferences named after the package. It stays null until
 * initSharedPreferences runs, and a later call replaces it.
 */
package com.lib.shiguotao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's private preferences, opened once by SGTApplication.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences sharedPreferences;

    public static void initSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
