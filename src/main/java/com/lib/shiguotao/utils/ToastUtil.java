/*
 * Shows short toasts from either a string resource id or a literal string. Both overloads call
 * Toast.makeText directly.
 */
package com.lib.shiguotao.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showInfo(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showInfo(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
