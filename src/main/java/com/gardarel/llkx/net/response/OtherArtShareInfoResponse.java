/*
 * One datas object holding a share's title, text, image, two URLs, article ids, two domains and a
 * key, all strings. Only title and text have setters, so those two can be replaced locally, for
 * example before a share is sent. Every other field stays as first set.
 */
package com.gardarel.llkx.net.response;

public class OtherArtShareInfoResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        /**
         * title and text are the only fields with setters in this type.
         */
        private String title;
        private String text;
        private String image;
        /**
         * url and wxurl are separate fields, and nothing here links one to the other.
         */
        private String url;
        private String wxurl;
        /**
         * artTypID and artID are kept as strings.
         */
        private String artTypID;
        private String artID;
        /**
         * Two domain strings with no setters, so they stay as first set.
         */
        private String shareTimeLineDomain;
        private String shareGroupmessageDomain;
        /**
         * A String, null when never assigned.
         */
        private String sharekey;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getWxurl() {
            return wxurl;
        }

        public String getArtTypID() {
            return artTypID;
        }

        public String getArtID() {
            return artID;
        }

        public String getShareTimeLineDomain() {
            return shareTimeLineDomain;
        }

        public String getShareGroupmessageDomain() {
            return shareGroupmessageDomain;
        }

        public String getSharekey() {
            return sharekey;
        }
    }
}
