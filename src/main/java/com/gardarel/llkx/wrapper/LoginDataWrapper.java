/*
 * Holds one login response data bean as a Serializable object; the constructor and setter store
 * the given reference, so the holder and the caller share that bean.
 */
package com.gardarel.llkx.wrapper;

import com.gardarel.llkx.net.response.LoginMBResponse;

import java.io.Serializable;

/**
 * 这里就是对一个bean的包装实体类
 */

public class LoginDataWrapper implements Serializable{

    private LoginMBResponse.DatasBean mDatas = null;

    public LoginDataWrapper(LoginMBResponse.DatasBean datas){
       this.mDatas = datas;
    }

    public LoginMBResponse.DatasBean getmDatas() {
        return mDatas;
    }

    public void setmDatas(LoginMBResponse.DatasBean mDatas) {
        this.mDatas = mDatas;
    }
}
