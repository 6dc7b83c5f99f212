/*
 * Hooks a list screen uses to download, refresh and load more data.
 */
package com.lib.shiguotao.callBack;

public interface GetDataCallBack {
	/** 执行下载数据的接口 **/
	public void downData();

	/** listview刷新的回调监听 **/
	public void onRefresh();

	/** listview加载更多的回调监听 **/
	public void onLoadMore();

}
