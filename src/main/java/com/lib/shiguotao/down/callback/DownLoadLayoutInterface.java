/*
 * Declares the callbacks a download item's view implements: one method per download state, each
 * taking the entity and its id, plus a progress update, a data initializer and a click binder.
 */
package com.lib.shiguotao.down.callback;

import com.lib.shiguotao.down.entity.DownloadTaskInfo;
import com.lib.shiguotao.down.holder.DownCallbackHolder;

/**
 * 自定义下载显示接口
 * 
 */
public interface DownLoadLayoutInterface<T extends DownloadTaskInfo> {

	/**
	 * 初始化下载的状态
	 */
	public void initDown(T downEntity, int downId);

	/**
	 * 正在下载的状态
	 */
	public void setProgresRuning(int progress);

	/**
	 * 下载成功的状态
	 */
	public void setDownSuccess(T downEntity, int downId);

	/**
	 * 需要更新的状态
	 */
	public void setUpdateState(T downEntity, int downId);

	/**
	 * 需要打开的状态
	 */
	public void setOpenState(T downEntity, int downId);

	/**
	 * 正在安装的状态
	 */
	public void setInstallRuning(T downEntity, int downId);

	/**
	 * 暂停下载的状态
	 */
	public void setStopProgress(T downEntity, int downId);

	/**
	 * 准备下载的状态
	 */
	public void setPrepareDown(T downEntity, int downId);

	/**
	 * 初始化下载实体的数据
	 */
	public void initData(T downEntity);

	/**
	 * Gets both the holder and the entity, so a click handler can reach the view through the
	 * holder as well as the download data.
	 */
	public void setOnClick(DownCallbackHolder<T> holder, T entity);

}
