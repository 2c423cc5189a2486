/*
 * datas wraps a single string, profit, read-only through its getter.
 */
package com.gardarel.llkx.net.response;

public class GuideNewUserResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        /**
         * Kept as text, not a number.
         */
        private String profit;

        public String getProfit() {
            return profit;
        }
    }
}
