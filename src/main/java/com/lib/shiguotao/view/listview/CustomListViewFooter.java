/*
 * Footer for CustomListView. It wraps an inflated footer layout whose height the list sets while
 * the user drags up and reads back to decide on scroll-back. initView inflates the layout at 96
 * dp, finds its text view and caps the drag height at half the layout height reported by
 * AppManager. The other methods change the footer's text, padding or visibility.
 */
package com.lib.shiguotao.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.shiguotao.R;
import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.utils.ConvertUtils;
import com.lib.shiguotao.utils.ViewUtils;

/**
 * 下拉刷新加载更多控件，底部区域
 * 
 */

public class CustomListViewFooter extends RelativeLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    // 包裹显示文字布局
    private RelativeLayout footerLayout;

    // 最大滑动高度
    private int maxSlideHeight;

    private TextView footerTitleTV;

    public CustomListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public CustomListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 显示加载完成信息
     * 
     * @param info
     */
    public void finishView(String info) {
        ViewUtils.setTextData(footerTitleTV, info);
    }

    /**
     * 设置底部上下间距并清空提示文字
     */
    public void showLoadView(int padding) {
        if (footerLayout != null) {
            // Uses the same padding above and below, clears the text and sets its size to 18 sp,
            // the unit that single-argument setTextSize uses.
            footerLayout.setPadding(0, padding, 0, padding);
            footerTitleTV.setText("");
            footerTitleTV.setTextSize(18);
        }
    }

    /**
     * 设置底部高度
     * 
     * @param height
     */
    public void setVisiableHeight(int height) {
        // maxSlideHeight is half the layout height, e.g. 960 px for 1920. Heights above it are
        // ignored, not clamped; negative heights become 0.
        if (height > maxSlideHeight) {
            return;
        }
        if (height < 0) {
            height = 0;
        }
        // Relies on the params set in initView; the new height takes effect at the next layout.
        LayoutParams lp = (LayoutParams) footerLayout.getLayoutParams();
        if (lp != null) {
            lp.height = height;
        }
        footerLayout.setLayoutParams(lp);
    }

    /**
     * 获得底部可见高度
     * 
     * @return
     */
    public int getVisiableHeight() {
        // Returns the laid-out height, so right after setVisiableHeight it still gives the old
        // value until layout runs again.
        return footerLayout.getHeight();
    }

    /**
     * 隐藏底部
     */
    public void hide() {
        // Hides only the inner layout; this outer view stays in the list.
        footerLayout.setVisibility(View.GONE);
    }

    /**
     * 显示底部
     */
    public void show() {
        footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化底部布局
     * 
     * @param context
     */
    private void initView(Context context) {

        footerLayout = (RelativeLayout) ViewUtils.getLayout(context, R.layout.custom_listview_footer);

        // Starting at 96 dp, below CustomListView's 120 dp resting height, means a footer is
        // pulled back only after it has been dragged past 120 dp.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(context, 48 * 2));
        footerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        footerLayout.setLayoutParams(params);

        footerTitleTV = ViewUtils.find(footerLayout, R.id.listview_footer_loading_info_tv);

        // 最大滑动高度
        maxSlideHeight = AppManager.getInstance().getWindowSizeEntity().getLayoutHeight() / 2;

        // Added after its params are set, so it keeps the MATCH_PARENT width and the 96 dp height.
        addView(footerLayout);
    }
}
