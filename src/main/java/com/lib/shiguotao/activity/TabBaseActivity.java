/*
 * Tabbed screen under the banner. It puts tab_base_layout into the banner's content frame, binds
 * its TabHost and pager through a TopTabsAdapter, and then asks the subclass to add tabs. Each tab
 * is a TabButton styled with the subclass's text size and colour.
 */
package com.lib.shiguotao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.lib.shiguotao.R;
import com.lib.shiguotao.adapter.TopTabsAdapter;
import com.lib.shiguotao.utils.ViewUtils;
import com.lib.shiguotao.view.CustomViewPager;
import com.lib.shiguotao.view.TabButton;

public abstract class TabBaseActivity extends BannerBaseActivity {
    protected TabHost mTabHost;
    protected CustomViewPager mViewPager;
    protected TopTabsAdapter mTopTabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after super.onCreate, which sets the banner layout that holds the content
        // frame. It must also run before initView, which looks up the tab host and pager inside
        // that frame.
        setBaseContextView(R.layout.tab_base_layout);
        initView();
        addTabs();
    }

    private void initView() {
        mTabHost = ViewUtils.find(this, android.R.id.tabhost);
        // A TabHost that is not hosted by a TabActivity needs setup() before any tab is added.
        mTabHost.setup();
        mViewPager = ViewUtils.find(this, R.id.viewpager);
        mTopTabsAdapter = new TopTabsAdapter(this, mTabHost, mViewPager, getViewPagerOnPagerListener());

    }

    /**
     * Call this after addTabs, because with isFlag true the line width is derived from the tab
     * count.
     */
    public void initImageLine(boolean isFlag, int lineDrawableRes) {
        ImageView lineView = ViewUtils.find(this, R.id.tab_base_layout_imageview_line);
        mTopTabsAdapter.setLineView(lineView, isFlag, lineDrawableRes);
    }

    protected ViewPager.OnPageChangeListener getViewPagerOnPagerListener() {
        return null;
    }

    protected abstract void addTabs();

    /**
     * tabIndex becomes the tab tag, which TopTabsAdapter parses as the integer page position. It
     * must be the tab's numeric index, for example "0" for the first tab.
     */
    protected void addTab(String tabIndex, int tabTextRes, Fragment fragment, Bundle bundle) {
        mTopTabsAdapter.addTab(mTabHost.newTabSpec(tabIndex).setIndicator(
                new TabButton(this, tabTextRes, getTabButtonTextSize(), getTabButtonTextColor())), fragment, bundle);

    }

    protected abstract float getTabButtonTextSize();

    protected abstract int getTabButtonTextColor();

}
