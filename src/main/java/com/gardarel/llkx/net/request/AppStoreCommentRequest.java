/*
 * Three-string body fixed by its constructor; the field names openid, appMarkets and mobileinfo
 * serve as the JSON keys.
 */
package com.gardarel.llkx.net.request;

public class AppStoreCommentRequest {

    private String openid;
    private String appMarkets;
    private String mobileinfo;

    public AppStoreCommentRequest(String openid, String appMarkets, String mobileinfo) {
        this.openid = openid;
        this.appMarkets = appMarkets;
        this.mobileinfo = mobileinfo;
    }
}
