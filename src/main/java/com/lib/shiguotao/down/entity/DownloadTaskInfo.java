/*
 * Base entity for a download task, stored as a row by ORMLite: each field marked @DatabaseField is
 * persisted, while the current speed and the running thread live only in memory. The manager keys
 * its in-memory array, its DAO and its notifications by downID. It sets or clears the thread
 * reference as a download starts or pauses.
 */
package com.lib.shiguotao.down.entity;

import com.j256.ormlite.field.DatabaseField;
import com.lib.shiguotao.down.thread.DownLoadThread;

/**
 * 下载信息的基类
 * 
 */
public class DownloadTaskInfo {
	/**
	 * Primary key of the row, also used as the SparseArray key and the notification id; two tasks
	 * sharing it would overwrite each other's row and array entry.
	 */
	@DatabaseField(id = true)
	protected int downID;
	/**
	 * 下载文件的名字
	 */
	@DatabaseField
	protected String fileName;
	/**
	 * 标题的名字
	 */
	@DatabaseField
	protected String titleName;
	/**
	 * 网络请求路径
	 */
	@DatabaseField
	protected String downUrl;
	/**
	 * 文件已经下载的大小
	 */
	@DatabaseField
	protected long haveDownSize;
	/**
	 * 下载文件的总大小
	 */
	@DatabaseField
	protected long downTotalSize;
	/**
	 * 下载的进度的百分比
	 */
	@DatabaseField
	protected int progress;
	/**
	 * 下载的状态
	 */
	@DatabaseField
	protected int downLoadState;
	/**
	 * 下载的类型
	 */
	@DatabaseField
	protected int downType;
	/**
	 * 保存文件的路径
	 */
	@DatabaseField
	protected String fileSavePath;
	/**
	 * 当前下载的速度
	 */
	protected long speed;
	/**
	 * Set when a download starts and cleared on pause; null is how the manager tells that no
	 * transfer is running for this entity. It is not persisted, so an entity read back from the
	 * database starts with no thread.
	 */
	protected DownLoadThread<?> downLoadThread;// 下载线程

	public DownLoadThread<?> getDownLoadThread() {
		return downLoadThread;
	}

	public void setDownLoadThread(DownLoadThread<?> downLoadThread) {
		this.downLoadThread = downLoadThread;
	}

	public int getDownID() {
		return downID;
	}

	public void setDownID(int downID) {
		this.downID = downID;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public int getDownType() {
		return downType;
	}

	public void setDownType(int downType) {
		this.downType = downType;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public int getDownLoadState() {
		return downLoadState;
	}

	public void setDownLoadState(int downLoadState) {
		this.downLoadState = downLoadState;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getHaveDownSize() {
		return haveDownSize;
	}

	public void setHaveDownSize(long haveDownSize) {
		this.haveDownSize = haveDownSize;
	}

	public long getDownTotalSize() {
		return downTotalSize;
	}

	public void setDownTotalSize(long downTotalSize) {
		this.downTotalSize = downTotalSize;
	}

}
