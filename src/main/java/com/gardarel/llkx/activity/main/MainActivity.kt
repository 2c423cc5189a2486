/*
 * Runs the app's main screen, which swaps five tab fragments in one container through
 * showFragment, keeping currentTabIndex and currentFragment in step. At startup it sends three
 * independent server requests: share info, bottom-menu config and app-store comment config. The
 * share-info request chains into a share-package lookup whose result is cached in SharedPrefs and
 * WechatSp. The bottom-menu reply is fanned out as EventBus posts, and handleBottomMenuDatas then
 * picks at most one of the update, new-user reward, sign-in or new-user task dialogs. EventBus
 * subscriptions link sign-in success to a billing request made in the next onResume, and the back
 * key goes through a server exit dialog or falls back to a double press within 1000 ms.
 */
package com.gardarel.llkx.activity.main

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.gardarel.llkx.R
import com.gardarel.llkx.activity.fragment.HomeFragment
import com.gardarel.llkx.activity.fragment.MineFragment
import com.gardarel.llkx.activity.fragment.QuestFragment
import com.gardarel.llkx.activity.fragment.ShouTuFragment
import com.gardarel.llkx.activity.fragment.VideoFragment
import com.gardarel.llkx.base.BaseActivity
import com.gardarel.llkx.base.BaseFragment
import com.gardarel.llkx.base.BaseRequest
import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.net.client.ApiHttpClient
import com.gardarel.llkx.net.client.ApiResponse
import com.gardarel.llkx.net.client.NetworkScheduler
import com.gardarel.llkx.net.request.AppStoreCommentRequest
import com.gardarel.llkx.net.request.BottomMenuRequest
import com.gardarel.llkx.net.request.MineInfoRequest
import com.gardarel.llkx.net.request.ShareInfoRequest
import com.gardarel.llkx.net.request.SharePkgWxIdRequest
import com.gardarel.llkx.net.response.AppStoreCommentResponse
import com.gardarel.llkx.net.response.BottomMenuDataResponse
import com.gardarel.llkx.net.response.ExitDialogResponse
import com.gardarel.llkx.net.response.ShareInfoResponse
import com.gardarel.llkx.net.response.SharePkgWxIdResponse
import com.gardarel.llkx.net.response.UserSignSucResponse
import com.gardarel.llkx.services.UploadInfoServices
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.CacheUtils
import com.gardarel.llkx.utils.CryptUtils
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.MarketUtils
import com.gardarel.llkx.utils.PackageUtils
import com.gardarel.llkx.utils.SharedPrefsUtils
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.utils.UtilsSystem
import com.gardarel.llkx.widget.ExitDialog
import com.gardarel.llkx.widget.NewUserTaskDialog
import com.gardarel.llkx.widget.UpdateAppDialog
import com.gardarel.llkx.widget.UserSignDialog
import com.gardarel.llkx.widget.UserSignShareDialog
import com.gardarel.llkx.wrapper.ArticleRefreshEvent
import com.gardarel.llkx.wrapper.EventUserSignSuc
import com.gardarel.llkx.wrapper.LoginCloseEvent
import com.gardarel.llkx.wrapper.LtFloatWrapper
import com.gardarel.llkx.wrapper.NewUserTxEvent
import com.gardarel.llkx.wrapper.RbFloatWrapper
import com.gardarel.llkx.wrapper.RewardEvent
import com.gardarel.llkx.wrapper.RtFloatWrapper
import com.gardarel.llkx.wrapper.ScrollHotQueryEvent
import com.gardarel.llkx.wrapper.JsExitEvent
import com.gardarel.llkx.wrapper.UserSignShareDialogEvent
import com.tencent.mm.opensdk.utils.WechatSp
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * The fragment showFragment last showed; the next switch hides it before showing or adding the
     * new one, so it has to stay pointed at the visible tab's fragment.
     */
    private var currentFragment: BaseFragment? = null

    /***记录按第一次按退出时间 */
    private var lastBackPressTime: Long = 0
    /**
     * Keeps the datas block of the last successful bottom-menu reply; nothing in this class reads
     * it back.
     */
    private var mBottomMenuData: BottomMenuDataResponse.DatasBean? = null

    /**上传信息的服务*/
    private var uploadIntent: Intent? = null

    /**退出弹窗接口是否正在访问*/
    private var isReqExit = false

    /**是否需要调签到分享接口*/
    private var needJifeiRequest = false

    /***默认选中第一个Tab*/
    private var currentTabIndex = 0

    /**
     * Device id and MAC joined by a comma, filled in onInitView; requestBottomMenu and
     * requestAppStoreComment send this field, so they depend on onInitView having run first, or
     * they send the empty string.
     */
    private var mobileinfo: String = ""

    /**
     * Installed market package names joined with commas, such as "a,b,c" for three packages or ""
     * when none are found; built in onInitView and sent by the bottom-menu and app-store comment
     * requests.
     */
    private var appMarkets: String = ""
    /**
     * A relaunch may carry a "btnId" extra of "0" to "4" to jump to that tab; a missing extra or
     * any other value leaves the current tab as it is. currentTabIndex is set before showFragment
     * because showFragment calls updateTabUi(currentTabIndex) when the fragment already exists.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val btnId = intent.getStringExtra("btnId")
            btnId?.let {
                when (btnId) {
                    "0" -> {
                        currentTabIndex = 0
                        showFragment(HomeFragment::class.java.name)
                        updateTabUi(currentTabIndex)
                    }
                    "1" -> {
                        currentTabIndex = 1
                        showFragment(VideoFragment::class.java.name)
                        updateTabUi(currentTabIndex)
                    }
                    "2" -> {
                        currentTabIndex = 2
                        showFragment(ShouTuFragment::class.java.name)
                        updateTabUi(currentTabIndex)
                    }
                    "3" -> {
                        currentTabIndex = 3
                        showFragment(QuestFragment::class.java.name)
                        updateTabUi(currentTabIndex)
                    }
                    "4" -> {
                        currentTabIndex = 4
                        showFragment(MineFragment::class.java.name)
                        updateTabUi(currentTabIndex)
                    }
                }
            }
        }
    }

    /**
     * Sign-in billing is deferred to here: onUserSignSuc only sets needJifeiRequest, and the flag
     * is cleared before the request, so each sign-in event bills once however many times the
     * screen resumes. LoginCloseEvent is posted on every resume, and any exception is swallowed.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (needJifeiRequest) {
                mPrint("哈哈", "用户成功签到==>去计费")
                needJifeiRequest = false
                requestUserSignShareJifei()
            } else {
                mPrint("哈哈", "签到==>不需要去计费")
            }
            EventBus.getDefault().post(LoginCloseEvent())
        } catch (e: Exception) {
        }
    }

    override fun onInflaterLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Home (index 0) is selected before anything else so currentTabIndex matches the first
     * fragment shown; the market list is gathered here so the requests in onInitData can send it.
     */
    override fun onInitView() {
        initStatsBar(R.color.colorTrans)
        currentTabIndex = 0
        showFragment(HomeFragment::class.java.name)
        mobileinfo = ToastUtils.getDeviceId() + "," + ToastUtils.getDeviceMac()
        val marketPackages = MarketUtils.getMarketPackages(MyApplication.mappContext)
        val marketStr = StringBuilder()
        marketPackages.forEachIndexed { index, it ->
            Log.i("AppStoreCommentDialog", "手机里安装的应用市场::${it}")
            // Only the last entry is appended without a trailing comma, so two packages p and q
            // give "p,q".
            if (index == marketPackages.size - 1) {
                marketStr.append(it)
            } else {
                marketStr.append(it).append(",")
            }
        }
        appMarkets = marketStr.toString()
        Log.i("AppStoreCommentDialog", "appMarketStr = $appMarkets")

        // Each tab container routes to onClick; findViewById may return null, so the safe calls
        // skip a tab the layout does not contain.
        findViewById<LinearLayout>(R.id.main_ll_tab1)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.main_ll_tab2)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.main_ll_tab3)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.main_ll_tab4)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.main_ll_tab5)?.setOnClickListener(this)
        // The isRegistered check stops a second registration from throwing if this runs again; any
        // exception is only logged.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            mPrint(TAG, "EventBus已经注册了")
        }
    }

    /**
     * On API 23 and up the upload service starts only once READ_PHONE_STATE is granted, either now
     * or later in onRequestPermissionsResult with the same 1024 code; below API 23 it starts at
     * once. The three requests are sent whatever happens with the permission.
     */
    override fun onInitData() {
        //检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf<String>(
                        Manifest.permission.READ_PHONE_STATE
                    ), 1024
                )
            } else {
                startUploadService()
            }
        } else {
            startUploadService()
        }
        requestShareInfo()
        requestBottomMenu()
        requestAppStoreComment()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1024 matches the code used in onInitData; if the user denies, the upload service is not
        // started for this activity instance.
        if (requestCode == 1024) {
            //--验证权限是否被允许
            if (ToastUtils.isAllGranted(grantResults)) {
                startUploadService()
            }
        }
    }

    /***启动上传数据服务*/
    private fun startUploadService() {
        // uploadIntent is kept in a field so onDestroy can pass the same intent to stopService; a
        // failure to start is only printed.
        mPrint("UploadInfoServices", "MainActivity ==> 执行了")
        try {
            uploadIntent = Intent(this@MainActivity, UploadInfoServices::class.java)
            startService(uploadIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*********************************
     * 友盟分享数据相关
     */
    private fun requestShareInfo() {
        // This local value shadows the mobileinfo field and is rebuilt here, so this request does
        // not depend on onInitView having filled the field.
        val mobileinfo = ToastUtils.getDeviceId() + "," + ToastUtils.getDeviceMac()
        val shareRequest = ShareInfoRequest(mOpenId, mobileinfo)
        val requestJson = Gson().toJson(shareRequest)
        // On success the share id is stored as a string ("" + null would store "null").
        // onReqComplete then starts requestSharePkgWxId, which reads the stored key rather than
        // this result.
        ApiHttpClient.getInstance().apiService.getShareInfoData(requestJson)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ShareInfoResponse>() {
                override fun onReqSuccess(result: ShareInfoResponse) {
                    SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.localSharePackageKey, "" + result.umengShareId)
                }

                override fun onReqFailed(errMsg: String) {
                    mPrint(TAG, "onRequestShareInfoData::onReqFailed::[errMsg = $errMsg]")
                }

                override fun onReqComplete() {
                    //请求分享领取数据
                    requestSharePkgWxId()
                }
            })
    }

    /***
     * 获取分享参数
     */
    private fun requestSharePkgWxId() {
        //获取分享的id
        val shareId = SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.localSharePackageKey, "")
        // An empty stored share id clears all four share-package keys and sends no request.
        // Otherwise the comma list is scanned in order, each entry is decoded through CryptUtils
        // and checked with PackageUtils.isInstalled, and the first installed entry is sent in its
        // stored, undecoded form. If none match, the request still goes out with an empty string.
        if (shareId == "") {
            mPrint(TAG, "")
            clearSharePkgCache()
            return
        }
        var sharePkgStr = ""
        // dropLastWhile removes trailing empty parts, so "x,y," yields [x, y].
        val array = shareId.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        for (arrayStr in array) {
            if (PackageUtils.isInstalled(MyApplication.mappContext, CryptUtils.cipher("").decode(arrayStr))) {
                sharePkgStr = arrayStr
                break
            }
        }
        val sharePkgWxIdRequest = SharePkgWxIdRequest(sharePkgStr)
        val requestJson = Gson().toJson(sharePkgWxIdRequest)
        ApiHttpClient.getInstance().apiService.getSharePkgWxIdData(requestJson)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<SharePkgWxIdResponse>() {
                override fun onReqComplete() {}

                override fun onReqSuccess(result: SharePkgWxIdResponse) {
                    val shareappid = result.shareappid
                    // A usable shareappid must contain a comma: part 0 is decoded into the wx id
                    // and part 1 into the package name, and both go to SharedPrefs and WechatSp
                    // under matching keys. A null, empty or comma-free value clears the cache
                    // instead.
                    if (!shareappid.isNullOrEmpty() && shareappid.contains(",")) {
                        val shareappidArray = shareappid.split(",")
                        if (shareappidArray.isNotEmpty()) {
                            val shareappidDecode = CryptUtils.cipher("").decode(shareappidArray[0])
                            val sharePkgDecode = CryptUtils.cipher("").decode(shareappidArray[1])
                            SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.sharePkgNameKey, "" + sharePkgDecode)
                            SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.sharePkgWxidKey, "" + shareappidDecode)
                            WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key", "" + sharePkgDecode)
                            WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key", "" + shareappidDecode)
                        } else {
                            clearSharePkgCache()
                        }
                    } else {
                        clearSharePkgCache()
                    }
                }

                // A failed lookup also clears the cache, so an earlier package and id are not kept
                // after a failed refresh.
                override fun onReqFailed(errMsg: String) {
                    mPrint(TAG, "onRequestSharePkgWXIDData::onReqFailed::[errMsg=$errMsg]")
                    clearSharePkgCache()
                }
            })
    }

    /***
     * 清除分享的缓存数据
     */
    private fun clearSharePkgCache() {
        // Writes empty strings to the same four keys the success branch of requestSharePkgWxId
        // fills, in SharedPrefs and in WechatSp alike.
        SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.sharePkgNameKey, "")
        SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.sharePkgWxidKey, "")
        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_pkg_key", "")
        WechatSp.with(MyApplication.mappContext).putString("fz_wechat_share_appid_key", "")
    }

    /*********************************
     * 获取app的底部菜单相关
     */
    private fun requestBottomMenu() {
        // The request is wrapped in BaseRequest before Gson serializes it, and it is sent with
        // appInitKey; it uses the mobileinfo and appMarkets fields set in onInitView.
        val bottomMenuRequest = BottomMenuRequest(mOpenId, appMarkets, mobileinfo)
        val baseRequest = BaseRequest(bottomMenuRequest)
        val requestJson = Gson().toJson(baseRequest)
        ApiHttpClient.getInstance().apiService.getBottomMenuData(AppConfig.accessor.appInitKey, requestJson)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<BottomMenuDataResponse>() {
                override fun onReqComplete() {

                }

                override fun onReqSuccess(result: BottomMenuDataResponse) {
                    // ret is compared by its string form, so a null ret becomes "null", fails the
                    // check and shows the failure toast with return_msg.
                    if ("" + result.ret == "ok") {
                        result.datas?.let {
                            mBottomMenuData = it
                            it.menu?.let {
                                // 需要读取第3、4项菜单
                                if (it.size >= 4) {
                                    val shoutuUrl = "" + it[2].url
                                    val questUrl = "" + it[3].url
                                    mPrint(
                                        TAG,
                                        "onRequestBottomMenuData::收徒url = $shoutuUrl"
                                    )
                                    mPrint(TAG, "onRequestBottomMenuData::任务url = $questUrl")
                                    SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.bottomTabShoutuUrlKey, "" + shoutuUrl)
                                    SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.bottomTabQuestUrlKey, "" + questUrl)
                                }
                            }
                            val artVidMenuVersionKey = it.artVidMenuVersion

                            //存入菜单版本号
                            SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.serverArtVideoTypeVerKey, artVidMenuVersionKey)

                            //抢红包开关==>发送通知RB
                            it.rbFloat?.let {rbFloat->
                                if ("" + rbFloat.display == "1" && !this@MainActivity.isFinishing) {
                                    EventBus.getDefault().post(RbFloatWrapper(rbFloat))
                                }
                            }

                            //抢头条==>发送通知RT
                            it.rtFloat?.let {rtFloat->
                                EventBus.getDefault().post(RtFloatWrapper(rtFloat))
                            }

                            //抢故事===>发送LT
                            it.ltFloat?.let {ltFloat->
                                EventBus.getDefault().post(LtFloatWrapper(ltFloat))
                            }

                            //处理app的更新和签到
                            handleBottomMenuDatas(it)

                            //滚动热搜
                            val scrollHotQuery = it.scrollHotQuery
                            scrollHotQuery?.let {
                                EventBus.getDefault().post(ScrollHotQueryEvent(it as ArrayList<String>))
                            }

                            //抢新人
                            it.tx?.let {tx ->
                                EventBus.getDefault().post(NewUserTxEvent(tx.tipMsg,tx.linkUrl,tx.tipBtn))
                            }

                            //首页缓存的文章类型的数据
                            val cacheArtType = it.cacheArtType
                            // Only a non-empty cacheArtType replaces the application-wide value;
                            // null or empty keeps whatever was set before.
                            cacheArtType?.let {
                                if (it.isNotEmpty()){
                                    MyApplication.Companion.setCacheArtType(it)
                                }
                            }

                        }
                    } else {
                        ToastUtils.showToast("获取APP必要数据失败: ${result.return_msg}")
                    }
                }

                override fun onReqFailed(errMsg: String) {
                    mPrint(
                        TAG,
                        "onRequestBottomMenuData::onReqFailed::[errMsg = $errMsg]"
                    )
                    ToastUtils.showToast("获取APP必要数据失败: $errMsg")
                }
            })
    }

    /*********************************
     * 评论应用商店
     */
    private fun requestAppStoreComment() {
        // Same request shape as requestBottomMenu but sent with appStoreKey; failures are ignored,
        // and only a reply with ret "ok", non-null datas and display "1" leads to
        // goAppStoreComment.
        val appStoreCommentRequest = AppStoreCommentRequest(mOpenId, appMarkets, mobileinfo)
        val baseRequest = BaseRequest(appStoreCommentRequest)
        val requestJson = Gson().toJson(baseRequest)
        ApiHttpClient.getInstance().apiService.appStoreCommentData(AppConfig.accessor.appStoreKey, requestJson)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<AppStoreCommentResponse?>() {
                override fun onReqComplete() {}
                override fun onReqSuccess(serverBack: AppStoreCommentResponse?) {
                    if (serverBack != null && "" + serverBack.ret == "ok") {
                        if (serverBack.datas != null) {
                            mPrint(
                                TAG,
                                "onRequestAppStoreCommentData::[display=${serverBack.datas.display}]"
                            )
                            // datas.time is passed on as a count of minutes, while app and url are
                            // forced to strings so null becomes "null".
                            if ("" + serverBack.datas.display == "1") {
                                goAppStoreComment(serverBack.datas.time,
                                    "" + serverBack.datas.app,
                                    "" + serverBack.datas.url
                                )
                            } else {
                                mPrint(
                                    TAG,
                                    "onRequestAppStoreCommentData::不需要显示[display=${serverBack.datas.display}]"
                                )
                            }
                        } else {
                            mPrint(
                                TAG,
                                "onRequestAppStoreCommentData::不需要显示::data=null"
                            )
                        }
                    } else {
                        mPrint(
                            TAG,
                            "onRequestAppStoreCommentData::不需要显示::ret=fail"
                        )
                    }
                }

                override fun onReqFailed(errMsg: String) {}
            })
    }

    /**
     * Kept as a field so onDestroy can remove a pending comment prompt; the other dialog delays
     * use fresh Handlers that onDestroy does not clear.
     */
    private val commentHandler = Handler()

    /***
     * 去评论应用商店
     */
    private fun goAppStoreComment(commentTime: Long, app: String, commentUrl: String) {
        // commentTime is in minutes and is Long, so the product is computed in Long; for example 3
        // gives 60 * 3 * 1000 = 180000 ms, and 0 posts with no delay.
        val delayTimes = 60 * commentTime * 1000
        try {
            mPrint(
                TAG,
                "MainActivity::goAppStoreComment::[delayTimes=$delayTimes],[time=$commentTime],[app=$app],[url=$commentUrl],销毁状态[$isFinishing],当前是否可见[$mActivityIsResume]"
            )
            if (!isFinishing) {
                commentHandler.postDelayed(object : Runnable {
                    override fun run() {
                        // Backgrounding is checked when the delay fires, not when it is scheduled;
                        // if the app is in the background the prompt is dropped, not rescheduled.
                        if (!MyApplication.Companion.isEnterBackground) {
                            IntentNavigator.instance.startAppStoreCommentDialog(this@MainActivity, app, commentUrl)
                        } else {
                            mPrint(
                                TAG,
                                "MainActivity::goAppStoreComment::已经进入后台了"
                            )
                        }
                    }
                }, delayTimes)
            } else {
                mPrint(TAG, "MainActivity::goAppStoreComment::[已经销毁::$isFinishing-不可见::$mActivityIsResume]")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 处理app的更新和红包
     */
    private fun handleBottomMenuDatas(bottomMenuData: BottomMenuDataResponse.DatasBean?) {
        // A null version block skips everything, guide and sign dialogs included. A server version
        // above the installed code shows only the update dialog: for example "12" against code 10
        // updates, while "10" against 10 falls through to the guide and sign path. A non-numeric
        // version makes toInt throw, the outer catch prints it and no dialog appears.
        try {
            bottomMenuData?.let { datas ->
                datas.version?.let { versionBean ->
                    if (versionBean.version.toInt() > UtilsSystem.getAppVerCode()) {
                        val updateAppDialog = UpdateAppDialog()
                        val bundle = Bundle()
                        bundle.putString("updateMsg", "${versionBean.message}")
                        bundle.putString("updateNewApkPath", "${versionBean.newapkpath}")
                        // force is converted with toInt too, so a non-numeric value throws and the
                        // dialog is skipped.
                        bundle.putInt("updateForce", versionBean.force.toInt())
                        updateAppDialog.arguments = bundle
                        try {
                            // The update dialog is added 1500 ms later with
                            // commitAllowingStateLoss, so the commit does not throw if state has
                            // been saved by then.
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    supportFragmentManager.beginTransaction()
                                        .add(updateAppDialog, "updateAppDialog")
                                        .commitAllowingStateLoss()
                                }
                            }, 1500)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        //新人红包数据
                        if (datas.guide != null) {
                            val guide = datas.guide
                            val xrhb = guide.xrhb //新人红包
                            val fxst = guide.fxst
                            val fxwz = guide.fxwz //分享文章
                            SharedPrefsUtils.putInt(MyApplication.mappContext, AppConfig.accessor.guideMoneyXrhbKey, xrhb)
                            SharedPrefsUtils.putInt(MyApplication.mappContext, AppConfig.accessor.guideMoneyFxstKey, fxst)
                            SharedPrefsUtils.putInt(MyApplication.mappContext, AppConfig.accessor.guideMoneyFxwzKey, fxwz)
                            if (xrhb == 0) {
                                IntentNavigator.instance.startNewUserRewardDialog(this@MainActivity, "xrhb")
                            } else {
                                //签到数据
                                if (datas.signs != null) {
                                    val signs: List<BottomMenuDataResponse.DatasBean.SignsBean> = datas.signs
                                    showSignDialog(signs)
                                } else {
                                    //新人任务弹窗
                                    showNewUserTaskDialog(datas.popup)
                                }
                            }
                        } else {
                            // Without a guide block all three keys are set to -1 in place of
                            // server amounts, and the choice goes straight to the sign dialog or
                            // the task popup.
                            SharedPrefsUtils.putInt(MyApplication.mappContext, AppConfig.accessor.guideMoneyXrhbKey, -1)
                            SharedPrefsUtils.putInt(MyApplication.mappContext, AppConfig.accessor.guideMoneyFxstKey, -1)
                            SharedPrefsUtils.putInt(MyApplication.mappContext, AppConfig.accessor.guideMoneyFxwzKey, -1)
                            //签到数据
                            if (datas.signs != null) {
                                val signs: List<BottomMenuDataResponse.DatasBean.SignsBean> = datas.signs
                                showSignDialog(signs)
                            } else {
                                //新人任务弹窗
                                showNewUserTaskDialog(datas.popup)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /***
     * 显示签到弹窗
     */
    private fun showSignDialog(signsBeans: List<BottomMenuDataResponse.DatasBean.SignsBean>?) {
        // A null list shows nothing. isFinishing is checked when the 1200 ms delay is posted, not
        // when it fires, and the list is cast to Serializable to fit in the arguments Bundle.
        signsBeans?.let {
            try {
                val arg = Bundle()
                arg.putSerializable("sign", it as Serializable)//,签到列表
                val userSignDialog = UserSignDialog()
                userSignDialog.arguments = arg
                if (!this.isFinishing) {
                    Handler().postDelayed({
                        supportFragmentManager.beginTransaction()
                            .add(userSignDialog, "userSignDialog")
                            .commitAllowingStateLoss()
                    }, 1200)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /***
     * 签到去计费
     */
    private fun requestUserSignShareJifei() {
        // Sends the openId with appSignShareKey; only a reply with ret "ok" passes its datas, as a
        // string, to addJifeiView, and every other outcome ends in a failure toast.
        val mineInfoRequest = MineInfoRequest(mOpenId)
        val baseRequest = BaseRequest(mineInfoRequest)
        val baseRequestJson = Gson().toJson(baseRequest)
        ApiHttpClient.getInstance().apiService.userSignShareJifeiData(AppConfig.accessor.appSignShareKey, baseRequestJson)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<UserSignSucResponse?>() {
                override fun onReqComplete() {}
                override fun onReqFailed(errMsg: String) {
                    ToastUtils.showToast("计费失败:请联系客服:" + errMsg)
                }

                override fun onReqSuccess(serverBack: UserSignSucResponse?) {
                    if (serverBack != null) {
                        if ("" + serverBack.ret == "ok") {
                            val jifeiContent = "" + serverBack.datas
                            //显示红包弹窗
                            addJifeiView(jifeiContent)
                        } else {
                            ToastUtils.showToast("计费失败:" + serverBack.return_msg)
                        }
                    } else {
                        ToastUtils.showToast("计费失败:请联系客服")
                    }
                }
            })
    }

    /**
     * 显示新人任务弹窗
     */
    private fun showNewUserTaskDialog(newUserTaskData: MutableList<BottomMenuDataResponse.DatasBean.PopupBean>?) {
        //显示新人任务弹窗
        newUserTaskData?.let {
            // The four lists are parallel, one slot per popup entry at the same index, and
            // titleList gets an empty string each time so all four stay the same length. A null or
            // empty popup list shows nothing.
            val picList = ArrayList<String>()
            val linkList = ArrayList<String>()
            val titleList = ArrayList<String>()
            val optList = ArrayList<String>()
            val newUserTaskDialog = NewUserTaskDialog()
            val newUserTaskBundle = Bundle()
            if (it.size > 0) {
                for (newUserTaskChild in it) {
                    picList.add("${newUserTaskChild.picUrl}")
                    linkList.add("${newUserTaskChild.linkUrl}")
                    optList.add("${newUserTaskChild.opttype}")
                    titleList.add("")
                }
                newUserTaskBundle.putStringArrayList("linkList", linkList)
                newUserTaskBundle.putStringArrayList("picList", picList)
                newUserTaskBundle.putStringArrayList("titleList", titleList)
                newUserTaskBundle.putStringArrayList("optList", optList)
                newUserTaskDialog.arguments = newUserTaskBundle
                try {
                    if (!this.isFinishing) {
                        Handler().postDelayed({
                            // The list is checked again when the 1200 ms delay fires, so the
                            // dialog is skipped if the list has been emptied in the meantime.
                            if (it.isNotEmpty()) {
                                supportFragmentManager.beginTransaction()
                                    .add(newUserTaskDialog, "newUserTaskDialog")
                                    .commitAllowingStateLoss()
                            }
                        }, 1200)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    /**
     * Tapping an unselected tab switches to it. Tapping the current tab posts ArticleRefreshEvent
     * with that tab's key and animates its icon, with a spin for home and a pulse for the others;
     * the fifth tab only pulses and posts no event.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.main_ll_tab1 -> {
                if (currentTabIndex != 0) {
                    currentTabIndex = 0
                    showFragment(HomeFragment::class.java.name)
                    updateTabUi(currentTabIndex)
                } else {
                    //点的是首页
                    EventBus.getDefault().post(ArticleRefreshEvent("article"))
                    spinPulseView(findViewById<ImageView>(R.id.main_image_tab1))
                }
            }
            R.id.main_ll_tab2 -> {
                if (currentTabIndex != 1) {
                    currentTabIndex = 1
                    showFragment(VideoFragment::class.java.name)
                    updateTabUi(currentTabIndex)
                } else {
                    EventBus.getDefault().post(ArticleRefreshEvent("video"))
                    pulseView(findViewById<ImageView>(R.id.main_image_tab2))
                }
            }
            R.id.main_ll_tab3 -> {
                if (currentTabIndex != 2) {
                    currentTabIndex = 2
                    showFragment(ShouTuFragment::class.java.name)
                    updateTabUi(currentTabIndex)
                } else {
                    EventBus.getDefault().post(ArticleRefreshEvent("shoutu"))
                    pulseView(findViewById<ImageView>(R.id.main_image_tab3))
                }
            }
            R.id.main_ll_tab4 -> {
                if (currentTabIndex != 3) {
                    currentTabIndex = 3
                    showFragment(QuestFragment::class.java.name)
                    updateTabUi(currentTabIndex)
                } else {
                    EventBus.getDefault().post(ArticleRefreshEvent("quest"))
                    pulseView(findViewById<ImageView>(R.id.main_image_tab4))
                }
            }
            R.id.main_ll_tab5 -> {
                if (currentTabIndex != 4) {
                    currentTabIndex = 4
                    showFragment(MineFragment::class.java.name)
                    updateTabUi(currentTabIndex)
                } else {
                    pulseView(findViewById<ImageView>(R.id.main_image_tab5))
                }
            }
        }
    }

    /***
     * 更新切换时候的Tab的icon
     */
    private fun updateTabUi(currentTabIndex: Int) {
        // Tabs 0 and 1 relabel themselves with the refresh text while selected, and tabs 2 to 4
        // keep their usual labels; in every case only the selected tab gets its press icon and
        // animation. An index outside 0 to 4 changes nothing.
        when (currentTabIndex) {
            0 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "刷新"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "视频"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "收徒"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "任务"
                findViewById<TextView>(R.id.main_text_tab5)?.text = "我的"
                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_press)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_shoutu_normal)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_quest_normal)
                findViewById<ImageView>(R.id.main_image_tab5)?.setImageResource(R.drawable.ico_main_mine_normal)
                spinPulseView(findViewById<ImageView>(R.id.main_image_tab1))
            }
            1 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "首页"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "刷新"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "收徒"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "任务"
                findViewById<TextView>(R.id.main_text_tab5)?.text = "我的"
                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_press)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_shoutu_normal)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_quest_normal)
                findViewById<ImageView>(R.id.main_image_tab5)?.setImageResource(R.drawable.ico_main_mine_normal)
                pulseView(findViewById<ImageView>(R.id.main_image_tab2))
            }
            2 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "首页"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "视频"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "收徒"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "任务"
                findViewById<TextView>(R.id.main_text_tab5)?.text = "我的"
                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_shoutu_press)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_quest_normal)
                findViewById<ImageView>(R.id.main_image_tab5)?.setImageResource(R.drawable.ico_main_mine_normal)
                pulseView(findViewById<ImageView>(R.id.main_image_tab3))
            }
            3 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "首页"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "视频"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "收徒"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "任务"
                findViewById<TextView>(R.id.main_text_tab5)?.text = "我的"
                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_shoutu_normal)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_quest_press)
                findViewById<ImageView>(R.id.main_image_tab5)?.setImageResource(R.drawable.ico_main_mine_normal)
                pulseView(findViewById<ImageView>(R.id.main_image_tab4))
            }
            4 -> {
                findViewById<TextView>(R.id.main_text_tab1)?.text = "首页"
                findViewById<TextView>(R.id.main_text_tab2)?.text = "视频"
                findViewById<TextView>(R.id.main_text_tab3)?.text = "收徒"
                findViewById<TextView>(R.id.main_text_tab4)?.text = "任务"
                findViewById<TextView>(R.id.main_text_tab5)?.text = "我的"
                findViewById<ImageView>(R.id.main_image_tab1)?.setImageResource(R.drawable.ico_main_home_normal)
                findViewById<ImageView>(R.id.main_image_tab2)?.setImageResource(R.drawable.ico_main_video_normal)
                findViewById<ImageView>(R.id.main_image_tab3)?.setImageResource(R.drawable.ico_main_shoutu_normal)
                findViewById<ImageView>(R.id.main_image_tab4)?.setImageResource(R.drawable.ico_main_quest_normal)
                findViewById<ImageView>(R.id.main_image_tab5)?.setImageResource(R.drawable.ico_main_mine_press)
                pulseView(findViewById<ImageView>(R.id.main_image_tab5))
            }
        }
    }

    /**
     * The tag is a fully qualified class name, so it serves as the fragment tag and, when no
     * fragment has it yet, as the class Class.forName instantiates; that class needs a public
     * no-argument constructor. One transaction hides the old fragment and shows or adds the new
     * one, committed with commitAllowingStateLoss.
     */
    private fun showFragment(tag: String) {
        try {
            val ft = supportFragmentManager.beginTransaction()
            //隐藏当前的fragment
            if (currentFragment != null) {
                ft.hide(currentFragment!!)
            }
            currentFragment = supportFragmentManager.findFragmentByTag(tag) as? BaseFragment
            if (currentFragment != null) {
                //说明已经存在
                ft.show(currentFragment!!)
                // Only this branch for a fragment that already exists refreshes the tab bar; the
                // tab switches in onClick and onNewIntent also call updateTabUi themselves
                // afterwards.
                updateTabUi(currentTabIndex)
            } else {
                // 如果没有存在，就要去创建
                currentFragment = (Class.forName(tag).newInstance()) as? BaseFragment
                if (currentFragment != null) {
                    ft.add(R.id.main_fl_container, currentFragment!!, tag)
                } else {
                    // If the class does not yield a BaseFragment, currentFragment is left null and
                    // the transaction still commits the hide of the previous fragment.
                    ToastUtils.showToast("获取页面失败...请重新打开app")
                }
            }
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 轻微缩放
     */
    private fun pulseView(v: View?) {
        // Over 200 ms, X and Y scale together from 1.0 up to 1.1 and back; a null view is ignored.
        v?.let {
            val set = AnimatorSet()
            set.duration = 200
            set.interpolator = AccelerateInterpolator()
            val sX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f, 1.0f)
            val sY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f, 1.0f)
            set.play(sX).with(sY)
            set.start()
        }
    }

    /**
     * 缩放并旋转
     */
    private fun spinPulseView(v: View?) {
        v?.let {
            val set = AnimatorSet()
            set.duration = 200
            set.interpolator = AccelerateInterpolator()
            val sX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.1f, 1.0f)
            val sY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.1f, 1.0f)
            // Same 200 ms scale pulse as pulseView, plus one full 0 to 360 degree turn played at
            // the same time.
            val sR = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f)
            set.play(sX).with(sY).with(sR)
            set.start()
        }
    }

    /**
     * js网页退出提示框(H5被js踢出登录)
     */
    @Subscribe
    fun onJsExit(event: JsExitEvent) {
        // Session cookies go first, then all prefs. firstInstallKey is written back as 1 after
        // clearPrefs, because clearing would otherwise erase it. The private database directory is
        // deleted before the login screen opens.
        CookieManager.getInstance().removeSessionCookie()
        //退出清空SharedPreferences里面的所有信息
        SharedPrefsUtils.clearPrefs(MyApplication.mappContext)
        SharedPrefsUtils.putInt(MyApplication.mappContext, AppConfig.accessor.firstInstallKey, 1)
        // 获取APP的数据库存放地址
        val dbDir = getDir("database", Context.MODE_PRIVATE)?.absolutePath ?: ""
        if (dbDir != "") {
            //通过绝对路径删除指定的数据库文件
            CacheUtils.deleteFolder(MyApplication.mappContext, dbDir)
        }
        IntentNavigator.instance.startLoginActivity(this)
    }

    /**
     * 处理签到和加计费
     */
    @Subscribe
    fun onShowRewardDialog(rewardEvent: RewardEvent) {
        // RewardEvent goes to every subscriber; only events typed "MainActivity" are handled here.
        mPrint(TAG, "AndroidJsUtils=>Main收到了显示的消息=> ${rewardEvent.type}")
        if (rewardEvent.type == "MainActivity") {
            addJifeiView("" + rewardEvent.showMsg)
        }
    }

    /**
     * 监听用户是否签到成功
     */
    @Subscribe
    fun onUserSignSuc(eventUserSignSuc: EventUserSignSuc?) {
        // Only sets the flag; the billing request waits for the next onResume.
        eventUserSignSuc?.let {
            needJifeiRequest = true
        }
    }

    /**
     * 签到成功，需要显示分享弹窗
     */
    @Subscribe
    fun onUserSignShareDialogShow(data: UserSignShareDialogEvent?) {
        // Unlike the other dialogs this one is added at once, with no delay, and only when the
        // event carries data and the activity is not finishing.
        data?.let {
            try {
                it.data?.let {
                    val shareDialog = UserSignShareDialog()
                    val bundle = Bundle()
                    bundle.putSerializable("mData", it as Serializable)
                    shareDialog.arguments = bundle
                    if (!this.isFinishing) {
                        supportFragmentManager.beginTransaction()
                            .add(shareDialog, "userSignShareDialog")
                            .commitAllowingStateLoss()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /*********************************
     * 退出相关的API
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is always consumed, so the activity never closes through the default back
        // path. isReqExit stops a second exit request while one is pending, and other keys go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isReqExit) {
                requestExitDialog()
            }
            //返回true，代表消费
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /*********************************
     * 退出弹窗的APP
     */
    private fun requestExitDialog() {
        // isReqExit is set before the request and is reset by the success, failure and complete
        // callbacks alike.
        isReqExit = true
        try {
            val mineInfoRequest = MineInfoRequest(mOpenId)
            val baseRequest = BaseRequest(mineInfoRequest)
            val baseRequestJson = Gson().toJson(baseRequest)
            ApiHttpClient.getInstance().apiService.getExitDialogData(AppConfig.accessor.appExitKey,
                baseRequestJson
            ).compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<ExitDialogResponse>() {
                override fun onReqComplete() {
                    isReqExit = false
                }

                override fun onReqFailed(errMsg: String) {
                    handleBackPressExit()
                    isReqExit = false
                }

                // Only a reply with ret "ok", non-null datas and a live activity shows the
                // ExitDialog, whose exit button finishes this activity and whose cancel button
                // just dismisses it. Every other branch falls back to the double-press path.
                override fun onReqSuccess(serverBack: ExitDialogResponse) {
                    isReqExit = false
                    if ("" + serverBack.ret == "ok") {
                        if (serverBack.datas != null) {
                            if (!this@MainActivity.isFinishing) {
                                //显示弹窗
                                val exitDialog = ExitDialog(this@MainActivity, serverBack.datas)
                                exitDialog.setOnCancelListener(View.OnClickListener { exitDialog.dismiss() })
                                exitDialog.setOnExitListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        exitDialog.dismiss()
                                        //finish自己
                                        this@MainActivity.finish()
                                    }
                                })
                                exitDialog.show()
                            } else {
                                handleBackPressExit()
                            }
                        } else {
                            handleBackPressExit()
                        }
                    } else {
                        handleBackPressExit()
                    }
                }
            })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            handleBackPressExit()
        }
    }

    /**
     * A second press within 1000 ms of the stored time calls System.exit(0); otherwise the time is
     * stored and a toast is shown. For example, after a press at 5000 ms, one at 5800 exits (800
     * <= 1000) and one at 6200 only re-arms. Each press reaches here after the exit request
     * returns, so network delay counts toward the gap.
     */
    private fun handleBackPressExit() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime <= 1000) {
            System.exit(0)
            finish()
        } else {
            lastBackPressTime = currentTime
            ToastUtils.showToast("在按一次退出")
        }
    }

    override fun finish() {
        super.finish()
        mPrint("UploadInfoServices", "MainActivity ==>finish ")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPrint(TAG, "MainActivity ==>onDestroy ")
        // Removing every message from commentHandler cancels a pending app-store comment prompt,
        // so it cannot open a dialog from this destroyed activity.
        commentHandler.removeCallbacksAndMessages(null)
        try {
            //停止上传手机信息的服务
            uploadIntent?.let {
                stopService(it)
            }
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*********************************
     * 全局变量
     */
    private val mOpenId: String by lazy {
        // Read once, on first use, from the username key, with "" as the default; later pref
        // changes such as the clear in onJsExit are not seen by this instance.
        SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.usernameKey, "")
    }

    private val TAG = "MainActivity"

}
