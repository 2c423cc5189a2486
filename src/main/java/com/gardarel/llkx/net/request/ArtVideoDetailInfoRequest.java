/*
 * Two-string body carrying an openid and an art_id, both set only through the constructor.
 */
package com.gardarel.llkx.net.request;

public class ArtVideoDetailInfoRequest {

    private String openid;
    private String art_id;

    public ArtVideoDetailInfoRequest(String openid, String art_id) {
        this.openid = openid;
        this.art_id = art_id;
    }
}
