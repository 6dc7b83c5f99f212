/*
 * Base manager for downloads of one entity type: it keeps active entities in a SparseArray keyed
 * by downID, persists them through an ORMLite DAO, and runs each transfer on its own
 * DownLoadThread. A start goes down, then isCanDown, then realDown; on non-wifi networks it goes
 * through a confirmation dialog straight to realDown. Failure messages reaching the handler carry
 * the id in arg1, and the manager then redraws the item via the holder the thread keeps weakly.
 * Subclasses supply initData, the context-taking removeDownload, the success click and onSuccess.
 */
package com.lib.shiguotao.down.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lib.shiguotao.R;
import com.lib.shiguotao.constant.GlobalFilePath;
import com.lib.shiguotao.down.DownState;
import com.lib.shiguotao.down.DownStateUtils;
import com.lib.shiguotao.down.callback.DownLoadLayoutInterface;
import com.lib.shiguotao.down.entity.DownloadTaskInfo;
import com.lib.shiguotao.down.holder.DownCallbackHolder;
import com.lib.shiguotao.down.thread.DownLoadThread;
import com.lib.shiguotao.enums.NetState;
import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.utils.ConvertUtils;
import com.lib.shiguotao.utils.DialogUtils;
import com.lib.shiguotao.utils.FileUtils;
import com.lib.shiguotao.utils.LogUtils;
import com.lib.shiguotao.utils.NetWorkUtils;
import com.lib.shiguotao.utils.OtherUtils;
import com.lib.shiguotao.utils.SDCardUtils;
import com.lib.shiguotao.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载类： <br>
 * 实现下载： down <br>
 * 开始下载：realDown <br>
 * 取消下载：removeDownload <br>
 * 暂停下载：stopDownload <br>
 * 注意： 如果layout是有复用的情况需要什么wifi下载的时候需要设置判断下载的id和需要下载的id相同的时候才能调用 down方法 切记
 * 
 */
public abstract class DownManagerAbstract<T extends DownloadTaskInfo> {

	/**
	 * 保存正在下载的实体文件的数组表
	 */
	private SparseArray<T> downSparseArray;

	/**
	 * 保存数据库的实体
	 */
	private RuntimeExceptionDao<T, Integer> downDB;
	protected Context context;

	/**
	 * Looks up by position in the array (0 to size-1), not by downID; an out-of-range position or
	 * an array never created gives null.
	 */
	public T getDownloadInfo(int index) {
		if (downSparseArray != null && index >= 0
				&& index < downSparseArray.size())
			return downSparseArray.valueAt(index);
		return null;
	}

	/**
	 * Looks up by downID; null when the array was never created or holds no such key.
	 */
	public T getDownloadInfoOfKey(int key) {
		if (downSparseArray != null)
			return downSparseArray.get(key);
		return null;
	}

	public RuntimeExceptionDao<T, Integer> getDownDB() {
		return downDB;
	}

	/**
	 * initDB runs first so initData can already use the DAO; initData runs inside this
	 * constructor, so a subclass's own field initializers have not run yet when it executes.
	 */
	public DownManagerAbstract(Context context, Class<T> mClass) {
		super();
		this.context = context;
		initDB(context, mClass);
		initData(context);
	}

	private void initDB(Context context, Class<T> mClass) {
		downDB = AppManager.getInstance().getSqlHelper()
				.getRuntimeExceptionDao(mClass);
	}

	public abstract void initData(Context context);

	/**
	 * Created lazily on first use, with a second null check inside the lock so concurrent first
	 * calls create only one array.
	 */
	public SparseArray<T> getDownSparseArray() {
		if (downSparseArray == null)
			synchronized (DownManagerAbstract.class) {
				if (downSparseArray == null)
					downSparseArray = new SparseArray<T>();
			}
		return downSparseArray;
	}

	public void removeSparseArrayOfKey(int key) {
		getDownSparseArray().remove(key);
	}

	public void setDownSparseArray(SparseArray<T> downSparseArray) {
		this.downSparseArray = downSparseArray;
	}

	/**
	 * 2：存储空间不足，提示后按下载失败处理；3：下载失败
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		// arg1 carries the downID; case 2 adds a storage toast before the same failure path as
		// case 3, and other codes are ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ToastUtil.showInfo(context,
						R.string.storage_control_problem_toast_info);
				handlerDownFail(msg.arg1);
				break;
			case 3:
				handlerDownFail(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * An unknown id yields null, which initDownItem ignores, so a message for a removed task does
	 * nothing.
	 */
	public void handlerDownFail(int id) {
		T downEntity = getDownSparseArray().get(id);
		initDownItem(downEntity);
	}

