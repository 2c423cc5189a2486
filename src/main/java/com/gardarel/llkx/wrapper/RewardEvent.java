/*
 * Pairs a type string with an untyped showMsg payload; a receiver must cast showMsg back to
 * whatever type the sender passed in.
 */
package com.gardarel.llkx.wrapper;

/**
 * 显示奖励(计费)提示的事件, type为要显示的页面
 */
public class RewardEvent {

    private String type;
    private Object showMsg;

    public RewardEvent(String type, Object showMsg) {
        this.type = type;
        this.showMsg = showMsg;
    }

    public String getType() {
        return type;
    }

    public Object getShowMsg() {
        return showMsg;
    }
}
