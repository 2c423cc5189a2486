/*
 * Body pairing an openid with an int page, written as a JSON number.
 */
package com.gardarel.llkx.net.request;

public class CollectListRequest {

    private String openid;
    private int page;

    public CollectListRequest(String openid, int page) {
        this.openid = openid;
        this.page = page;
    }
}
