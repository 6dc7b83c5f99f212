/*
 * Two small helpers: dp to pixels rounded to the nearest pixel, and an unchecked cast.
 */
package com.lib.shiguotao.utils;

import android.content.Context;

public class ConvertUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds: 10 dp at density 1.55 is 15.5, plus 0.5 is 16.0, cast to 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertObject(Object object) {
        return (T) object;
    }
}
