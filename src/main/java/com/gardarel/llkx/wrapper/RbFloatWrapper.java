/*
 * Holds one RbFloatBean from the bottom menu response in a Serializable object; the constructor
 * and setter store the reference itself, so later changes to that bean show through the getter.
 */
package com.gardarel.llkx.wrapper;

import com.gardarel.llkx.net.response.BottomMenuDataResponse;

import java.io.Serializable;

/**
 * 右下角悬浮框的包装类，让它可以进行序列化
 */

public class RbFloatWrapper implements Serializable{

    private BottomMenuDataResponse.DatasBean.RbFloatBean mBean;

    public RbFloatWrapper(BottomMenuDataResponse.DatasBean.RbFloatBean bean){
        this.mBean = bean;
    }

    public BottomMenuDataResponse.DatasBean.RbFloatBean getmBean() {
        return mBean;
    }

    public void setmBean(BottomMenuDataResponse.DatasBean.RbFloatBean mBean) {
        this.mBean = mBean;
    }
}
