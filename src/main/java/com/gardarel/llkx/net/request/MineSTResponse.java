/*
 * Response type kept in the request package: BaseResponse plus a datas object with url, title,
 * text and pic strings, read only through getters.
 */
package com.gardarel.llkx.net.request;

import com.gardarel.llkx.net.response.BaseResponse;

public class MineSTResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * With no setters, these values are filled only when the reply is parsed, and getDatas returns
     * null when the reply has no datas.
     */
    public static class DatasBean {

        private String url;
        private String title;
        private String text;
        private String pic;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getPic() {
            return pic;
        }
    }
}
