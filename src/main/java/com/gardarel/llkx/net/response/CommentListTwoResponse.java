/*
 * Same string fields as CommentListOneResponse's entry (cid, uname, upic, content, intime) but
 * without the three int counters. The two types are unrelated, so one cannot be used where the
 * other is expected.
 */
package com.gardarel.llkx.net.response;

public class CommentListTwoResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        /**
         * All five are strings and read null when never assigned.
         */
        private String cid;
        private String uname;
        private String upic;
        private String content;
        private String intime;

        public String getCid() {
            return cid;
        }

        public String getUname() {
            return uname;
        }

        public String getUpic() {
            return upic;
        }

        public String getContent() {
            return content;
        }

        public String getIntime() {
            return intime;
        }
    }
}
