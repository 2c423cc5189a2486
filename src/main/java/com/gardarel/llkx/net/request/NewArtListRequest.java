/*
 * Article-list request filled through setters: art_type, openid, an int page, touch_action and a
 * list of LastReqBean.
 */
package com.gardarel.llkx.net.request;

import com.gardarel.llkx.net.response.ArtVideoListResponse;
import java.util.List;

public class NewArtListRequest {

    private String art_type;
    private String openid;
    private int page;
    private String touch_action;
    /**
     * Uses the LastReqBean type from ArtVideoListResponse, so the last_req list a list reply
     * carries can be set here unchanged for the next request.
     */
    private List<ArtVideoListResponse.LastReqBean> last_req;

    public String getArt_type() {
        return art_type;
    }

    public void setArt_type(String art_type) {
        this.art_type = art_type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getTouch_action() {
        return touch_action;
    }

    public void setTouch_action(String touch_action) {
        this.touch_action = touch_action;
    }

    public List<ArtVideoListResponse.LastReqBean> getLast_req() {
        return last_req;
    }

    public void setLast_req(List<ArtVideoListResponse.LastReqBean> last_req) {
        this.last_req = last_req;
    }
}
