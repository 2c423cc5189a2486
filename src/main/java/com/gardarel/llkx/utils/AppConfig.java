/*
 * Holds the app's string constants in private static fields and exposes many of them through the
 * single public ConstantsAccessor instance, accessor. The values fall into groups: an app id and
 * key or signature names, package names of four other apps, upper-case keys such as ART_LIST,
 * lower-case keys starting with sp_, short numeric strings, and a cookie name with a JSON header
 * pair. No field is assigned anywhere in the class after initialisation, so each getter returns
 * exactly the value written here, final or not.
 */
package com.gardarel.llkx.utils;

/**
 * Final, so it cannot be subclassed; all of its state is static and is read through accessor
 * rather than through instances.
 */
public final class AppConfig {
    /**
     * Returned unchanged by getAppId(); it is final, unlike most fields in this block, though the
     * non-final ones are never reassigned either.
     */
    private static final String appId = "YOUR_APP_ID";
    /**
     * Package names of four other apps, returned by the matching getWechatPackage, getQqPackage,
     * getTaobaoPackage and getAlipayPackage getters.
     */
    private static String wechatPackage = "com.tencent.mm";
    private static String qqPackage = "com.tencent.mobileqq";
    private static String taobaoPackage = "com.taobao.taobao";
    private static String alipayPackage = "com.eg.android.AlipayGphone";
    /**
     * Names for the app key, the app signature and the xzwl signature, returned by getAppKey,
     * getAppSignatureKey and getXzwlSignKey.
     */
    private static String appKey = "xz_llkx_appkey";
    private static String appSignatureKey = "appsign";
    private static String xzwlSignKey = "xzwlsign";
    /**
     * Prefix and token strings, returned separately by getXzwlPrefix() and getXzwlToken(); neither
     * getter joins them.
     */
    private static String xzwlPrefix = "xzwl";
    private static String xzwlToken = "TOKEN_PLACEHOLDER";
    /**
     * Key for a first-install flag, following the lower-case sp_ naming used by the keys further
     * down.
     */
    private static String firstInstallKey = "sp_first_install_app";
    /**
     * These values mostly mirror their field names in upper snake case, but not exactly:
     * artSearchTextKey holds ART_SEARCHTEXT. Copy values from here rather than rebuilding them
     * from names.
     */
    private static String screenAdKey = "SCREEN_AD";
    private static String appInitKey = "APP_INIT";
    private static String mobileParaKey = "MOBILE_PARA";
    private static String artTypeKey = "ART_TYPE";
    private static String artListKey = "ART_LIST";
    private static String videoListKey = "VIDEO_LIST";
    private static String infMeKey = "INF_ME";
    private static String infShareStKey = "INF_SHARE_ST";
    private static String hotWordKey = "HOT_WORD";
    private static String artSearchTextKey = "ART_SEARCHTEXT";
    private static String artTotalKey = "ART_TOTAL";
    private static String storeAddKey = "STORE_ADD";
    private static String storeDelKey = "STORE_DEL";
    private static String commentOneAddKey = "COMMENT_ONE_ADD";
    private static String commentTwoAddKey = "COMMENT_TWO_ADD";
    private static String commentOneGetKey = "COMMENT_ONE_GET";
    private static String commentTwoGetKey = "COMMENT_TWO_GET";
    private static String praiseUpKey = "PRAISE_UP";
    private static String storeGetKey = "STORE_GET";
    private static String loginWxKey = "LOGIN_WX";
    private static String loginMbKey = "LOGIN_MB";
    private static String openRedPacketKey = "OPEN_RED_PACKET";
    private static String appExitKey = "APP_EXIT";
    private static String infShareKey = "INF_SHARE";
    private static String saveShareKey = "SAVE_SHARE";
    private static String getVerifyCodeKey = "GET_VERIFY_CODE";
    private static String bindMobileKey = "BIND_MOBILE";
    private static String hdhbBillKey = "HDHB_BILL";
    private static final String adTotalKey = "AD_TOTAL";
    private static String appStoreKey = "APP_STORE";
    private static final String appUpdateKey = "APP_UPDATE";
    private static String appSignKey = "APP_SIGN";
    private static String appSignShareKey = "APP_SIGN_SHARE";
    private static final String fltaskListKey = "FLTASK_LIST";
    /**
     * Numeric codes stored as strings, so comparisons against them need equals(), not ==. The
     * status, code, tag, mode and flag groups share values, so "1" appears in several of them.
     */
    private static final String statusOne = "1";
    private static final String statusTwo = "2";
    private static final String statusThree = "3";
    private static final String statusSix = "6";
    private static String zeroCode = "0";
    private static final String oneCode = "1";
    private static String twoCode = "2";
    private static final String threeCode = "3";
    private static final String zeroTag = "0";
    private static final String oneTag = "1";
    private static final String twoTag = "2";
    private static final String zeroMode = "0";
    private static final String oneMode = "1";
    private static final String twoMode = "2";
    private static final String threeMode = "3";
    private static final String fourMode = "4";
    private static final String fiveMode = "5";
    private static final String sixMode = "6";
    private static final String sevenMode = "7";
    private static final String eightMode = "8";
    private static final String zeroFlag = "0";
    private static final String oneFlag = "1";
    /**
     * Lower-case sp_ keys for guide amounts, user name and code, mobile binding, share package
     * details, bottom-tab URLs, and local article and video types with their version keys.
     */
    private static String guideMoneyXrhbKey = "sp_guide_money_xrhb";
    private static String guideMoneyFxstKey = "sp_guide_money_fxst";
    private static String guideMoneyFxwzKey = "sp_guide_money_fxwz";
    private static String usernameKey = "sp_username_key";
    private static String usercodeKey = "sp_usercode_key";
    private static String userBindMbKey = "sp_user_bind_mb_key";
    private static String localSharePackageKey = "sp_local_share_package_key";
    private static String sharePkgWxidKey = "sp_share_pkg_wxid_key";
    private static String sharePkgNameKey = "sp_share_pkg_name_key";
    private static String bottomTabShoutuUrlKey = "sp_bottom_tab_shoutu_url_key";
    private static String bottomTabQuestUrlKey = "sp_bottom_tab_quest_url_key";
    /**
     * A single server key covers both the article and the video type version, while the local side
     * keeps separate version keys for each.
     */
    private static String serverArtVideoTypeVerKey = "sp_server_art_video_type_ver_key";
    private static String localArtTypeVerKey = "sp_local_art_type_ver_key";
    private static String localVideoTypeVerKey = "sp_local_video_type_ver_key";
    private static String localArtTypeKey = "sp_local_art_type_key";
    private static String localVideoTypeKey = "sp_local_video_type_key";
    /**
     * Each of the top-right and top-left float entries comes as three keys: a picture URL, a link
     * URL and a display key.
     */
    private static final String rightTopFloatPicUrlKey = "sp_main_right_top_float_pic_url_key";
    private static final String rightTopFloatLinkUrlKey = "sp_main_right_top_float_link_url_key";
    private static final String rightTopFloatDisplayKey = "sp_main_right_top_float_display_key";
    private static final String leftTopFloatPicUrlKey = "sp_main_left_top_float_pic_url_key";
    private static final String leftTopFloatLinkUrlKey = "sp_main_left_top_float_link_url_key";
    private static final String leftTopFloatDisplayKey = "sp_main_left_top_float_display_key";
    /**
     * The cookie name plus the Content-Type header name and value, exposed via getCookieKey(),
     * getHeaderKey() and getHeaderValue().
     */
    private static final String cookieKey = "openid";
    private static final String headerKey = "Content-Type";
    private static final String headerValue = "application/json";

