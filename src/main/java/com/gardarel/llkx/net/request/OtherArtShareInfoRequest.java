/*
 * Three-string body of openid, url and artID, all given to the constructor.
 */
package com.gardarel.llkx.net.request;

public class OtherArtShareInfoRequest {

    private String openid;
    private String url;
    private String artID;

    public OtherArtShareInfoRequest(String openid, String url, String artID) {
        this.openid = openid;
        this.url = url;
        this.artID = artID;
    }
}
