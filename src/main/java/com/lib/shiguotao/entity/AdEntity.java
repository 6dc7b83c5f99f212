/*
 * A plain holder with one mutable field, the title, set and read through accessors.
 */
package com.lib.shiguotao.entity;

/**
 * 广告信息
 */
public class AdEntity {
    /** 广告标题 **/
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
