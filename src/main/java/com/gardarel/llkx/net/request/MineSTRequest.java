/*
 * Two-string body of openid and shareType, fixed at construction.
 */
package com.gardarel.llkx.net.request;

public class MineSTRequest {

    private String openid;
    private String shareType;

    public MineSTRequest(String openid, String shareType) {
        this.openid = openid;
        this.shareType = shareType;
    }
}
