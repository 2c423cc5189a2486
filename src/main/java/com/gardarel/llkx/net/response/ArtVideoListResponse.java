/*
 * List reply for articles and videos: besides BaseResponse, it carries a tip string, the page of
 * items in datas, a last_req list and a next marker. last_req uses LastReqBean, the same type
 * NewArtListRequest sends, so one reply's entries can be passed straight into the next request.
 */
package com.gardarel.llkx.net.response;

import java.util.List;

public class ArtVideoListResponse extends BaseResponse {

    private String tip;
    /**
     * Gson leaves this null when the reply has no datas key, so iterating it without a check would
     * throw.
     */
    private List<DatasBean> datas;
    private List<LastReqBean> last_req;
    private NextBean next;

    public String getTip() {
        return tip;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public List<LastReqBean> getLast_req() {
        return last_req;
    }

    public NextBean getNext() {
        return next;
    }

    /**
     * One item: every field is a string except art_pic, so values such as read_cnt arrive as text.
     */
    public static class DatasBean {

        private String art_id;
        private String art_url;
        private String art_source;
        private String art_classify;
        private String allow_comment;
        private String art_title;
        private String art_typename;
        private String art_picmode;
        /**
         * A JSON array of strings, kept in reply order.
         */
        private List<String> art_pic;
        private String read_desc;
        private String read_cnt;
        private String read_bold;

        public String getArt_id() {
            return art_id;
        }

        public String getArt_url() {
            return art_url;
        }

        public String getArt_source() {
            return art_source;
        }

        public String getArt_classify() {
            return art_classify;
        }

        public String getAllow_comment() {
            return allow_comment;
        }

        public String getArt_title() {
            return art_title;
        }

        public String getArt_typename() {
            return art_typename;
        }

        public String getArt_picmode() {
            return art_picmode;
        }

        public List<String> getArt_pic() {
            return art_pic;
        }

        public String getRead_desc() {
            return read_desc;
        }

        public String getRead_cnt() {
            return read_cnt;
        }

        public String getRead_bold() {
            return read_bold;
        }
    }

    /**
     * The only nested class here with setters, so a caller can edit art_type, filter_id or
     * req_time before sending the list back in NewArtListRequest.
     */
    public static class LastReqBean {

        private String art_type;
        private String filter_id;
        private String req_time;

        public String getArt_type() {
            return art_type;
        }

        public void setArt_type(String art_type) {
            this.art_type = art_type;
        }

        public String getFilter_id() {
            return filter_id;
        }

        public void setFilter_id(String filter_id) {
            this.filter_id = filter_id;
        }

        public String getReq_time() {
            return req_time;
        }

        public void setReq_time(String req_time) {
            this.req_time = req_time;
        }
    }

    /**
     * Holds only start_id; getNext returns null when the reply has no next object.
     */
    public static class NextBean {

        private String start_id;

        public String getStart_id() {
            return start_id;
        }
    }
}
