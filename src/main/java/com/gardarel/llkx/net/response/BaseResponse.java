/*
 * Shared base that its subclasses inherit: ret and return_msg, both read-only strings.
 */
package com.gardarel.llkx.net.response;

public class BaseResponse {

    private String ret;
    private String return_msg;

    public String getRet() {
        return ret;
    }

    public String getReturn_msg() {
        return return_msg;
    }
}
