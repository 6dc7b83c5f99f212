/*
 * Base screen with a top banner. It sets a banner layout chosen by AppManager and wires the return
 * button. Subclasses can set the title, the banner colour and the body that goes into the banner
 * layout's content frame. Subclasses supply getActivity(), which is the activity the default
 * return action finishes.
 */
package com.lib.shiguotao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.shiguotao.R;
import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.utils.ViewUtils;

public abstract class BannerBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout returned by AppManager must contain the head, title, return and content ids
        // that this class looks up.
        setContentView(AppManager.getInstance().getMainBannerLayoutRes());
        // The override is called once for the null test and again for the value passed. When it
        // returns null, the anonymous listener is used, and it finishes getActivity() only if that
        // is non-null.
        ViewUtils.setOnClickListener(this, R.id.banner_Base_activity_head_return_view,
                getReturnOnClickListener() != null ? getReturnOnClickListener() : new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });

    }

    /**
     * 获取返回按钮点击事件。子类可重载 当为空时，默认执行finish。
     */
    protected View.OnClickListener getReturnOnClickListener() {
        return null;
    }

    /**
     * 设置 standardBannerView 中间显示标题
     *
     * @param title
     */
    public void setColumnText(String title) {
        TextView tv = ViewUtils.find(this, com.lib.shiguotao.R.id.banner_Base_activity_head_title_tv);
        ViewUtils.setTextData(tv, title);
    }

    public void setColumnText(int titleID) {
        setColumnText(getString(titleID));
    }


    public abstract Activity getActivity();


    public void setBannerbackgroupColor(int resColor) {
        View view = ViewUtils.find(this, R.id.banner_Base_activity_head_layout);
        ViewUtils.setBackgroundColorRes(view, resColor);
    }

    /**
     * Each call adds another child to the content frame rather than replacing the current one. The
     * view is inflated without a parent, so its root layout params are dropped and it fills the
     * frame with MATCH_PARENT.
     */
    public void setBaseContextView(int res_layout) {
        FrameLayout contentView = ViewUtils.find(this, R.id.banner_Base_activity_content_layout);
        View view = getLayoutInflater().inflate(res_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(view, params);
    }

    public void setBaseContextView(View view) {
        FrameLayout contentView = ViewUtils.find(this, R.id.banner_Base_activity_content_layout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(view, params);
    }
}
