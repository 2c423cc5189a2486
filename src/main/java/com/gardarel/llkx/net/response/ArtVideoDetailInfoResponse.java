/*
 * Reply whose datas holds storeStt and commentCount, both as strings, so a count arrives as text
 * like "12" and must be parsed before any arithmetic.
 */
package com.gardarel.llkx.net.response;

public class ArtVideoDetailInfoResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        private String storeStt;
        private String commentCount;

        public String getStoreStt() {
            return storeStt;
        }

        public String getCommentCount() {
            return commentCount;
        }
    }
}
