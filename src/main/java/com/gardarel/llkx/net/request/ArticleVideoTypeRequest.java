/*
 * Body with an openid and an optional type; the one-argument constructor leaves type null, which
 * Gson omits by default.
 */
package com.gardarel.llkx.net.request;

public class ArticleVideoTypeRequest {

    private String openid;
    private String type;

    public ArticleVideoTypeRequest(String openid) {
        this.openid = openid;
    }

    public ArticleVideoTypeRequest(String openid, String type) {
        this.openid = openid;
        this.type = type;
    }
}
