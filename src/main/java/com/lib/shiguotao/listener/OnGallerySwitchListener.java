package com.lib.shiguotao.listener;

/**
 * 焦点图滑动监听器
 */

public interface OnGallerySwitchListener {

	/**
	 * 焦点图滑动时候被调用
	 */
	public abstract void onGallerySwitch(int selectItem);
}
