/*
 * Request body of six strings with paired getters and setters; unset fields stay null, and Gson
 * leaves them out by default.
 */
package com.gardarel.llkx.net.request;

public class NewZanRequest {

    private String openid;
    private String art_id;
    private String art_typid;
    private String req_id;
    /**
     * comment_id and comment_level are plain strings too, so a level is sent as text such as "1",
     * not as a number.
     */
    private String comment_id;
    private String comment_level;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getArt_id() {
        return art_id;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public String getArt_typid() {
        return art_typid;
    }

    public void setArt_typid(String art_typid) {
        this.art_typid = art_typid;
    }

    public String getReq_id() {
        return req_id;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_level() {
        return comment_level;
    }

    public void setComment_level(String comment_level) {
        this.comment_level = comment_level;
    }
}
