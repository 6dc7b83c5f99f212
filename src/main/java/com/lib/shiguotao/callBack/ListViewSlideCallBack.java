/*
 * Lets a list scroll itself by a distance and report slide-delete state.
 */
package com.lib.shiguotao.callBack;

public interface ListViewSlideCallBack {

	/** LI滑动删除时,让ListView自动滚动到最底部 **/
	public void custScrollBy(int distanceY);
	
	/** 是否正在执行滑动删除 **/
	public boolean isSlide();
	
}
