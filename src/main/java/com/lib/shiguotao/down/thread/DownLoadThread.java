/*
 * Watches one download on its own thread. It hands a FileDownRunnable to the manager's thread
 * pool, then polls the shared entity's state once a second. RUNNING becomes progress callbacks
 * posted through the handler, SUCCESS goes to the manager and the DB, and FAILURE, a finished
 * worker or low SD space goes to onFailure. The isRunning flag is shared by the poll loop,
 * stopDown and onFailure, and stopDown and the finished-worker check both lock on this thread.
 */
package com.lib.shiguotao.down.thread;

import android.content.Context;
import android.os.Handler;

import com.lib.shiguotao.down.DownState;
import com.lib.shiguotao.down.FileDownRunnable;
import com.lib.shiguotao.down.entity.DownloadTaskInfo;
import com.lib.shiguotao.down.holder.DownCallbackHolder;
import com.lib.shiguotao.down.manager.DownManagerAbstract;
import com.lib.shiguotao.utils.ConvertUtils;
import com.lib.shiguotao.utils.HandlerUtils;
import com.lib.shiguotao.utils.LogUtils;
import com.lib.shiguotao.utils.SDCardUtils;

import java.lang.ref.WeakReference;

/**
 *文件下载通用的
 */
public class DownLoadThread<T extends DownloadTaskInfo> extends Thread implements DownLoadInterface<T>{

	/** 用户标签 ,主要用于设置下载时候的回调接口**/
	private WeakReference<DownCallbackHolder<T>> userTag;
	
	/** 上下文 **/
	protected Context context;
	
	/** 当前下载线程是否运行**/
	private volatile boolean isRunning;
	
	/** handler **/
	protected Handler handler;
	
	/** 文件下载实体类 **/
	private T entity;
	
	/** 当前下载状态**/
	private DownState state;

	/** 上一次下载的大小,初始值0 **/
	private long oldHaveSize=0;
	
	/** 下载管理类 **/
	private DownManagerAbstract<T> downManager;
	
	/**
	 * Worker that does the transfer; it is null before downFile and again after stopDown or
	 * onFailure.
	 */
	private FileDownRunnable fileDownRunnable;
	
	/**
	 * DownLoadEntity construction
	 * @param downEntity 文件下载实体类
	 * @param context 上下文
	 * @param handler 通知Ui线程的handler
	 * @param downManager 下载管理类
	 */
	public DownLoadThread(T downEntity,Context context,Handler handler,DownManagerAbstract<T> downManager){
		this.entity = downEntity;
		this.context = context;
		this.handler = handler;
		this.downManager = downManager;
		this.isRunning = true;
	}
	
	/**
	 * 读取用户标记
	 */
	public WeakReference<DownCallbackHolder<T>> getUserTag() {
		return userTag;
	}

	/**
	 * 设置用户标记
	 */
	
	@Override
	public void setUserTag(Object userTag) {
		// Kept as a weak reference to the callback holder, so the holder can be collected while a
		// download runs and every use must null-check it.
		this.userTag = ConvertUtils.convertObject(userTag);
	}

	@Override
	public void run() {
		super.run();
		downFile();
	}

	/**
	 * 停止下载
	 */
	public synchronized void stopDown(){
		// Clearing the flag ends the poll loop at its next check; holding this lock keeps it from
		// interleaving with the finished-worker check in downFile.
		this.isRunning = false;
		if(fileDownRunnable != null){
			 fileDownRunnable.stopDown();
			 fileDownRunnable = null;
		}
	}
	
