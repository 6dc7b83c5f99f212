package com.lib.shiguotao.down.thread;

/**
 * 描述 : 下载线程
 */

public interface DownLoadInterface<T> {
	/**
	 * 设置用户标记
	 * @param userTag
	 */
	public void setUserTag(Object userTag);
	
	/**
	 * 读取用户标记
	 * @return
	 */
	public Object getUserTag();
	
	/**
	 * 下载中
	 * @param downEntity
	 */
	public void onLoading(T downEntity);
	
	/**
	 * 下载成功
	 * @param downEntity
	 */
	public void onSuccess(T downEntity);
	
	/**
	 * 下载失败
	 * @param downEntity
	 */
	public void onFailure(T downEntity);
}
