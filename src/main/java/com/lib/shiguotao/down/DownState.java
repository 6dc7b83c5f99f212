/*
 * Lists the download and playback states, each carrying the int code stored on a task entity;
 * valueOf(int) turns a stored code back into a constant and value() returns the code.
 */
package com.lib.shiguotao.down;

/**
 *  下载状态
 */
public enum DownState {

	/**
	 * 初始化
	 */
	INIT(0),
	/**
	 * 运行中
	 */
	RUNNING(1),
	/**
	 * 线程运行中
	 */
	WAITING(2),
	/**
	 * 挂起
	 */
	PAUSE(3),
	/**
	 * 下载完成
	 */
	SUCCESS(4),
	/**
	 * 下载失败
	 */
	FAILURE(5),
	/**
	 * 更新
	 */
	UPDATE(6),
	/**
	 * 打开
	 */
	OPEN(7),
	/**
	 * 安装中..
	 */
	INSTALL_RUNNING(8),
	/**
	 * 正在校验文件..
	 */
	CHECK_FILE(9),
	/**
	 * 播放
	 */
	PLAYER(10),
	/**
	 * 正在播放
	 */
	PLAYER_RUNNING(11),
	/**
	 * 暂停播放
	 */
	PLAYER_PAUSE(12),
	/**
	 *  提示wifi
	 */
	NOT_WIFI(13);
	private int value = 0;

	private DownState(int value) {
		this.value = value;
	}

	/**
	 * 根据int类型返回DownState
	 * 
	 * @param value
	 * @return
	 */
	public static DownState valueOf(int value) {
		// This int overload sits beside the enum's built-in valueOf(String); any code outside 0 to
		// 13 maps to FAILURE instead of throwing, so an unknown stored value shows as a failed
		// download.
		switch (value) {
		case 0:
			return INIT;
		case 1:
			return RUNNING;
		case 2:
			return WAITING;
		case 3:
			return PAUSE;
		case 4:
			return SUCCESS;
		case 5:
			return FAILURE;
		case 6:
			return UPDATE;
		case 7:
			return OPEN;
		case 8:
			return INSTALL_RUNNING;
		case 9:
			return CHECK_FILE;
		case 10:
			return PLAYER;
		case 11:
			return PLAYER_RUNNING;
		case 12:
			return PLAYER_PAUSE;
		case 13:
			return NOT_WIFI;
		default:
			return FAILURE;
		}
	}

	/**
	 * 获取int类型状态
	 * 
	 * @return
	 */
	public int value() {
		return this.value;
	}

}
