/*
 * Bundles three strings: a message, a URL and a button label, all fixed at construction. FeedTest
 * posts one with an empty URL and expects the home banner text to change to its message.
 */
package com.gardarel.llkx.wrapper;

/**
 * 首页新人提现提示的事件
 */
public class NewUserTxEvent {

    private String msg;
    private String url;
    private String tipBtn;

    public NewUserTxEvent(String msg, String url, String tipBtn) {
        this.msg = msg;
        this.url = url;
        this.tipBtn = tipBtn;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getTipBtn() {
        return tipBtn;
    }
}
