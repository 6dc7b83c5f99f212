package com.lib.shiguotao.fragment;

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

/**
 * 描述 : tab栏界面
 */
public abstract class TabBaseFragment extends BaseFragment {

	/**
	 * 顶部导航开关
	 * **/
	protected TabHost mTabHost;

	/**
	 * 关联选中按钮的控件
	 * **/
	protected CustomViewPager mViewPager;

	/**
	 * tab控制器
	 * **/
	protected TopTabsAdapter mTopTabsAdapter;
	
	@Override
	protected void init() {
		// Runs once through BaseFragment. addTab and initImageLine need mTopTabsAdapter, so they
		// may only be called after this.
		initView();
		addTabs();
	}
	
	@Override
	protected int getLayoutRes() {
		// This layout must contain android.R.id.tabhost, R.id.viewpager and
		// R.id.tab_base_layout_imageview_line for initView and initImageLine.
		return R.layout.tab_base_layout;
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		mTabHost = ViewUtils.find(layout,android.R.id.tabhost);
		// A TabHost found by id must be set up before any tab spec is added to it.
		mTabHost.setup();
		mViewPager = ViewUtils.find(layout, R.id.viewpager);
		mTopTabsAdapter = new TopTabsAdapter(this, mTabHost, mViewPager,getViewPagerOnPagerListener());
	}
	
	/**
	 * 初始化底部图片
	 * 
	 * @param isFlag
	 *            是否默认显示滑动底部图片
	 * @param lineDrawableRes
	 *            滑动底部图片
	 */
	protected void initImageLine(boolean isFlag, int lineDrawableRes) {
		ImageView lineView = ViewUtils.find(layout, R.id.tab_base_layout_imageview_line);
		mTopTabsAdapter.setLineView(lineView, isFlag, lineDrawableRes);
	}
	
	/**
	 * 添加tab
	 * @param tabId tab的id
	 * @param tabTextRes tab的文字
	 * @param fragment tab的Fragment
	 * @param args 参数
	 * @param width 宽度
	 */
	protected void addTab(String tabId, String tabTextRes, Fragment fragment, Bundle args,int width){
		// Only this overload passes a width to TabButton.
		mTopTabsAdapter.addTab(mTabHost.newTabSpec(tabId).setIndicator(new TabButton(getActivity(), 
				tabTextRes, getTabButtonTextSize(), getTabButtonTextColor(), width)), fragment, args);
	}
	
	/**
	 * tab切换listener
	 * @return
	 */
	protected ViewPager.OnPageChangeListener getViewPagerOnPagerListener(){
		// The default passes null to the adapter. Override it to receive page-change callbacks.
		return null;
	}
	
	/**
	 * 添加tab
	 */
	protected abstract void addTabs();
	
	/**
	 * 添加tab
	 * @param tabId tab的id
	 * @param tabTextRes tab的文字
	 * @param fragment tab的Fragment
	 * @param args 参数
	 */
	protected void addTab(String tabId, int tabTextRes, Fragment fragment, Bundle args){
		// Resolves the string resource, then uses the overload without a width.
		addTab(tabId,getString(tabTextRes), fragment, args);
	}
	/**
	 * 添加tab
	 * @param tabId tab的id
	 * @param tabTextRes tab的文字
	 * @param fragment tab的Fragment
	 * @param args 参数
	 */
	protected void addTab(String tabId, String tabTextRes, Fragment fragment, Bundle args){
		mTopTabsAdapter.addTab(mTabHost.newTabSpec(tabId).setIndicator(new TabButton(getActivity(), 
				tabTextRes, getTabButtonTextSize(), getTabButtonTextColor())), fragment, args);
	}

	/**
	 * 读取按钮字体大小
	 * @return
	 */
	protected abstract float getTabButtonTextSize();
	
	/**
	 * 读取按钮字体颜色
	 * @return
	 */
	protected abstract int getTabButtonTextColor();
}
