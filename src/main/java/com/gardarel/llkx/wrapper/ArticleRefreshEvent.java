/*
 * Carries one tag string, fixed at construction with no setter, so a posted event's target cannot
 * change.
 */
package com.gardarel.llkx.wrapper;

/**
 * 再次点击底部tab时刷新对应页面的事件
 */
public class ArticleRefreshEvent {

    private String tag;

    public ArticleRefreshEvent(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
