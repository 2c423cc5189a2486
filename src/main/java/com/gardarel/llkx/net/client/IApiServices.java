/*
 * Declares the app's HTTP calls as a Retrofit service, each returning an RxJava Observable of a
 * parsed response type. Almost every call posts a form-encoded body with the fields opttype and
 * jdata to minfo/call.action, so the server tells these operations apart only by the opttype
 * string the caller passes. getShareInfoData and getSharePkgWxIdData instead post one input field
 * to mobile/call.action. An ApiResponse subclass can subscribe to any of them to receive the bean
 * or an error message.
 */
package com.gardarel.llkx.net.client;

import com.gardarel.llkx.net.request.MineSTResponse;
import com.gardarel.llkx.net.response.AddArtVideoCommentResponse;
import com.gardarel.llkx.net.response.AppStoreCommentResponse;
import com.gardarel.llkx.net.response.ArtVideoDetailInfoResponse;
import com.gardarel.llkx.net.response.ArtVideoListResponse;
import com.gardarel.llkx.net.response.ArticleVideoTypeResponse;
import com.gardarel.llkx.net.response.BaseResponse;
import com.gardarel.llkx.net.response.BottomMenuDataResponse;
import com.gardarel.llkx.net.response.ExitDialogResponse;
import com.gardarel.llkx.net.response.HuDongAdResponse;
import com.gardarel.llkx.net.response.LoginMBResponse;
import com.gardarel.llkx.net.response.MineInfoResponse;
import com.gardarel.llkx.net.response.OtherArtShareInfoResponse;
import com.gardarel.llkx.net.response.ScreenAdResponse;
import com.gardarel.llkx.net.response.SearchHotKeyResponse;
import com.gardarel.llkx.net.response.ShareInfoResponse;
import com.gardarel.llkx.net.response.SharePkgWxIdResponse;
import com.gardarel.llkx.net.response.UserFuliTaskListResponse;
import com.gardarel.llkx.net.response.UserSignShareResponse;
import com.gardarel.llkx.net.response.UserSignSucResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path rather than
 * replacing it; Retrofit requires that base URL to end with a slash.
 */
public interface IApiServices {

    /**
     * 我的页面数据
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<MineInfoResponse> getMineInfoData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    /**
     * Like every method here, this returns a cold Observable: the POST is sent when it is
     * subscribed to, and again on each further subscription, not when the method is called.
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BottomMenuDataResponse> getBottomMenuData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    /**
     * loginByMB and loginByWX share a path and a result type, LoginMBResponse, so only the opttype
     * and jdata values select which login the server performs.
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<LoginMBResponse> loginByMB(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<LoginMBResponse> loginByWX(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    /**
     * Parsed into the shared BaseResponse, as are getBindPhoneData, addArtVideoToCollectData,
     * uploadDevInfoData, uploadAdClickInfoData and saveOtherArtShareData; callers get no
     * operation-specific bean.
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> getVerifyCodeData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> getBindPhoneData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    //查询用户的福利任务列表
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<UserFuliTaskListResponse> userUserFuliTaskListData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    //签到页面分享
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<UserSignShareResponse> userSignShareData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    /**
     * Same path and fields as userSignShareData, but the reply is parsed into UserSignSucResponse
     * instead of UserSignShareResponse.
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<UserSignSucResponse> userSignShareJifeiData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);


    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> addArtVideoToCollectData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    /**
     * One of the two calls on mobile/call.action; it takes no opttype, so the caller must pack
     * everything the server needs into the single input string.
     */
    @FormUrlEncoded
    @POST("mobile/call.action")
    Observable<ShareInfoResponse> getShareInfoData(
            @Field("input") String input
    );

    /**
     * Same single-field shape as getShareInfoData, parsed into SharePkgWxIdResponse.
     */
    @FormUrlEncoded
    @POST("mobile/call.action")
    Observable<SharePkgWxIdResponse> getSharePkgWxIdData(
            @Field("input") String input
    );

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> uploadDevInfoData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    /**
     * 上传广告点击数据
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> uploadAdClickInfoData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    /**
     * ArtVideoListResponse also types getVideoListsData, getCollectListData and
     * getSearchResultListData, so these four list calls share one result bean.
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoListResponse> getArticleListsData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArticleVideoTypeResponse> getArticleVideoTitleTypeData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoListResponse> getVideoListsData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ScreenAdResponse> getSplashADData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoDetailInfoResponse> getArtVideoDetailData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<OtherArtShareInfoResponse> getOtherArtShareData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<BaseResponse> saveOtherArtShareData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<AddArtVideoCommentResponse> addArtVideoCommentData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoListResponse> getCollectListData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<AppStoreCommentResponse> appStoreCommentData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    /**
     * Typed as String rather than a response bean, so the body arrives unparsed and the Retrofit
     * instance must have a converter that can produce a String.
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<String> checkAppUpdate(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);

    //热搜词获取
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<SearchHotKeyResponse> getSearchHotKeyData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);
    //搜索结果
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ArtVideoListResponse> getSearchResultListData(
            @Field("opttype") String opttype,
            @Field("jdata") String jdata);


    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<HuDongAdResponse> getHuDongRewardData(@Field("opttype") String opttype,
                                       @Field("jdata") String jdata);

    /**
     * Keeps the same two form fields as getHuDongRewardData above; only the result bean differs.
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<ExitDialogResponse> getExitDialogData(@Field("opttype") String opttype,
                                               @Field("jdata") String jdata);


    /**
     * MineSTResponse is imported from the request package, unlike the other bean types here, which
     * all come from the response package.
     */
    @FormUrlEncoded
    @POST("minfo/call.action")
    Observable<MineSTResponse> getMineSTInfoData(@Field("opttype") String opttype,
                                               @Field("jdata") String jdata);

}
