/*
 * Callback for a GIF decode result, carrying a status flag and a frame index.
 */
package com.lib.shiguotao.view.gif;

/**
 * Gif解码回調
 * 
 */
public interface GifAction {

	public void parseOk(boolean parseStatus, int frameIndex);

}
