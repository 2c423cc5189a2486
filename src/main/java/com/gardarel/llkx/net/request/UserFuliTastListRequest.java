/*
 * Five-string body of openid, contextFlag, globalFlag, ua and deviceInfo, each taken by the
 * constructor in that order.
 */
package com.gardarel.llkx.net.request;

public class UserFuliTastListRequest {

    private String openid;
    private String contextFlag;
    private String globalFlag;
    private String ua;
    private String deviceInfo;

    public UserFuliTastListRequest(String openid, String contextFlag, String globalFlag, String ua, String deviceInfo) {
        this.openid = openid;
        this.contextFlag = contextFlag;
        this.globalFlag = globalFlag;
        this.ua = ua;
        this.deviceInfo = deviceInfo;
    }
}
