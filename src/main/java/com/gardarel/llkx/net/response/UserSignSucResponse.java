/*
 * datas here is a plain string rather than an object, beside the inherited ret and return_msg.
 */
package com.gardarel.llkx.net.response;

public class UserSignSucResponse extends BaseResponse {

    private String datas;

    public String getDatas() {
        return datas;
    }
}
