/*
 * Wraps one datas object holding many independent sections. These are a menu list, three floating
 * items with the same four string fields, a version record, guide counters, sign entries, popups,
 * hot query strings, a tx tip and cached type strings. No section refers to another, and each
 * getter hands back the stored reference. The three float types and SignsBean implement
 * Serializable, so they can go into an Intent or Bundle as Serializable extras. The enclosing
 * DatasBean and the other sections cannot.
 */
package com.gardarel.llkx.net.response;

import java.io.Serializable;
import java.util.List;

public class BottomMenuDataResponse extends BaseResponse {

    /**
     * A single object rather than a list, and null when never assigned.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        private List<MenuBean> menu;
        /**
         * A String, not a number.
         */
        private String artVidMenuVersion;
        /**
         * rbFloat, rtFloat and ltFloat are three separate types with identical fields and no
         * shared supertype besides Object and Serializable. Code written for one cannot accept
         * another without converting.
         */
        private RbFloatBean rbFloat;
        private RtFloatBean rtFloat;
        private LtFloatBean ltFloat;
        private VersionBean version;
        private GuideBean guide;
        private List<SignsBean> signs;
        private List<PopupBean> popup;
        /**
         * Plain string lists with no wrapper type; either may be null or empty.
         */
        private List<String> scrollHotQuery;
        private TxBean tx;
        private List<String> cacheArtType;

        public List<MenuBean> getMenu() {
            return menu;
        }

        public String getArtVidMenuVersion() {
            return artVidMenuVersion;
        }

        public RbFloatBean getRbFloat() {
            return rbFloat;
        }

        public RtFloatBean getRtFloat() {
            return rtFloat;
        }

        public LtFloatBean getLtFloat() {
            return ltFloat;
        }

        public VersionBean getVersion() {
            return version;
        }

        public GuideBean getGuide() {
            return guide;
        }

        public List<SignsBean> getSigns() {
            return signs;
        }

        public List<PopupBean> getPopup() {
            return popup;
        }

        public List<String> getScrollHotQuery() {
            return scrollHotQuery;
        }

        public TxBean getTx() {
            return tx;
        }

        public List<String> getCacheArtType() {
            return cacheArtType;
        }

        public static class MenuBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }

        /**
         * Implements Serializable without a serialVersionUID, so the runtime derives one from the
         * class shape. Adding or changing fields changes that id, and older serialized copies can
         * then no longer be read.
         */
        public static class RbFloatBean implements Serializable {

            /**
             * display and opttype are strings, not booleans or ints, so callers compare text.
             */
            private String display;
            private String picUrl;
            private String linkUrl;
            private String opttype;

            public String getDisplay() {
                return display;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getOpttype() {
                return opttype;
            }
        }

        public static class RtFloatBean implements Serializable {

            private String display;
            private String picUrl;
            private String linkUrl;
            private String opttype;

            public String getDisplay() {
                return display;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getOpttype() {
                return opttype;
            }
        }

        public static class LtFloatBean implements Serializable {

            private String display;
            private String picUrl;
            private String linkUrl;
            private String opttype;

            public String getDisplay() {
                return display;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getOpttype() {
                return opttype;
            }
        }

        /**
         * force is a String rather than a boolean, and newapkpath is kept as plain text.
         */
        public static class VersionBean {

            private String version;
            private String message;
            private String newapkpath;
            private String force;

            public String getVersion() {
                return version;
            }

            public String getMessage() {
                return message;
            }

            public String getNewapkpath() {
                return newapkpath;
            }

            public String getForce() {
                return force;
            }
        }

        public static class GuideBean {

            /**
             * Ints that read 0 when never assigned.
             */
            private int xrhb;
            private int fxst;
            private int fxwz;

            public int getXrhb() {
                return xrhb;
            }

            public int getFxst() {
                return fxst;
            }

            public int getFxwz() {
                return fxwz;
            }
        }

        /**
         * Serializable so entries can be passed between components. check is an int defaulting to
         * 0, while day and gold stay strings.
         */
        public static class SignsBean implements Serializable {

            private String day;
            private String gold;
            private int check;

            public String getDay() {
                return day;
            }

            public String getGold() {
                return gold;
            }

            public int getCheck() {
                return check;
            }
        }

        /**
         * Same three link fields as the float items but without display, and not Serializable.
         */
        public static class PopupBean {

            private String picUrl;
            private String linkUrl;
            private String opttype;

            public String getPicUrl() {
                return picUrl;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getOpttype() {
                return opttype;
            }
        }

        /**
         * Three strings, any of which may be null.
         */
        public static class TxBean {

            private String tipMsg;
            private String linkUrl;
            private String tipBtn;

            public String getTipMsg() {
                return tipMsg;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getTipBtn() {
                return tipBtn;
            }
        }
    }
}
