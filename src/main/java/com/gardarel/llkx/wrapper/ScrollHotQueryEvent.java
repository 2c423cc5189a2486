/*
 * Carries a list of strings by reference: the getter returns the same ArrayList instance the
 * constructor received.
 */
package com.gardarel.llkx.wrapper;

import java.util.ArrayList;

/**
 * 首页滚动热搜词的事件
 */
public class ScrollHotQueryEvent {

    private ArrayList<String> mDatas;

    public ScrollHotQueryEvent(ArrayList<String> mDatas) {
        this.mDatas = mDatas;
    }

    public ArrayList<String> getmDatas() {
        return mDatas;
    }
}
