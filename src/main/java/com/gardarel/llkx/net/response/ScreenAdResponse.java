/*
 * One datas object with three strings: ad_group, sdk_type and src.
 */
package com.gardarel.llkx.net.response;

public class ScreenAdResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        /**
         * Field names keep snake case, so the getters are getAd_group and getSdk_type.
         */
        private String ad_group;
        private String sdk_type;
        private String src;

        public String getAd_group() {
            return ad_group;
        }

        public String getSdk_type() {
            return sdk_type;
        }

        public String getSrc() {
            return src;
        }
    }
}
