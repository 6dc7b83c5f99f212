/*
 * A NetworkImageView subclass that adds no behaviour. Its two constructors allow creation in code
 * or from a layout with attributes.
 */
package com.lib.shiguotao.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 网络图片, loaded through ImageManager.setNetBitmap.
 */
public class NetImageView extends NetworkImageView {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
