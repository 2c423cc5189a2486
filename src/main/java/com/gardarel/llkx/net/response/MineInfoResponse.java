/*
 * Models a two-branch tree under datas. userInfo has four sections (msg, info, score, account).
 * menu has one invt item plus center, share, banner and bottom lists. Every node is read-only
 * through getters, none implements Serializable, and no section refers to another, so each can be
 * read on its own. Any node or list may be null, so a path such as
 * getDatas().getUserInfo().getAccount() needs a null check at each step.
 */
package com.gardarel.llkx.net.response;

import java.util.List;

public class MineInfoResponse extends BaseResponse {

    /**
     * A single object; null when never assigned.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {

        /**
         * userInfo and menu are independent branches, and either can be present without the other.
         */
        private UserInfoBean userInfo;
        private MenuBean menu;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public MenuBean getMenu() {
            return menu;
        }

        public static class UserInfoBean {

            /**
             * Four fixed sections, each a single object rather than a list.
             */
            private MsgBean msg;
            private InfoBean info;
            private ScoreBean score;
            private AccountBean account;

            public MsgBean getMsg() {
                return msg;
            }

            public InfoBean getInfo() {
                return info;
            }

            public ScoreBean getScore() {
                return score;
            }

            public AccountBean getAccount() {
                return account;
            }

            /**
             * Three strings: a picture, a red dot sign and a link.
             */
            public static class MsgBean {

                private String picUrl;
                /**
                 * A String, not a boolean, so any test of it is a text comparison.
                 */
                private String redDotSign;
                private String linkUrl;

                public String getPicUrl() {
                    return picUrl;
                }

                public String getRedDotSign() {
                    return redDotSign;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }
            }

            /**
             * Six strings, three of them picture or page links, all read-only.
             */
            public static class InfoBean {

                private String username;
                private String headurl;
                private String usercode;
                private String stLevelPicUrl;
                private String shareLevelPicUrl;
                /**
                 * userLinkUrl is separate from the two picture URLs above it.
                 */
                private String userLinkUrl;

                public String getUsername() {
                    return username;
                }

                public String getHeadurl() {
                    return headurl;
                }

                public String getUsercode() {
                    return usercode;
                }

                public String getStLevelPicUrl() {
                    return stLevelPicUrl;
                }

                public String getShareLevelPicUrl() {
                    return shareLevelPicUrl;
                }

                public String getUserLinkUrl() {
                    return userLinkUrl;
                }
            }

            /**
             * One display item made of a picture, text, a value and a link.
             */
            public static class ScoreBean {

                private String picUrl;
                private String content;
                /**
                 * The value is kept as text, not as a number.
                 */
                private String value;
                private String linkUrl;

                public String getPicUrl() {
                    return picUrl;
                }

                public String getContent() {
                    return content;
                }

                public String getValue() {
                    return value;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }
            }

            /**
             * Three values, each paired with its own URL field.
             */
            public static class AccountBean {

                /**
                 * account, income and todayAccount are strings, so any arithmetic on them needs
                 * parsing first.
                 */
                private String account;
                private String income;
                private String todayAccount;
                /**
                 * The three URL fields match the three values above them one for one.
                 */
                private String accountUrl;
                private String incomeUrl;
                private String todayAccountUrl;

                public String getAccount() {
                    return account;
                }

                public String getIncome() {
                    return income;
                }

                public String getTodayAccount() {
                    return todayAccount;
                }

                public String getAccountUrl() {
                    return accountUrl;
                }

                public String getIncomeUrl() {
                    return incomeUrl;
                }

                public String getTodayAccountUrl() {
                    return todayAccountUrl;
                }
            }
        }

        /**
         * Holds one invt object beside four lists; the lists may each be null or empty.
         */
        public static class MenuBean {

            private List<CenterBean> center;
            /**
             * invt is a single object, unlike the four list fields around it.
             */
            private InvtBean invt;
            private List<ShareBean> share;
            private List<BannerBean> banner;
            private List<BottomBean> bottom;

            public List<CenterBean> getCenter() {
                return center;
            }

            public InvtBean getInvt() {
                return invt;
            }

            public List<ShareBean> getShare() {
                return share;
            }

            public List<BannerBean> getBanner() {
                return banner;
            }

            public List<BottomBean> getBottom() {
                return bottom;
            }

            public static class CenterBean {

                private String picUrl;
                private String title;
                private String linkUrl;

                public String getPicUrl() {
                    return picUrl;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }
            }

            /**
             * Like CenterBean but adds redDotSign and a nested titleTip.
             */
            public static class InvtBean {

                private String picUrl;
                private String title;
                private String redDotSign;
                private String linkUrl;
                /**
                 * A nested object that is null when never assigned.
                 */
                private TitleTipBean titleTip;

                public String getPicUrl() {
                    return picUrl;
                }

                public String getTitle() {
                    return title;
                }

                public String getRedDotSign() {
                    return redDotSign;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public TitleTipBean getTitleTip() {
                    return titleTip;
                }

                /**
                 * A value string paired with a color string.
                 */
                public static class TitleTipBean {

                    private String value;
                    /**
                     * The color is kept as text; its format is not fixed by this class.
                     */
                    private String color;

                    public String getValue() {
                        return value;
                    }

                    public String getColor() {
                        return color;
                    }
                }
            }

            /**
             * Like CenterBean plus a shareType string.
             */
            public static class ShareBean {

                private String picUrl;
                private String title;
                private String linkUrl;
                /**
                 * A String, so share kinds are compared as text.
                 */
                private String shareType;

                public String getPicUrl() {
                    return picUrl;
                }

                public String getTitle() {
                    return title;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public String getShareType() {
                    return shareType;
                }
            }

            /**
             * Three strings: a picture, a link and opttype.
             */
            public static class BannerBean {

                private String picUrl;
                private String linkUrl;
                /**
                 * Spelled opttype here; BottomBean's similar field is opentype, so the two fields
                 * are read through different getters.
                 */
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
             * Like InvtBean minus titleTip, plus opentype.
             */
            public static class BottomBean {

                private String picUrl;
                private String title;
                private String redDotSign;
                private String linkUrl;
                /**
                 * Named opentype, not opttype as in BannerBean.
                 */
                private String opentype;

                public String getPicUrl() {
                    return picUrl;
                }

                public String getTitle() {
                    return title;
                }

                public String getRedDotSign() {
                    return redDotSign;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public String getOpentype() {
                    return opentype;
                }
            }
        }
    }
}
