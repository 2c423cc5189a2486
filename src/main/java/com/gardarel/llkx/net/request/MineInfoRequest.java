/*
 * Body with an openid and an optional os; the one-argument constructor leaves os null.
 */
package com.gardarel.llkx.net.request;

public class MineInfoRequest {

    private String openid;
    private String os;

    public MineInfoRequest(String openid) {
        this.openid = openid;
    }

    public MineInfoRequest(String openid, String os) {
        this.openid = openid;
        this.os = os;
    }
}
