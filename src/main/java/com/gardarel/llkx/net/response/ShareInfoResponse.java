/*
 * Does not extend BaseResponse, so it has no ret or return_msg; it holds only umengShareId.
 */
package com.gardarel.llkx.net.response;

public class ShareInfoResponse {

    private String umengShareId;

    public String getUmengShareId() {
        return umengShareId;
    }
}
