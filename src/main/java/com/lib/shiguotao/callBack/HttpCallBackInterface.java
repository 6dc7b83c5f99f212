package com.lib.shiguotao.callBack;

/**
 * 
 * 网络请求返回后的回调.成功或者失败
 * 
 */
public interface HttpCallBackInterface {

	/**
	 * 
	 * 请求在成功接收数据
	 * 
	 * @param result
	 */
	public abstract void onSuccess(String result);

	/**
	 * 
	 * 请求在失败接收数据
	 * 
	 * @param errorID
	 */
	public abstract void onFailure(String errorID) ;
	
}
