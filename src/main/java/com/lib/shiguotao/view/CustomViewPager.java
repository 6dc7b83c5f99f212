/*
 * A ViewPager subclass that adds no behaviour. Its two constructors let it be built in code or
 * inflated from XML with attributes.
 */
package com.lib.shiguotao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the tab screens (tab_base_layout).
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
