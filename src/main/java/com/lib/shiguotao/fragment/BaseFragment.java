/*
 * Base fragment that inflates its layout once and reuses that view each time the view is
 * recreated. It runs init and initData only on the first activity creation and everyTimeExec on
 * every one. Page resume and pause are reported to MobclickAgent.
 */
package com.lib.shiguotao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * 描    述 : fragment基类
 */

public abstract class BaseFragment extends Fragment {	
	
	/** 界面布局 **/
	protected View layout;

	/**
	 * 是否第一次进入
	 */
	private boolean firstEnter = true;
	
	//创建时候调用
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (layout == null) {
			// Inflated with no parent, so layout params from a container are not applied to the
			// root.
			layout = inflater.inflate(getLayoutRes(),null);
		}
		ViewGroup parent = (ViewGroup) layout.getParent();
		// A view can have only one parent, so a reused layout must be detached from its old
		// container before it is returned, or adding it would throw IllegalStateException.
		if (parent != null) {
			parent.removeView(layout);
		}
		return layout;
	}
	
	@Override  
	public void onActivityCreated(Bundle savedInstanceState) {  
		// The flag lives on the fragment instance, which outlives its view, so init and initData
		// are not repeated when the view is rebuilt.
		if(firstEnter){
			firstEnter = false;
	        init();
	        initData();
		}
		everyTimeExec();
	    super.onActivityCreated(savedInstanceState);  
	} 
	
	/**
	 * 第一次初始化
	 */
	protected abstract void init();
	
	/**
	 * 第一次初始化布局后调用
	 */
	protected abstract void initData();
	
	/**
	 * 每次显示fragment数据刷新的时候调用
	 */
	protected void everyTimeExec(){}
	
	/**
	 * 获取布局
	 * @return 布局资源
	 */
	protected abstract int getLayoutRes();
	
	/**
	 * 友盟统计 页面打开
	 */
	@Override  
	public void onResume() { 
		try {
			// Throwable is caught so an analytics failure never breaks the lifecycle call.
			MobclickAgent.onResume(getActivity());
		} catch (Throwable e) {
			
		}
	    super.onResume();  
	}  

	/**
	 * 友盟统计 页面关闭
	 */
	@Override
	public void onPause() {
		try {
			MobclickAgent.onPause(getActivity());
		} catch (Throwable e) {
			
		}
		super.onPause();
	}
	
}
