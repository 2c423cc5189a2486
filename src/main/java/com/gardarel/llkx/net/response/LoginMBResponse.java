/*
 * One Serializable datas object carrying openid, usercode, umengShareId and an int flag
 * gotoBindMobile. The inner object can be passed on by itself as a Serializable extra.
 */
package com.gardarel.llkx.net.response;

import java.io.Serializable;

public class LoginMBResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean implements Serializable {

        /**
         * openid, usercode and umengShareId are strings.
         */
        private String openid;
        private String usercode;
        private String umengShareId;
        /**
         * An int rather than a boolean, reading 0 when never assigned.
         */
        private int gotoBindMobile;

        public String getOpenid() {
            return openid;
        }

        public String getUsercode() {
            return usercode;
        }

        public String getUmengShareId() {
            return umengShareId;
        }

        public int getGotoBindMobile() {
            return gotoBindMobile;
        }
    }
}
