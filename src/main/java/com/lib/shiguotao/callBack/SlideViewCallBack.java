/*
 * Lets a custom list scroll by a distance, report sliding and keep a full-screen flag.
 */
package com.lib.shiguotao.callBack;

public interface SlideViewCallBack{
	/** 滑动(向下/向上拉)自定义列表的回调方法  **/
	public void scrollCustomListBy(int distance);

	/**  是否正在执行滑动  **/
	public boolean isSlide();

	/** 设置列表是否满屏标记 **/
	public void setIsTrue(boolean isTrue);

	/**  获取当前列表是否满屏标记  **/
	public boolean isTrue();
}
