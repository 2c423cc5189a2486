/*
 * One Serializable datas object describing an image to build. It holds two picture URLs, size,
 * position, font size and color values as strings, share text, and a list of tip lines. The inner
 * object can be passed to another component by itself.
 */
package com.gardarel.llkx.net.response;

import java.io.Serializable;
import java.util.List;

public class UserSignShareResponse extends BaseResponse {

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    /**
     * No serialVersionUID, so the runtime derives one from the fields.
     */
    public static class DatasBean implements Serializable {

        private String outPicUrl;
        private String inPicUrl;
        /**
         * Sizes, positions, font size and color are all strings. A caller drawing with them must
         * parse the text first, and this class does not fix the format.
         */
        private String picSize;
        private String qrcodeSize;
        private String qrcodePosition;
        private String usercodeFontSize;
        private String usercodeColor;
        private String usercodePosition;
        /**
         * shareContent is a single string, separate from the tip list below.
         */
        private String shareContent;
        /**
         * May be null or empty.
         */
        private List<String> tipContent;

        public String getOutPicUrl() {
            return outPicUrl;
        }

        public String getInPicUrl() {
            return inPicUrl;
        }

        public String getPicSize() {
            return picSize;
        }

        public String getQrcodeSize() {
            return qrcodeSize;
        }

        public String getQrcodePosition() {
            return qrcodePosition;
        }

        public String getUsercodeFontSize() {
            return usercodeFontSize;
        }

        public String getUsercodeColor() {
            return usercodeColor;
        }

        public String getUsercodePosition() {
            return usercodePosition;
        }

        public String getShareContent() {
            return shareContent;
        }

        public List<String> getTipContent() {
            return tipContent;
        }
    }
}