	/**
	 * 取消下载
	 * 
	 * @param downloadInfo
	 */
	public void removeDownload(T downloadInfo) throws Exception {
		// Order: stop the transfer, drop the in-memory entry, zero its counters, cancel its
		// notification, then delete the saved file and the database row.
		if (downloadInfo != null) {
			if (downloadInfo.getDownLoadThread() != null)
				downloadInfo.getDownLoadThread().stopDown();
			// The entry read from the array is the one reset, deleted and removed; the argument
			// itself only when the array lacks it.
			T app = getDownSparseArray().get(downloadInfo.getDownID(), downloadInfo);
			getDownSparseArray().remove(downloadInfo.getDownID());
			app.setProgress(0);
			app.setHaveDownSize(0);
			app.setDownTotalSize(0);
			AppManager.getInstance().getNotification().cancel(app.getDownID());
			FileUtils.deleteFile(app.getFileSavePath());
			getDownDB().delete(app);
			AppManager.getInstance().getNotification()
					.cancel(downloadInfo.getDownID());
		}
	}

	public int getDownloadCount() {
		if (downSparseArray == null)
			downSparseArray = getDownSparseArray();
		return downSparseArray.size();
	}

	private ExecutorService loadThreadPool;

	/**
	 * Created on the first call with five fixed threads; later calls return the same pool.
	 */
	public ExecutorService getLoadThreadPool() {
		if (loadThreadPool == null)
			loadThreadPool = Executors.newFixedThreadPool(5);
		return loadThreadPool;
	}

	public abstract void removeDownload(T downloadInfo, Context context)
			throws Exception;

	/**
	 * 停止指定位置的下载，并取消相应的通知栏
	 * 
	 * @param index
	 * @throws Exception
	 */
	public void stopDownload(int index) throws Exception {
		T downEntity = getDownloadInfo(index);
		stopDownload(downEntity);
	}

	/**
	 * 停止下载，取消相应的通知栏，并保存暂停状态
	 * 
	 * @param downEntity
	 * @throws Exception
	 */
	public void stopDownload(T downEntity) throws Exception {
		// An entity with no thread is still marked PAUSE and written to the database, so the
		// stored state changes even when nothing was running.
		if (downEntity != null) {
			if (downEntity.getDownLoadThread() != null) {
				downEntity.getDownLoadThread().stopDown();
				downEntity.setDownLoadThread(null);
				downEntity.setSpeed(0);
				AppManager.getInstance().getNotification()
						.cancel(downEntity.getDownID());
			}
			downEntity.setDownLoadState(DownState.PAUSE.value());
			getDownDB().createOrUpdate(downEntity);
		}
	}

	/**
	 * 停止所有正在执行的下载
	 */
	public void stopAllDownload() {
		int size = getDownloadCount();
		// Walks by position; stopDownload leaves entries in the array, so indices stay valid, and
		// an exception on one entry is logged without ending the loop.
		for (int i = 0; i < size; i++) {
			try {
				stopDownload(i);
			} catch (Exception e) {
				LogUtils.showErrorMessage(e);
			}
		}

	}

	/**
	 * 设置下载完成之后的点击事件的方法
	 * 
	 * @param context
	 * @param downEntity
	 * @param customLayoutInterface
	 */
	public abstract void setOnClikSuccess(Context context, T downEntity,
			DownLoadLayoutInterface<T> customLayoutInterface);

	/**
	 * 开始下载：先判断是否可以下载，可以则执行下载
	 * 
	 * @param context
	 * @param downEntity
	 * @param holder
	 * @param customLayoutInterface
	 */
	public void down(Context context, T downEntity,
			DownCallbackHolder<T> holder,
			DownLoadLayoutInterface<T> customLayoutInterface) {
		// Any exception from the checks or from starting the thread is logged and swallowed, so
		// callers get no failure signal.
		try {
			if (isCanDown(context, downEntity, holder, customLayoutInterface))
				realDown(context, downEntity, holder, customLayoutInterface);
		} catch (Exception e) {
			LogUtils.showErrorMessage(e);
		}
	}

