/*
 * Holds five strings set once by the constructor, with no getters; as a request body, field names
 * such as art_typid and req_id become the JSON keys.
 */
package com.gardarel.llkx.net.request;

public class AddArtCollectRequest {

    private String openid;
    private String art_classify;
    private String art_id;
    private String art_typid;
    private String req_id;

    public AddArtCollectRequest(String openid, String art_classify, String art_id, String art_typid, String req_id) {
        this.openid = openid;
        this.art_classify = art_classify;
        this.art_id = art_id;
        this.art_typid = art_typid;
        this.req_id = req_id;
    }
}
