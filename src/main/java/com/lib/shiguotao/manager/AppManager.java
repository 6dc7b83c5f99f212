/*
 * Process-wide singleton holding shared app state: a fixed thread pool, the screen size, the
 * notification manager, a DB helper, a banner layout id and the running BaseActivity list.
 * init(Context) must run before the pool, notifications, window size or activity list are used.
 * setThreadSize takes effect only if called before init.
 */
package com.lib.shiguotao.manager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.lib.shiguotao.activity.BaseActivity;
import com.lib.shiguotao.entity.WindowSizeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述 : 保存程序上下文的管理者
 */
public class AppManager {
	/** 本类单例 **/
	public static AppManager instance;
	
	/** 数据库帮助 **/
	private OrmLiteSqliteOpenHelper sqlHelper;
	
	/** 线程池**/
	private ExecutorService loadThreadPool;
	
	/** 线程大小**/
	private int threadSize = 0;

	/** 通知栏**/
	private NotificationManager mNotificationManager;
	
	/** 记录窗口宽度和高度 **/
	private WindowSizeEntity windowSizeEntity;
	
	/** 首页广告布局**/
	private int mainBannerLayoutRes;
	
	/**
	 * 运行中的activity
	 */
	private List<BaseActivity> activities = null;
	
	/**
	 * 初始化本信息管理类
	 */
	public void init(Context context){
		// threadSize 0 means the default: on 4 processors that is 4 * 5 = 20 threads.
		loadThreadPool = Executors.newFixedThreadPool(threadSize > 0?threadSize:Runtime.getRuntime().availableProcessors() * 5);
		initWidthAndHeight(context);
		mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The list exists only after init, so addActivity called earlier throws
		// NullPointerException.
		activities = new ArrayList<BaseActivity>();
	}
	
	/**
	 * 添加运行中的activity
	 * @param activity
	 */
	public void addActivity(BaseActivity activity){
		activities.add(activity);
	}
	
	/**
	 * 将指定activity从列表删除并退出
	 * @param activity
	 */
	public void removeActivity(BaseActivity activity){
		if(activity != null){
			activities.remove(activity);
			// Removed from the list first, so the activity is no longer tracked when it exits.
			activity.exitActivity();
		}
	}
	
	/**
	 * 删除列表，并退出所有activity
	 */
	public void removeAllActivity(){
		if(activities != null && activities.size() > 0){
			for (BaseActivity activity : activities) {
				if(activity != null){
					activity.exitActivity();
				}
			}
			// Cleared after the loop because removing inside the for-each would throw
			// ConcurrentModificationException.
			activities.clear();
		}
	}
	
	/**
	 * 排除不删除的activity
	 * @param activityArray
	 */
	public void removeNotActivity(Activity... activityArray){
		if(activities != null && activities.size() > 0 && activityArray != null ){
			BaseActivity tempActivity;
			// The count is taken first, and each pass removes the head and re-appends kept ones at
			// the tail, so every original entry is visited once. For example, [A,B,C] keeping B
			// gives A exited, then [C,B], then C exited, leaving [B]. Null entries are dropped.
			int length = activities.size();
			for(int i = 0 ; i < length ; i ++){
				tempActivity = activities.remove(0);
				if(tempActivity != null){
					boolean isRemove = true;
					for(int j = 0;j < activityArray.length ;j ++){
						// Compared by identity, not equals.
						if(tempActivity == activityArray[j]){
							isRemove = false;
							break;
						}
					}
					if(isRemove){
						tempActivity.exitActivity();
					}else{
						activities.add(tempActivity);
					}
				}
			}	
		}
	}
	
	/**
	 * 初始化线程池大小
	 */
	public void setThreadSize(int threadSize){
		// Read only by init.
		this.threadSize = threadSize;
	}
	
	/**
	 * 获取本类单例
	 * @return 本类实例
	 */
	public static AppManager getInstance(){
		// Lazily created; the second check inside the lock stops two threads from each creating an
		// instance.
		if(instance == null){
			synchronized (AppManager.class) {
				if(instance == null){
					instance = new AppManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取通知栏管理
	 * @return
	 */
	 public NotificationManager getNotification(){
		 return mNotificationManager;
	 }
	
	/**
	 * 获取线程管理器
	 * @return 线程池
	 */
	public ExecutorService getLoadThreadPool(){
		return this.loadThreadPool;
	}
	
	/**
	 * 读取窗口大小
	 * @return
	 */
	public WindowSizeEntity getWindowSizeEntity() {
		return windowSizeEntity;
	}

	 /**
	  * 初始化窗口实体
	  * @param context
	  */
	 private void initWidthAndHeight(Context context){
		 DisplayMetrics dm = new DisplayMetrics();  
		 WindowManager wManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		 // Fills dm with the default display's size in pixels.
		 wManager.getDefaultDisplay().getMetrics(dm);
		 windowSizeEntity = new WindowSizeEntity(dm.widthPixels, dm.heightPixels);
	 }

	/**
	 * 读取首页广告布局
	 * @return 返回首页广告布局Id
	 */
	public int getMainBannerLayoutRes() {
		return mainBannerLayoutRes;
	}

	/**
	 * 配置首页布局
	 * @param mainBannerLayoutRes 首页广告布局Id
	 */
	public void initMainBannerLayoutRes(int mainBannerLayoutRes) {
		this.mainBannerLayoutRes = mainBannerLayoutRes;
	}

	/**
	 * 设置数据库变量
	 * @param sqlHelper
	 */
	public void setSqlHelper(OrmLiteSqliteOpenHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}

	/**
	 * 获取数据库变量
	 * @return
	 */
	public OrmLiteSqliteOpenHelper getSqlHelper() {
		return sqlHelper;
	}
	
}
