/*
 * Comment request body of five strings; one constructor sets them all and the other leaves req_id
 * unset.
 */
package com.gardarel.llkx.net.request;

public class AddCommentRequest {

    private String openid;
    private String art_id;
    private String content;
    private String top_id;
    private String req_id;

    /**
     * Without req_id the field stays null, and Gson by default skips null fields, so the JSON has
     * no req_id key.
     */
    public AddCommentRequest(String openid, String art_id, String content, String top_id) {
        this.openid = openid;
        this.art_id = art_id;
        this.content = content;
        this.top_id = top_id;
    }

    public AddCommentRequest(String openid, String art_id, String content, String top_id, String req_id) {
        this.openid = openid;
        this.art_id = art_id;
        this.content = content;
        this.top_id = top_id;
        this.req_id = req_id;
    }
}
