/*
 * Carries a list of type entries beside the inherited ret and return_msg, each entry pairing
 * art_typeid with art_typename as strings.
 */
package com.gardarel.llkx.net.response;

import java.util.List;

public class ArticleVideoTypeResponse extends BaseResponse {

    /**
     * Null when never assigned, which a caller must tell apart from an empty list.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {

        private String art_typeid;
        private String art_typename;

        public String getArt_typeid() {
            return art_typeid;
        }

        public String getArt_typename() {
            return art_typename;
        }
    }
}
