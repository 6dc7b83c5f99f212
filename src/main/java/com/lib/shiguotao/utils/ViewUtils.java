/*
 * Shortens common view work: typed findViewById lookups, inflation without a parent, and setters
 * for listeners, text, visibility and backgrounds. The setters test the view before using it, so a
 * result of find can be passed straight in.
 */
package com.lib.shiguotao.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * View helpers; each one does nothing for a null view.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        // A null parent gives null instead of throwing, so chained lookups stay null-tolerant.
        return view != null ? (T) view.findViewById(id) : null;
    }

    public static View getLayout(Context context, int layoutRes) {
        // A null root inflates without parent layout params, so the caller must set them, as
        // CustomListViewHeader.initView does.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public static void setOnClickListener(Activity activity, int id, View.OnClickListener listener) {
        // activity must be non-null; only the view it returns is checked.
        setOnClickListener(activity.findViewById(id), listener);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setTextData(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setTextData(TextView textView, int stringRes) {
        if (textView != null) {
            textView.setText(stringRes);
        }
    }

    public static void setTextHtmlData(TextView textView, String html) {
        // A null html string leaves the current text unchanged rather than clearing it.
        if (textView != null && html != null) {
            textView.setText(Html.fromHtml(html));
        }
    }

    public static void setVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setBackgroundColorRes(View view, int colorRes) {
        if (view != null) {
            // colorRes is resolved through the view's resources; an unknown id throws
            // Resources.NotFoundException.
            view.setBackgroundColor(view.getResources().getColor(colorRes));
        }
    }

    public static void setViewBackGround(View view, Drawable drawable) {
        if (view != null) {
            view.setBackgroundDrawable(drawable);
        }
    }
}
