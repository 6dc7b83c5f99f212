/*
 * Handles a failed request by choosing which view shows: the subclass reports through isHaveData
 * whether there is already data, and gives the content view through getDataShowLayout. With no
 * data, the error layout gets an offline or load-failed state and the content is hidden. With
 * data, the content stays visible and the loading layout is hidden. The layout is optional, set by
 * the constructor or a subclass, and is handed this callback when the error view is shown.
 */
package com.lib.shiguotao.callBack;

import android.view.View;

import com.lib.shiguotao.enums.NetState;
import com.lib.shiguotao.utils.NetWorkUtils;
import com.lib.shiguotao.utils.ViewUtils;
import com.lib.shiguotao.view.LoadDataBaseErrorLayout;

/**
 * 
 * 网络请求返回后的回调.
 * 
 */
public abstract class HttpFailCallBack implements HttpCallBackInterface {

	/**
	 * (提供给子类赋值) 加载进度条视图
	 */
	protected LoadDataBaseErrorLayout loadingLayout;
	
	public HttpFailCallBack() {
		super();
	}

	public HttpFailCallBack(final LoadDataBaseErrorLayout loadingLayout) {
		super();
		this.loadingLayout = loadingLayout;
	}

	@Override
	public void onFailure(String errorID) {
		// 刷新有网络显示错误,没网络显示断网视图
		if (!isHaveData()) {
			// Without a loading layout nothing changes on screen, and the content view keeps its
			// current visibility.
			if (null != loadingLayout) {
				// The connection state decides the error type, so a request that fails while
				// online shows load-failed, not offline.
				NetState net = NetWorkUtils.isConnected(loadingLayout.getContext());
				// 1: 断网, 2: 加载失败
				int type = (NetState.NET_NO == net) ? 1 : 2;
				isHaveNet(type);
				ViewUtils.setVisibility(View.GONE, getDataShowLayout());
			}
		} else {
			ViewUtils.setVisibility(View.VISIBLE, getDataShowLayout());
			ViewUtils.setVisibility(View.GONE, loadingLayout);
		}
	}

	/**
	 * 显示网络错误视图(1: 断网, 2: 加载失败)
	 */
	public void isHaveNet(int type) {
		if (null != loadingLayout) {
			this.loadingLayout.showNetworkErrorLayout(type,this);
		}
	}

	/**
	 * 提供给点击后重新加载数据(子类重置)
	 * 
	 * @throws Exception
	 */
	public abstract void loadData() throws Exception;

	/**
	 * 子类重置 是否用网络获取过数据 或者 界面上是否有数据
	 * 
	 * @return
	 */
	public abstract boolean isHaveData();

	/**
	 * 子类重置 获取数据正常显示的layout
	 * 
	 * @return
	 */
	public abstract View getDataShowLayout();

}
