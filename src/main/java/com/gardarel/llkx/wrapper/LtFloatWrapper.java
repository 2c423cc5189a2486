/*
 * Holds one LtFloatBean from the bottom menu response in a Serializable object; the constructor
 * and setter store the reference itself, so later changes to that bean show through the getter.
 */
package com.gardarel.llkx.wrapper;

import com.gardarel.llkx.net.response.BottomMenuDataResponse;

import java.io.Serializable;

/**
 * 左上角悬浮框的包装类，让它可以进行序列化
 */

public class LtFloatWrapper implements Serializable{

    private BottomMenuDataResponse.DatasBean.LtFloatBean mBean;

    public LtFloatWrapper(BottomMenuDataResponse.DatasBean.LtFloatBean bean){
        this.mBean = bean;
    }

    public BottomMenuDataResponse.DatasBean.LtFloatBean getmBean() {
        return mBean;
    }

    public void setmBean(BottomMenuDataResponse.DatasBean.LtFloatBean mBean) {
        this.mBean = mBean;
    }
}