	/**
	 * 下载文件
	 */
	private void downFile() {
		try {
			// Set to RUNNING before the worker starts, so a state left by an earlier attempt, such
			// as FAILURE, does not end the first poll.
			entity.setDownLoadState(DownState.RUNNING.value());
			fileDownRunnable = new FileDownRunnable(entity);
			if(downManager != null) downManager.getLoadThreadPool().execute(fileDownRunnable);
			
			while (isRunning) {
				// 判断sdcard 空间（50M），如果不够了，下载失败
			    if (SDCardUtils.isSDFreeSize(50)) {
			    	this.isRunning = false;        
			        // Sends code 2 with the download ID so the UI can tell a space failure apart;
			        // onFailure then also sends its own code 3.
			        HandlerUtils.send(handler, 2,entity.getDownID());
			        onFailure(entity);
			        return ;
			    }
			   
			    // The worker writes progress and state into the same entity, and this reads them
			    // back each poll; a state outside the listed cases stops the loop through default.
			    state = DownState.valueOf(entity.getDownLoadState());
			    
			    switch(state){
			    case FAILURE:
			    	 this.isRunning = false;         
				     onFailure(entity);
			    	break;
			    case SUCCESS:
			    	this.isRunning = false;         
					// Empty in this class; subclasses can override it to clear their notification.
					cancelNotification(entity);	
					
					onSuccess(entity);
					// Saved here because the trailing save below is skipped once isRunning is
					// false.
					saveDB(entity);
					LogUtils.e("downVideo","SUCCESS==");
			    	break;
			    case RUNNING:
				    // Called once per one-second poll, so the speed it computes is bytes per poll.
				    onLoading(entity);
					
				    break;
				case INIT:
				case WAITING:
				    break;
				default:
					this.isRunning = false;    
				}
			    
			    //放在成功之后：工作线程已结束，状态中没有更改为成功，显然失败（成功留给下一次轮询）
			    // Locked against stopDown, so a pause is never taken for a failure.
			    synchronized (this) {
			    	if(isRunning && (fileDownRunnable == null || !fileDownRunnable.isRunning())
			    			&& entity.getDownLoadState() != DownState.SUCCESS.value()){
			    		onFailure(entity);
			    		return;
			    	}
			    }
			    
			    // Saves progress each poll, so a restarted download can resume from the stored
			    // sizes.
			    if(entity != null && isRunning) saveDB(entity);
				// An interrupt during the sleep throws InterruptedException, which the catch below
				// turns into a failure.
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			this.isRunning = false;         
			LogUtils.showErrorMessage(e);
			onFailure(entity);
		} 
	}

	@Override
	public void onLoading(final T downEntity) {
		try {
	
			// The first tick, with oldHaveSize 0, reports speed 0. For example, 3,000,000 bytes
			// then 3,500,000 gives a speed of 500,000 and, with a total of 7,000,000, progress
			// 3,500,000*100/7,000,000 = 50.
			long speed = 0;
			if(oldHaveSize != 0)
				speed = downEntity.getHaveDownSize() - oldHaveSize;
			
			// A total of 0 or less means the size is still unknown, so progress is left as it was
			// instead of dividing by zero.
			if(downEntity.getDownTotalSize() > 0)
				downEntity.setProgress((int) (downEntity.getHaveDownSize() * 100 /downEntity.getDownTotalSize()));
			oldHaveSize = downEntity.getHaveDownSize();
			
			downEntity.setSpeed(speed);
			
			if(userTag!=null&&userTag.get()!=null){
				//通知下载进度回调
				handler.post(new Runnable() {  
			        public void run() { 
			        	//有被回收的可能
			        	if(userTag.get()!=null){
			        		userTag.get().changeProgress(downEntity);
			        	}
			        } 
			      });
				
			}
		} catch (Exception e) {
			LogUtils.showErrorMessage(e);
		}
	}

	@Override
	public void onFailure(T downEntity) {
		// Stops the worker and marks FAILURE even when the worker itself reported success earlier;
		// message code 3 tells the UI.
		this.isRunning = false; 
		if(fileDownRunnable != null){
			 fileDownRunnable.stopDown();
			 fileDownRunnable = null;
		}
		cancelNotification(downEntity);	
		downEntity.setDownLoadState(DownState.FAILURE.value());//保证状态
		HandlerUtils.send(handler, 3, downEntity.getDownID());
		saveDB(downEntity);
	}

	public void saveDB(T downEntity){
		// Without a manager, a DB or an entity, nothing is saved and no error is raised.
		if(downManager != null && downManager.getDownDB() != null && downEntity != null)
			downManager.getDownDB().createOrUpdate(downEntity);
	}
	
	/**
	 * 取消通知
	 * @param downEntity
	 */
	public void cancelNotification(T downEntity){
	}

	@Override
	public void onSuccess(T downEntity) {
		// The manager is told first; the poll loop then saves the entity.
		downManager.onSuccess(downEntity);
	}
}
