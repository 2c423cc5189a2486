/*
 * Holds one type string, set in the constructor and read through its getter.
 */
package com.gardarel.llkx.wrapper;

/**
 * 新手分享引导的事件
 */
public class ShareEvent {

    private String type;

    public ShareEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
