/*
 * Reloads an empty list when the network comes back. On each connectivity-change broadcast with a
 * callback set, if NetWorkUtils reports a state other than NET_NO and the adapter has no items, it
 * calls loadData and then isHaveNet(2); an exception there goes to onFailure(null).
 */
package com.lib.shiguotao.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lib.shiguotao.adapter.ShiGuoTaoBaseAdapter;
import com.lib.shiguotao.callBack.HttpFailCallBack;
import com.lib.shiguotao.enums.NetState;
import com.lib.shiguotao.utils.LogUtils;
import com.lib.shiguotao.utils.NetWorkUtils;

public class NetChangeBroadcastReceiver<T> extends  BroadcastReceiver{
	
	protected ShiGuoTaoBaseAdapter<T> adapter;
	protected HttpFailCallBack callback;
	
	/**
	 * With this constructor broadcasts do nothing until setCallback gives a callback.
	 */
	public  NetChangeBroadcastReceiver(ShiGuoTaoBaseAdapter<T> adapter){
		this.adapter=adapter;
	}
	
	public  NetChangeBroadcastReceiver(ShiGuoTaoBaseAdapter<T> adapter,HttpFailCallBack callback){
		this.adapter=adapter;
		this.callback=callback;
	}

	public void setCallback(HttpFailCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		 if(callback!=null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			 NetState netState=NetWorkUtils.isConnected(context);
			 if(NetState.NET_NO!=netState){
				// A list that already has items, or no adapter, is left as it is.
				if(callback!=null && adapter!=null && adapter.getCount()<=0){
							try {
								callback.loadData();
								callback.isHaveNet(2);
							} catch (Exception e) {
								callback.onFailure(null);
								LogUtils.showErrorMessage(e);
							}
					}
			 }
		}
	}

}
