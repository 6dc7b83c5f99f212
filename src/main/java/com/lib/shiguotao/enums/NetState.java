/*
 * Lists the kinds of network connection, each tagged with an int code given to the constructor.
 */
package com.lib.shiguotao.enums;

import java.io.Serializable;

public enum NetState implements Serializable {
	/**
	 * 无网络
	 */
	NET_NO(-1),
	/**
	 * 2g网络
	 */
	NET_2G(2) , 
	/**
	 * 3g和3g以上网络，或统称为快速网络
	 */
	NET_3G(3) ,
	
	NET_4G(4),
	/**
	 * wifi网络
	 */
	NET_WIFI(1) , 
	/**
	 * 未知网络
	 */
	NET_UNKNOWN(0);
	
	
	private NetState(int state){
		
	}
}
