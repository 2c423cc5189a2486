/*
 * Reply with a datas object of display, time, app and url, exposed through getters only.
 */
package com.gardarel.llkx.net.response;

public class AppStoreCommentResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        private String display;
        /**
         * A long, so a number past the int range, such as 3,000,000,000, still parses.
         */
        private long time;
        private String app;
        private String url;

        public String getDisplay() {
            return display;
        }

        public long getTime() {
            return time;
        }

        public String getApp() {
            return app;
        }

        public String getUrl() {
            return url;
        }
    }
}
