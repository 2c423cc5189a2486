/*
 * Three-string body with the same shape as AppStoreCommentRequest: openid, appMarkets and
 * mobileinfo, all set by the constructor.
 */
package com.gardarel.llkx.net.request;

public class BottomMenuRequest {

    private String openid;
    private String appMarkets;
    private String mobileinfo;

    public BottomMenuRequest(String openid, String appMarkets, String mobileinfo) {
        this.openid = openid;
        this.appMarkets = appMarkets;
        this.mobileinfo = mobileinfo;
    }
}
