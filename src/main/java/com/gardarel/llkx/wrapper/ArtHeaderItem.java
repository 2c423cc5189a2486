/*
 * Holds one tag string, set in the constructor, with no setter to change it.
 */
package com.gardarel.llkx.wrapper;

/**
 * 列表里"点击刷新"的头部项
 */
public class ArtHeaderItem {

    private String tag;

    public ArtHeaderItem(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
