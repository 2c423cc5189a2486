/*
 * Body of thirteen strings, all set by one positional constructor and none readable afterwards.
 */
package com.gardarel.llkx.net.request;

public class OtherArtSaveShareInfoRequest {

    private String image;
    private String artTypID;
    private String shareTimeLineDomain;
    private String shareGroupmessageDomain;
    private String text;
    private String sharekey;
    private String wxurl;
    private String title;
    private String url;
    private String openid;
    private String artID;
    private String channel;
    private String artClassify;

    /**
     * Every parameter is a String, so swapped arguments still compile; each is assigned to the
     * field of the same name, in declaration order.
     */
    public OtherArtSaveShareInfoRequest(String image, String artTypID, String shareTimeLineDomain, String shareGroupmessageDomain, String text, String sharekey, String wxurl, String title, String url, String openid, String artID, String channel, String artClassify) {
        this.image = image;
        this.artTypID = artTypID;
        this.shareTimeLineDomain = shareTimeLineDomain;
        this.shareGroupmessageDomain = shareGroupmessageDomain;
        this.text = text;
        this.sharekey = sharekey;
        this.wxurl = wxurl;
        this.title = title;
        this.url = url;
        this.openid = openid;
        this.artID = artID;
        this.channel = channel;
        this.artClassify = artClassify;
    }
}
