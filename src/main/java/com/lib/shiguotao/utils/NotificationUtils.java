package com.lib.shiguotao.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lib.shiguotao.manager.AppManager;

/**
 * Request code 0 with flags 0 means calls for the same activity class share one PendingIntent.
 * Reusing a notificationId replaces the earlier notification.
 */
public class NotificationUtils {

	/**
	 * 显示通知栏
	 * @param drawableId 通知栏图标
	 * @param title 通知标题
	 * @param text 通知内容
	 * @param notificationId 通知ID
	 * @param context 上下文
	 * @param pendingIntentActivity 意图
	 * @param isAutoCancel 是否能清除
	 */
	public static void showNotification(int drawableId,String title,String text,int notificationId,Context context,Class<?> pendingIntentActivity,boolean isAutoCancel){
		// 1.获得通知对象  
		Notification mNotification = new Notification(drawableId, title, System.currentTimeMillis());		
		// 2.新建一个延迟意图,作用:点击通知时，打开另一个页面 
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, pendingIntentActivity), 0);		
		// 3.设置此notification属性
		if (isAutoCancel) {//点击通知栏能够取消掉
			// Lets the notification be removed when the user taps it.
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL; 
		}
		// 4.设置此notification内容信息
		mNotification.setLatestEventInfo(context, title, text, mPendingIntent);
		// 5.通知栏管理器
		NotificationManager mNotificationManager = AppManager.getInstance().getNotification();
		// 6.通知
		mNotificationManager.notify(notificationId, mNotification);
	}
}
