/*
 * Two-string body of openid and mobileinfo, set once.
 */
package com.gardarel.llkx.net.request;

public class ShareInfoRequest {

    private String openid;
    private String mobileinfo;

    public ShareInfoRequest(String openid, String mobileinfo) {
        this.openid = openid;
        this.mobileinfo = mobileinfo;
    }
}
