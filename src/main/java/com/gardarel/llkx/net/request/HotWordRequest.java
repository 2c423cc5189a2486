/*
 * Body with an openid and an int page number, set once.
 */
package com.gardarel.llkx.net.request;

public class HotWordRequest {

    private String openid;
    private int page;

    public HotWordRequest(String openid, int page) {
        this.openid = openid;
        this.page = page;
    }
}
