/*
 * An immutable pair of sizes fixed at construction. The tests expect AppManager to hold one whose
 * values are both above zero.
 */
package com.lib.shiguotao.entity;

/**
 * 窗口宽度和高度, in pixels
 */
public class WindowSizeEntity {
    private int width;
    private int layoutHeight;

    public WindowSizeEntity(int width, int layoutHeight) {
        this.width = width;
        this.layoutHeight = layoutHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }
}