    /**
     * The shared instance; because the constructor is private, this is the only ConstantsAccessor
     * that gets created.
     */
    public static final ConstantsAccessor accessor = new ConstantsAccessor();

    /**
     * A nested static class, so its getters can read the outer class's private static fields
     * directly; every getter is final and takes no arguments.
     */
    public static final class ConstantsAccessor {
        /**
         * Private, so instances come only from AppConfig.accessor.
         */
        private ConstantsAccessor() {
        }

        public final String getAppId() {
            return appId;
        }

        /**
         * oneCode is final while zeroCode and twoCode are not, yet all three return fixed values;
         * getZeroCode and getTwoCode come further down.
         */
        public final String getOneCode() {
            return oneCode;
        }

        public final String getCookieKey() {
            return cookieKey;
        }

        public final String getHeaderKey() {
            return headerKey;
        }

        public final String getHeaderValue() {
            return headerValue;
        }

        public final String getWechatPackage() {
            return wechatPackage;
        }

        public final String getQqPackage() {
            return qqPackage;
        }

        public final String getTaobaoPackage() {
            return taobaoPackage;
        }

        public final String getAlipayPackage() {
            return alipayPackage;
        }

        public final String getAppKey() {
            return appKey;
        }

        public final String getAppSignatureKey() {
            return appSignatureKey;
        }

