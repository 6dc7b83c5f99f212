/*
 * Turns a task's stored state code into layout updates and click actions. initStateAndData picks
 * the layout method and text resource for the current state. setOnClickOnState uses the same state
 * to decide whether a click starts, stops or opens a download through the manager. When a finished
 * file has gone missing, it resets the task and redraws it through initStateAndData.
 */
package com.lib.shiguotao.down;

import android.content.Context;

import com.lib.shiguotao.R;
import com.lib.shiguotao.down.callback.DownLoadLayoutInterface;
import com.lib.shiguotao.down.entity.DownloadTaskInfo;
import com.lib.shiguotao.down.holder.DownCallbackHolder;
import com.lib.shiguotao.down.manager.DownManagerAbstract;
import com.lib.shiguotao.utils.FileUtils;

public class DownStateUtils {

	/**
	 * 全局初始化View数据
	 * 
	 * @param downEntity
	 */
	public static <T extends DownloadTaskInfo> void initStateAndData(T downEntity, DownLoadLayoutInterface<T> layout) {
		// With a null layout nothing happens at all, so the INIT to SUCCESS promotion below is
		// also skipped.
		if (layout != null) {
			DownState state = DownState.valueOf(downEntity.getDownLoadState());
			switch (state) {
			case INIT:// 初始化
				// When FileUtils finds the file at the save path with the expected total size, an
				// INIT task becomes SUCCESS at 100% and the method recurses once so the SUCCESS
				// branch draws it; the recursion stops because the state is no longer INIT.
				boolean isExists = FileUtils.isFileExists(downEntity.getFileSavePath(), downEntity.getDownTotalSize());
				if (isExists) {
					downEntity.setDownLoadState(DownState.SUCCESS.value());
					downEntity.setProgress(100);
					initStateAndData(downEntity, layout);
				} else {
					layout.initDown(downEntity, R.string.download_init_text);
				}
				break;
			// WAITING is drawn like RUNNING, so a queued task already looks active.
			case WAITING:
			case RUNNING:// 线程下载中...
				layout.setPrepareDown(downEntity, R.string.download_running_text);
				break;
			case PAUSE:
			// A task held back for lack of wifi is shown the same way as a paused one.
			case NOT_WIFI:// 暂停中..
				layout.setStopProgress(downEntity, R.string.download_pause_text);
				break;
			case SUCCESS:// 下载完成
				layout.setDownSuccess(downEntity, R.string.download_success_text);
				break;
			case FAILURE:// 下载失败..
				layout.setStopProgress(downEntity, R.string.download_failure_text);
				break;
			case UPDATE:// 更新
				layout.setUpdateState(downEntity, R.string.download_update_text);
				break;
			case OPEN:// 打开..
				layout.setOpenState(downEntity, R.string.download_open_text);
				break;
			case INSTALL_RUNNING:// 安装中..
				layout.setInstallRuning(downEntity, R.string.download_install_runing_text);
				break;
			// CHECK_FILE and the three player states leave the layout untouched.
			default:
				break;
			}
		}

	}

	/**
	 * 点击单击事件的时候如果当时状态是正在下载的时候。那么点击的时候结束下载 如果不是那么开始下载。
	 * 
	 * @param downEntity
	 * @param holder
	 * @param layoutInterface
	 * @param downManagerAbstract
	 * @throws Exception
	 */
	public static <T extends DownloadTaskInfo> void setOnClickOnState(Context context, T downEntity, DownCallbackHolder<T> holder, DownLoadLayoutInterface<T> layoutInterface,
			DownManagerAbstract<T> downManagerAbstract) throws Exception {
		DownState state = DownState.valueOf(downEntity.getDownLoadState());
		// The save path is set before branching because both the SUCCESS file check and down()
		// read it.
		downManagerAbstract.initSaveFilePath(downEntity);
		switch (state) {
		// Every resumable state restarts through down(); the layout is switched to the preparing
		// look first.
		case PAUSE:// 暂停或失败或更新 都需要跳到下载去下载
		case INIT:
		case FAILURE:
		case UPDATE:
		case NOT_WIFI:
			if (layoutInterface != null) { // 重新设置状态
				layoutInterface.setPrepareDown(downEntity, R.string.download_pause_text);
			}
			downManagerAbstract.down(context, downEntity, holder, layoutInterface);
			break;
		case WAITING:
		case RUNNING:// 停止下载
			// The manager stops the task before the layout shows it as stopped.
			downManagerAbstract.stopDownload(downEntity);
			if (layoutInterface != null) {
				layoutInterface.setStopProgress(downEntity, R.string.download_init_text);
			}
			break;
		case SUCCESS:// 下载打开或安装
			// If the finished file is gone, the task is reset to INIT with zero size and progress,
			// and initStateAndData checks the disk again before drawing the initial view.
			boolean isHas = FileUtils.isFileExists(downEntity.getFileSavePath(), downEntity.getDownTotalSize());
			if (!isHas) {
				downEntity.setDownLoadState(DownState.INIT.value());
				downEntity.setHaveDownSize(0L);
				downEntity.setProgress(0);
				initStateAndData(downEntity, layoutInterface);
			} else {
				downManagerAbstract.setOnClikSuccess(context, downEntity, layoutInterface);
			}
			break;
		default:
			break;
		}
	}

}
