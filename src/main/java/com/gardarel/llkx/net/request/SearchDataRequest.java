/*
 * Search request body built with setters only; it has no getters, so its six fields are read back
 * only by serialization.
 */
package com.gardarel.llkx.net.request;

public class SearchDataRequest {

    private String opaction;
    private String openid;
    /**
     * page and pagesize are strings, so a caller passes text such as "1"; start_id, like any unset
     * field, stays null.
     */
    private String page;
    private String pagesize;
    private String searchText;
    private String start_id;

    public void setOpaction(String opaction) {
        this.opaction = opaction;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setStart_id(String start_id) {
        this.start_id = start_id;
    }
}
