/*
 * The pull-to-refresh header wraps one inflated inner layout, and the visible height of that
 * layout is the only thing callers change. Callers resize it with setVisiableHeight, read it back
 * with getVisiableHeight, and switch the hint text between three states with setState. The outer
 * RelativeLayout stays as it is while the inner height moves.
 */
package com.lib.shiguotao.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.shiguotao.R;
import com.lib.shiguotao.utils.ViewUtils;

/**
 * 下拉刷新加载更多控件，头部区域
 */
public class CustomListViewHeader extends RelativeLayout {
    /**
     * These are the state codes for setState; any other value also shows the normal hint.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    // 包裹显示文字布局, hidden (height 0) until pulled
    private RelativeLayout headerLayout;

    private TextView headerHintTV;

    public CustomListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public CustomListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置头部高度
     */
    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, so the inner layout never gets an invalid height.
        if (height < 0) {
            height = 0;
        }
        // Reuses the params set in initView and assigns them again so the new height triggers a
        // fresh layout pass.
        LayoutParams lp = (LayoutParams) headerLayout.getLayoutParams();
        lp.height = height;
        headerLayout.setLayoutParams(lp);
    }

    /**
     * 获得头部可见高度
     */
    public int getVisiableHeight() {
        // Reads the requested height, not the measured one, so it matches the last
        // setVisiableHeight call at once.
        return headerLayout.getLayoutParams().height;
    }

    /**
     * 0 下拉刷新, 1 松开刷新, 2 正在刷新
     */
    public void setState(int state) {
        switch (state) {
        case STATE_READY:
            ViewUtils.setTextData(headerHintTV, R.string.listview_header_hint_ready);
            break;
        case STATE_REFRESHING:
            ViewUtils.setTextData(headerHintTV, R.string.listview_header_hint_refreshing);
            break;
        default:
            ViewUtils.setTextData(headerHintTV, R.string.listview_header_hint_normal);
            break;
        }
    }

    private void initView(Context context) {
        headerLayout = (RelativeLayout) ViewUtils.getLayout(context, R.layout.custom_listview_header);
        // Inflated without a parent, the layout has no params of its own.
        // RelativeLayout.LayoutParams are set here to match the cast in setVisiableHeight.
        headerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // If the id is missing this is null, and setState then changes nothing because setTextData
        // skips null views.
        headerHintTV = ViewUtils.find(headerLayout, R.id.listview_header_hint_tv);
        addView(headerLayout);
    }
}
