package com.lib.shiguotao.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Every method does nothing when handler is null. Overloads without arg1, arg2 or obj send 0, 0
 * and null.
 */
public class HandlerUtils {

	/**
	 * 
	 * @param handler
	 * @param what
	 * @param obj
	 */
	public static void send(Handler handler,int what,Object obj){
		send(handler, what, 0, 0, obj);
	}
	/**
	 * 
	 * @param handler
	 * @param what
	 * @param arg
	 */
	public static void send(Handler handler,int what,int arg){
		send(handler, what, arg, 0, null);
	}
	/**
	 * 
	 * @param handler
	 * @param what
	 * @param arg1
	 * @param obj
	 */
	public static void send(Handler handler,int what,int arg1,Object obj){
		send(handler, what, arg1, 0, obj);
	}
	/**
	 * 
	 * @param handler
	 * @param what
	 * @param arg1
	 * @param arg2
	 */
	public static void send(Handler handler,int what,int arg1,int arg2){
		send(handler, what, arg1, arg2, null);
	}
	
	/**
	 * 发送消息通知
	 * 
	 * @param handler
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	public static void send(Handler handler, int what, int arg1, int arg2,Object obj) {
		if (handler != null) {
			// Message.obtain takes a message from the shared pool instead of allocating one.
			final Message msg = Message.obtain();
			msg.what = what;
			msg.arg1=arg1;
			msg.arg2=arg2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 发送消息通知
	 * @param handler
	 * @param what
	 * @param bundle
	 */
	public static void send(Handler handler, int what, Bundle bundle) {
		if (handler != null) {
			final Message msg = Message.obtain();
			msg.what = what;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * 发送对象
	 * @param handler 
	 * @param what
	 * @param objs 要发送的列式消息
	 */
	public static void sendObjes(Handler handler,int what,Object...objs){
		 if(handler!=null){
		    Message msg=Message.obtain();
			msg.what=what;
			// obj holds the Object[] itself, so the receiver casts msg.obj to Object[]. A call
			// with no objs sends a zero-length array.
			msg.obj=objs;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 发送空消息
	 * @param handler
	 * @param what
	 */
	public static void sendEmpty(Handler handler,int what){
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
	
	/**
	 * 移除通知
	 * @param handler
	 * @param what
	 */
	public static void removeMessage(Handler handler,int what){
		if (handler != null) {
			handler.removeMessages(what);
		}
	}
}
