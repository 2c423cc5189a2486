/*
 * Wraps one message string, fixed in the constructor and returned unchanged by its getter.
 */
package com.gardarel.llkx.wrapper;

/**
 * 页面加载后需要调用js的事件
 */
public class PageLoadJsEvent {

    private String msg;

    public PageLoadJsEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
