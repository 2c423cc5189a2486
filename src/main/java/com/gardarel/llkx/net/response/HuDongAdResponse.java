/*
 * datas wraps a single string, msg, read-only through its getter.
 */
package com.gardarel.llkx.net.response;

public class HuDongAdResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        /**
         * Null if never assigned, even when ret itself is set.
         */
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
