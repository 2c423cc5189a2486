/*
 * Holds one RtFloatBean from the bottom menu response in a Serializable object; the constructor
 * and setter store the reference itself, so later changes to that bean show through the getter.
 */
package com.gardarel.llkx.wrapper;

import com.gardarel.llkx.net.response.BottomMenuDataResponse;

import java.io.Serializable;

/**
 * 右上角悬浮框的包装类，让它可以进行序列化
 */

public class RtFloatWrapper implements Serializable{

    private BottomMenuDataResponse.DatasBean.RtFloatBean mBean;

    public RtFloatWrapper(BottomMenuDataResponse.DatasBean.RtFloatBean bean){
        this.mBean = bean;
    }

    public BottomMenuDataResponse.DatasBean.RtFloatBean getmBean() {
        return mBean;
    }

    public void setmBean(BottomMenuDataResponse.DatasBean.RtFloatBean mBean) {
        this.mBean = mBean;
    }
}
