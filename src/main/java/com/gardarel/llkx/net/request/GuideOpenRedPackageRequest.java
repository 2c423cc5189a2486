/*
 * Two-string body, type then openid, both fixed by the constructor.
 */
package com.gardarel.llkx.net.request;

public class GuideOpenRedPackageRequest {

    private String type;
    private String openid;

    public GuideOpenRedPackageRequest(String type, String openid) {
        this.type = type;
        this.openid = openid;
    }
}
