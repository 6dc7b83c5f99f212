/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager reached from a view's
 * context.
 */
package com.lib.shiguotao.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 功能描述：软键盘工具类
 */

public class SoftInputModeUtils {

    public static void show(View view){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the view, which must have focus in a window that is showing.
        imm.showSoftInput(view,0);
    }

    public static void hide(View view){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the window token, so the view must be attached to the keyboard's window.
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    public static void showORhide(View view){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the context. A toggle shows the keyboard, or hides it unless it
        // was shown with SHOW_FORCED.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