        public final String getXzwlSignKey() {
            return xzwlSignKey;
        }

        public final String getXzwlPrefix() {
            return xzwlPrefix;
        }

        /**
         * Returns the token exactly as written, without the prefix from getXzwlPrefix().
         */
        public final String getXzwlToken() {
            return xzwlToken;
        }

        public final String getFirstInstallKey() {
            return firstInstallKey;
        }

        public final String getScreenAdKey() {
            return screenAdKey;
        }

        public final String getAppInitKey() {
            return appInitKey;
        }

        public final String getMobileParaKey() {
            return mobileParaKey;
        }

        public final String getArtTypeKey() {
            return artTypeKey;
        }

        public final String getArtListKey() {
            return artListKey;
        }

        public final String getVideoListKey() {
            return videoListKey;
        }

        public final String getInfMeKey() {
            return infMeKey;
        }

        public final String getInfShareStKey() {
            return infShareStKey;
        }

        public final String getHotWordKey() {
            return hotWordKey;
        }

        public final String getArtSearchTextKey() {
            return artSearchTextKey;
        }

        public final String getArtTotalKey() {
            return artTotalKey;
        }

        public final String getStoreAddKey() {
            return storeAddKey;
        }

        public final String getStoreDelKey() {
            return storeDelKey;
        }

        public final String getCommentOneAddKey() {
            return commentOneAddKey;
        }

        public final String getCommentTwoAddKey() {
            return commentTwoAddKey;
        }

        public final String getCommentOneGetKey() {
            return commentOneGetKey;
        }

        public final String getCommentTwoGetKey() {
            return commentTwoGetKey;
        }

        public final String getPraiseUpKey() {
            return praiseUpKey;
        }

        public final String getStoreGetKey() {
            return storeGetKey;
        }

        public final String getLoginWxKey() {
            return loginWxKey;
        }

        public final String getLoginMbKey() {
            return loginMbKey;
        }

        public final String getOpenRedPacketKey() {
            return openRedPacketKey;
        }

        public final String getAppExitKey() {
            return appExitKey;
        }

        public final String getInfShareKey() {
            return infShareKey;
        }

        public final String getSaveShareKey() {
            return saveShareKey;
        }

        /**
         * The doubled Get comes from the field name getVerifyCodeKey, which holds GET_VERIFY_CODE.
         */
        public final String getGetVerifyCodeKey() {
            return getVerifyCodeKey;
        }

        public final String getBindMobileKey() {
            return bindMobileKey;
        }

        public final String getHdhbBillKey() {
            return hdhbBillKey;
        }

        public final String getAppStoreKey() {
            return appStoreKey;
        }

        public final String getAppSignKey() {
            return appSignKey;
        }

        public final String getAppSignShareKey() {
            return appSignShareKey;
        }

        public final String getZeroCode() {
            return zeroCode;
        }

        public final String getTwoCode() {
            return twoCode;
        }

        /**
         * Keys for three guide-money entries, suffixed xrhb, fxst and fxwz as written.
         */
        public final String getGuideMoneyXrhbKey() {
            return guideMoneyXrhbKey;
        }

        public final String getGuideMoneyFxstKey() {
            return guideMoneyFxstKey;
        }

        public final String getGuideMoneyFxwzKey() {
            return guideMoneyFxwzKey;
        }

        public final String getUsernameKey() {
            return usernameKey;
        }

        public final String getUsercodeKey() {
            return usercodeKey;
        }

        public final String getUserBindMbKey() {
            return userBindMbKey;
        }

        public final String getLocalSharePackageKey() {
            return localSharePackageKey;
        }

        public final String getSharePkgWxidKey() {
            return sharePkgWxidKey;
        }

        public final String getSharePkgNameKey() {
            return sharePkgNameKey;
        }

        public final String getBottomTabShoutuUrlKey() {
            return bottomTabShoutuUrlKey;
        }

        public final String getBottomTabQuestUrlKey() {
            return bottomTabQuestUrlKey;
        }

        public final String getServerArtVideoTypeVerKey() {
            return serverArtVideoTypeVerKey;
        }

        public final String getLocalArtTypeVerKey() {
            return localArtTypeVerKey;
        }

        public final String getLocalVideoTypeVerKey() {
            return localVideoTypeVerKey;
        }

        public final String getLocalArtTypeKey() {
            return localArtTypeKey;
        }

        public final String getLocalVideoTypeKey() {
            return localVideoTypeKey;
        }
    }
}
