/*
 * Request callback whose failure is ignored; subclasses only implement onSuccess.
 */
package com.lib.shiguotao.callBack;

/**
 * 
 * 网络请求返回后的回调. 成功页面有数据显示,解析处理成功. 请求失败不必处理
 * 
 */
public abstract class HttpCallBackDefault implements HttpCallBackInterface {

	@Override
	public void onFailure(String errorID) {
	}
}
