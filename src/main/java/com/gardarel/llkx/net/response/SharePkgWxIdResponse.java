/*
 * Does not extend BaseResponse, so it has no ret or return_msg; it holds only shareappid.
 */
package com.gardarel.llkx.net.response;

public class SharePkgWxIdResponse {

    private String shareappid;

    public String getShareappid() {
        return shareappid;
    }
}
