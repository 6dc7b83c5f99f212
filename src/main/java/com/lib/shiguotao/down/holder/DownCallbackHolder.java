package com.lib.shiguotao.down.holder;

import com.lib.shiguotao.down.callback.DownLoadLayoutInterface;
import com.lib.shiguotao.down.entity.DownloadTaskInfo;

/**
 * 下载回调的接口
 * 
 */
public interface DownCallbackHolder<T extends DownloadTaskInfo> {

	/**
	 * 获取自定义progress的Object
	 * 
	 * @return
	 */
	public DownLoadLayoutInterface<T> getCustmorProgress();

	/**
	 * 根据下载实体更新界面的进度
	 * 
	 * @param downEntity
	 */
	public void changeProgress(T downEntity);

}