	/**
	 * 真正的执行下载 1.初始化需要的文件路径 2.创建下载的线程 3.带有回调的线程则添加 4.开始下载
	 * 
	 * @param context
	 * @param downEntity
	 * @param holder
	 * @param customLayoutInterface
	 */
	public void realDown(Context context, T downEntity,
			DownCallbackHolder<T> holder,
			DownLoadLayoutInterface<T> customLayoutInterface) {
		// The state is set and the save path filled in before the thread is built, so the thread
		// receives an entity already marked RUNNING with a path.
		downEntity.setDownLoadState(DownState.RUNNING.value());
		initSaveFilePath(downEntity);
		DownLoadThread<T> downThread = new DownLoadThread<T>(downEntity,
				context, handler, this);
		downEntity.setDownLoadThread(downThread);
		// The holder is held weakly, so a recycled or destroyed view can be collected while the
		// thread runs; failure handling then finds null and skips the redraw.
		if (holder != null)
			downEntity.getDownLoadThread().setUserTag(
					new WeakReference<DownCallbackHolder<T>>(holder));
		downEntity.getDownLoadThread().start();
	}

	public boolean isCanDown(Context context, T downEntity,
			DownCallbackHolder<T> holder,
			DownLoadLayoutInterface<T> customLayoutInterface) {
		// A true result from isSDFreeSize(50) is treated as too little space: the entity is marked
		// FAILURE and its layout redrawn, unlike the no-network case, which leaves the state
		// untouched.
		if (SDCardUtils.isSDFreeSize(50)) {
			ToastUtil.showInfo(context,
					R.string.storage_control_problem_toast_info);
			downEntity.setDownLoadState(DownState.FAILURE.value());
			if (customLayoutInterface != null)
				DownStateUtils
						.initStateAndData(downEntity, customLayoutInterface);
			return false;
		} else if (NetWorkUtils.isConnected(context) == NetState.NET_NO) {
			ToastUtil.showInfo(context, R.string.not_net_down_toast_info);
			return false;
		} else {
			// 非wifi网络下先弹框确认
			if (!NetWorkUtils.isWifi(context)) {
				// Returning false here does not cancel: the dialog's confirm button calls realDown
				// directly, without repeating the storage and network checks.
				showDownloadDialog(downEntity, context, holder,
						customLayoutInterface);
				return false;
			}
		}
		return true;
	}

	private void showDownloadDialog(final T entity, final Context context,
			final DownCallbackHolder<T> holder,
			final DownLoadLayoutInterface<T> customLayoutInterface) {

		DialogUtils.generalShow(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					realDown(context, entity, holder, customLayoutInterface);
				} catch (Exception e) {
					LogUtils.showErrorMessage(e);
				}
			}
		}, null, "继续下载", "取消下载", context.getString(
				R.string.not_wifi_down_runing_dialog_info, entity
						.getTitleName()), false, false);
	}

	/**
	 * 初始化下载的数据界面信息，为了在下载完界面后和下载失败的时候，相应的界面的显示内容 说白了就是下载错误的时候，设置之前的状态
	 * 
	 * @param entity
	 */
	public void initDownItem(T entity) {
		// Each link from entity to thread to weak holder may be missing; if any is, the item's
		// view is left as it is.
		if (entity != null && entity.getDownLoadThread() != null
				&& entity.getDownLoadThread().getUserTag() != null
				&& entity.getDownLoadThread().getUserTag().get() != null) {
			DownLoadLayoutInterface<T> customLayoutInterface = ConvertUtils
					.convertObject(entity.getDownLoadThread().getUserTag().get()
							.getCustmorProgress());
			DownStateUtils.initStateAndData(entity, customLayoutInterface);
		}
	}

	/**
	 * 初始化文件保存的路径
	 */
	public void initSaveFilePath(T downEntity) {
		if (downEntity != null) {
			// A missing file name falls back to the title, and a missing path becomes
			// FILE_DOWN_PATH + "/" + name, e.g. title demo.apk gives FILE_DOWN_PATH/demo.apk;
			// existing values are kept.
			if (OtherUtils.isEmpty(downEntity.getFileName()))
				downEntity.setFileName(downEntity.getTitleName());
			if (OtherUtils.isEmpty(downEntity.getFileSavePath()))
				downEntity.setFileSavePath(GlobalFilePath.FILE_DOWN_PATH + "/"
						+ downEntity.getFileName());
		}
	}

	/**
	 * 下载成功的回调
	 */
	public abstract void onSuccess(T downEntity);

	/**
	 * 发送统计，默认不做处理，子类可重写
	 * 
	 * @param entity
	 */
	public void sendTongJi(T entity) {
	}
}
