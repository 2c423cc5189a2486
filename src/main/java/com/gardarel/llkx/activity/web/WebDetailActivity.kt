/*
 * Shows one article or video page in a WebView and wraps it in a native bar for comments,
 * collecting (favouriting) and sharing. onInitView reads article parameters from the query string
 * of the "loadUrl" extra, binds the views and calls initWebSettings, which sets a login cookie and
 * loads the page. Native actions reach the page by calling its JavaScript functions through
 * loadUrl("javascript:..."), and the page reaches back through the "mobile" bridge and EventBus
 * events. onResume reloads the collect state and comment count from the server each time. A
 * new-user reward flow spans onPageFinished, the share dialog and onResume through the
 * isNewUserGuide and selectedGuideTarget fields.
 */
package com.gardarel.llkx.activity.web

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.app.hubert.guide.model.RelativeGuide
import com.google.gson.Gson
import com.gardarel.llkx.R
import com.gardarel.llkx.base.BaseActivity
import com.gardarel.llkx.base.BaseRequest
import com.gardarel.llkx.base.BaseWebChromeClient
import com.gardarel.llkx.base.BaseWebViewClient
import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.net.AppUrl
import com.gardarel.llkx.net.client.ApiHttpClient
import com.gardarel.llkx.net.client.ApiResponse
import com.gardarel.llkx.net.client.NetworkScheduler
import com.gardarel.llkx.net.request.AddArtCollectRequest
import com.gardarel.llkx.net.request.AddCommentRequest
import com.gardarel.llkx.net.request.ArtVideoDetailInfoRequest
import com.gardarel.llkx.net.response.ArtVideoDetailInfoResponse
import com.gardarel.llkx.net.response.BaseResponse
import com.gardarel.llkx.net.response.CommentListOneResponse
import com.gardarel.llkx.net.response.CommentListTwoResponse
import com.gardarel.llkx.utils.AndroidJsUtils
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.ShareDialog
import com.gardarel.llkx.utils.SharedPrefsUtils
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.wrapper.AllCommentEvent
import com.gardarel.llkx.wrapper.CommentTwoEvent
import com.gardarel.llkx.wrapper.RewardEvent
import com.gardarel.llkx.wrapper.ShareEvent
import com.gardarel.llkx.wrapper.ShareItem
import com.gardarel.llkx.widget.CommentDialog
import com.gardarel.llkx.callback.DialogInputCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * A single onClick handles every native tap and dispatches on the view id.
 */
class WebDetailActivity : BaseActivity(), View.OnClickListener {
    private lateinit var webView: WebView
    private var guideController: Controller? = null
    private lateinit var commentLayout: LinearLayout
    private lateinit var writeCommentLayout: TextView
    private lateinit var commentLookLayout: ConstraintLayout
    private lateinit var commentNumText: TextView
    private lateinit var collectLayout: ConstraintLayout
    private lateinit var collectImage: ImageView
    private lateinit var shareLayout: FrameLayout
    private lateinit var shareText: TextView

    private lateinit var netDisLayout: LinearLayout
    private lateinit var netDisText: TextView

    /**
     * Mirrors the server's store state; it changes only after the server answers "ok" to a detail,
     * add or delete request, so a failed request leaves the icon as it was.
     */
    private var isCollected = false
    /**
     * Set in onPageFinished when the user still qualifies for the share reward; onResume and
     * showShareDialog read it to drive the reward flow.
     */
    private var isNewUserGuide = false

    private val TAG = "WebDetailActivity"
    /**
     * Created during construction, so it posts to the main thread; onDestroy clears its pending
     * callbacks.
     */
    private var handler = Handler()

    /**
     * Starts as "" and is replaced by the intent extra, which may be null; initWebSettings loads
     * nothing unless it is a non-empty http or https address.
     */
    private var mLoadUrl: String? = ""
    /**
     * The open id is produced on the first getOpenId call and then reused for cookies and every
     * request.
     */
    private val openIdLazy = lazy(OpenIdSupplier)

    private var articleId: String? = ""
    private var shareTitle: String? = ""
    private var requestId: String? = ""
    private var readDesc: String? = ""
    /**
     * "0" for a plain article and "1" for a video, which onPageFinished uses to start autoplay and
     * which is also sent with collect requests and share calls.
     */
    private var artClassify: String? = "0"
    /**
     * Only "1" adds the QQ and QQ-space entries to the share list.
     */
    private var shareQqFlag: String? = "0"

    /**
     * Holds the share target picked while isNewUserGuide is true; a non-empty value on the next
     * onResume shows the "fxwz_suc" reward dialog once and is then cleared.
     */
    private var selectedGuideTarget = ""

    /**
     * Must run after webView is bound and mLoadUrl is parsed, because the page client receives
     * mLoadUrl when it is built and the cookie is set for that address.
     */
    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun initWebSettings() {
        webView.settings.apply {
            javaScriptEnabled = true
            defaultTextEncodingName = "utf-8"
            useWideViewPort = true
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setAppCacheEnabled(true)
            // Pages loaded from file URLs cannot read other file URLs.
            setAllowFileAccessFromFileURLs(false)
            //加载https中的资源
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, an https page may load some http resources under the
                // compatibility rules instead of having them all blocked.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }

        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        // Page scripts can call AndroidJsUtils methods as window.mobile; those calls come back to
        // this activity as EventBus events such as ShareEvent and RewardEvent.
        webView.addJavascriptInterface(AndroidJsUtils(this, this, false), "mobile")

        webView.webChromeClient = object : BaseWebChromeClient(this, this) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The toolbar shows the title the page reports, so it follows in-page navigation.
                findViewById<TextView>(R.id.tool_bar_normal_text)?.apply {
                    text = title
                }
            }
        }

        // The base client receives the start URL; the overrides add logging, the reward and
        // autoplay steps, the error view and scheme filtering.
        webView.webViewClient = object : BaseWebViewClient(mLoadUrl, this, false) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(TAG, "onPageStarted::[url = $url]")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(TAG, "onPageFinished::[url = $url]")
                val guideArtInfo = MyApplication.Companion.mGuideArtInfo
                val fxwzGuide = SharedPrefsUtils.getInt(MyApplication.mappContext, AppConfig.accessor.guideMoneyFxwzKey, -1)
                // The user qualifies only if the stored key reads exactly 0 and the application
                // flag is not 1. A missing key returns -1 and does not qualify.
                if (guideArtInfo != 1 && fxwzGuide == 0) {    //说明新手没领过福利
                    isNewUserGuide = true
                    try {
                        // The reward dialog opens 1.5 s after the page finishes, and only if the
                        // activity is not finishing by then.
                        handler.postDelayed({
                            if (!isFinishing) {
                                IntentNavigator.instance.startNewUserRewardDialog(this@WebDetailActivity, "fxwz")
                            }
                        }, 1500L)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    isNewUserGuide = false
                    mPrint(TAG, "新人奖励红包::我不是新手")
                }

                // After 1 s a video article calls the page's autoPlayVideo function. The delay
                // lets page scripts finish starting up first.
                if (artClassify == "1") {   //当前为视频文章，自动播放
                    try {
                        handler.postDelayed({
                            if (!isFinishing) {
                                webView.loadUrl("javascript:autoPlayVideo()")
                            }
                        }, 1000L)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onReceivedSslError(view: WebView?, sslHandler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, sslHandler, error)
                // Every certificate error cancels the load, so a page with a bad certificate shows
                // no content.
                sslHandler?.cancel()
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                mPrint(TAG, "onReceivedError::errorCode = $errorCode , description = $description")
                // A load error swaps the WebView for the retry layout and replaces the page title
                // with a fixed one; tapping that layout reloads.
                netDisLayout.visibility = View.VISIBLE
                webView.visibility = View.GONE
                findViewById<TextView>(R.id.tool_bar_normal_text)?.apply {
                    text = "精彩文章"
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return url?.let {
                    if ((url.startsWith("http") || url.startsWith("https"))) {
                        super.shouldOverrideUrlLoading(view, url)
                    } else {
                        true
                    }
                } ?: true
            }
        }

        // Without a usable URL nothing is loaded and the retry layout stays hidden, so the WebView
        // stays blank.
        if (mLoadUrl != "" && isWebUrl(mLoadUrl)) {
            CookieManager.getInstance().apply {
                // The cookie value is the configured key, the open id, "!android!" and a suffix
                // from ToastUtils, joined as key=id!android!suffix, so the page can identify the
                // user.
                setCookie(mLoadUrl, AppConfig.accessor.cookieKey + "=" + getOpenId() + "!android!" + ToastUtils.getCookieSuffix())
                setCookie(mLoadUrl, "domain=app.example")
                // Before Lollipop cookies are written out through CookieSyncManager; later
                // versions use flush(), so the cookie is stored before loadUrl runs.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(this@WebDetailActivity)
                    CookieSyncManager.getInstance().sync()
                } else {
                    flush()
                }
            }

            val cookie = CookieManager.getInstance().getCookie(mLoadUrl)
            mPrint(TAG, "加载url 测试cookie = $cookie")
            // The page is loaded only after the cookie is in place, so its first request carries
            // the cookie.
            webView.loadUrl(mLoadUrl)
        }
    }

    override fun onInflaterLayout(): Int = R.layout.activity_web_detail

    /**
     * Parses the article parameters before the views are bound, and calls initWebSettings last
     * because it needs both.
     */
    override fun onInitView() {
        initStatsBar(android.R.color.transparent)
        intent?.apply {
            mLoadUrl = getStringExtra("loadUrl")
            // For loadUrl "...?articleID=9&sqq=1", articleId becomes "9" and shareQqFlag becomes
            // "1", while the absent keys fall back to the defaults below (readDesc "分享赚钱",
            // artClassify "0", requestId ""). With no extra, the "" field defaults stay.
            if (mLoadUrl != null && mLoadUrl != "") {
                val uri = Uri.parse(mLoadUrl)
                articleId = uri.getQueryParameter("articleID")
                requestId = uri.getQueryParameter("requestID")
                readDesc = uri.getQueryParameter("readprice")
                artClassify = uri.getQueryParameter("artClassify")
                shareQqFlag = uri.getQueryParameter("sqq")

                if (shareTitle == null) {
                    shareTitle = ""
                }
                if (articleId == null) {
                    articleId = ""
                }
                if (requestId == null) {
                    requestId = ""
                }
                if (readDesc == null) {
                    readDesc = "分享赚钱"
                }
                if (artClassify == null) {
                    artClassify = "0"   //表示普通文章，1表示视频文章
                }
                if (shareQqFlag == null) {
                    shareQqFlag = "0"   //表示是否需要在分享列表里边显示QQ，QQ空间分享
                }

                mPrint(TAG, "获取文章url 参数[shareQQFlag = $shareQqFlag],[mArtId = $articleId]," +
                        "[mReqId = $requestId],[mReadDesc = $readDesc],[mArtClassify = $artClassify]")

            }
        }

        // Registration is guarded because a duplicate register throws; any exception here is
        // ignored and onDestroy unregisters.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
        }

        findViewById<ImageView>(R.id.tool_bar_normal_back).setOnClickListener(this)

        webView = findViewById(R.id.web_detail)

        commentLayout = findViewById(R.id.web_detail_comment_layout)
        writeCommentLayout = findViewById(R.id.web_detail_write_layout)
        commentLookLayout = findViewById(R.id.web_detail_comment_look_layout)
        commentNumText = findViewById(R.id.web_detail_comment_num_text)


        collectLayout = findViewById(R.id.web_detail_collect_layout)
        collectImage = findViewById(R.id.web_detail_collect_image)

        shareLayout = findViewById(R.id.web_detail_share_layout)
        shareText = findViewById(R.id.web_detail_share_text)


        netDisLayout = findViewById(R.id.web_detail_net_dis_layout)
        netDisText = findViewById(R.id.web_detail_net_dis_text)

        //为控件设置点击事件
        writeCommentLayout.setOnClickListener(this)
        commentLookLayout.setOnClickListener(this)
        collectLayout.setOnClickListener(this)
        shareLayout.setOnClickListener(this)
        netDisLayout.setOnClickListener(this)

        // Every start shows the page and hides the error layout; only onReceivedError reverses
        // this.
        webView.visibility = View.VISIBLE
        netDisLayout.visibility = View.GONE

        initWebSettings()
    }

    /**
     * The share button shows the readprice parameter, or "分享赚钱" when the URL lacks it.
     */
    override fun onInitData() {
        if (readDesc != null) {
            shareText.text = readDesc
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the collect icon and the comment count pick
        // up changes made on the comment list page.
        loadArticleDetail()
        webView.onResume()
        // The user picked a share target during the guide and has now come back, for example from
        // the share app, so the success reward dialog is shown once.
        if (isNewUserGuide && selectedGuideTarget != "") {
            selectedGuideTarget = ""
            isNewUserGuide = false
            IntentNavigator.instance.startNewUserRewardDialog(this@WebDetailActivity, "fxwz_suc")
        }
    }

    /**
     * 加载文章详情
     */
    private fun loadArticleDetail() {
        // Sends the open id and article id as JSON in a BaseRequest; NetworkScheduler.compose()
        // decides the threads the callbacks run on.
        articleId?.let {
            val request = ArtVideoDetailInfoRequest(getOpenId(), articleId!!)
            val baseRequest = BaseRequest(request)
            val jsonData = Gson().toJson(baseRequest)
            ApiHttpClient.getInstance().apiService.getArtVideoDetailData(AppConfig.accessor.artTotalKey, jsonData)
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : ApiResponse<ArtVideoDetailInfoResponse>() {
                        override fun onReqSuccess(result: ArtVideoDetailInfoResponse?) {
                            handleArtDetail(result as ArtVideoDetailInfoResponse)
                        }

                        override fun onReqFailed(errorMsg: String?) {

                        }

                        override fun onReqComplete() {

                        }

                        fun handleArtDetail(result: ArtVideoDetailInfoResponse){
                            // An "ok" with data sets the collect state and count. An "ok" with
                            // null data changes nothing, and any other ret shows the server's
                            // message as a toast.
                            if (result.ret == "ok") {
                                result.datas?.let {
                                    isCollected = it.storeStt == "1"
                                    updateCollectIcon(isCollected)
                                    // A count of 0 hides the counter, and any other number such as
                                    // 7 shows "7". The counter is shown again explicitly because
                                    // an earlier 0 may have hidden it.
                                    val s = result.datas!!.commentCount.toString()
                                    commentNumText.text = s
                                    if (s == "0") { //评论数量为0，则隐藏评论数量views
                                        commentNumText.visibility = View.GONE
                                    } else {    //在评论列表页写过评论回来时，评论数量views要重新显示
                                        commentNumText.visibility = View.VISIBLE
                                    }
                                }
                            } else {
                                ToastUtils.showToast(result.return_msg.toString())
                            }
                        }
                    })
        }
    }


    private fun updateCollectIcon(isCollected: Boolean) {
        if (isCollected) { //收藏了
            //要设置为已收藏
            mPrint(TAG, "要变成收藏")
            collectImage.setImageResource(R.drawable.ico_shoucang)
        } else {    //没有收藏
            //要设置成未收藏
            mPrint(TAG, "要变成未收藏")
            collectImage.setImageResource(R.drawable.ico_shoucang_default)
        }
    }

    /**
     * Taps that reach the page call its JavaScript functions. Collect taps toggle through the
     * server, and the retry layout reloads the current page.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tool_bar_normal_back -> {
                finish()
            }
            R.id.web_detail_write_layout -> { //写评论
                showCommentDialog(1, "", "")
            }
            R.id.web_detail_comment_look_layout -> { //查看评论
                // Asks the page to scroll to its comment section; srcollTocom is the function name
                // the page must define.
                webView.loadUrl("javascript:srcollTocom()")
            }
            R.id.web_detail_collect_layout -> { //是否收藏
                mPrint(TAG, "当前收藏状态isCollectFlag = $isCollected")
                // The icon and flag are not changed here; they change only in the success
                // callbacks, so a failed request leaves them as they were.
                if (isCollected) {  //已经收藏了，那么取消收藏
                    mPrint(TAG, "以及收藏，取消收藏=>")
                    cancelCollect()
                } else {    //没有收藏，那么去收藏
                    mPrint(TAG, "没有收藏，去收藏=>")
                    addCollect()
                }
            }
            R.id.web_detail_share_layout -> {
                showShareDialog()
            }
            R.id.web_detail_net_dis_layout -> {
                // Shows the WebView again before reloading; another error brings the retry layout
                // back through onReceivedError.
                netDisLayout.visibility = View.GONE
                webView.visibility = View.VISIBLE
                webView.reload()
            }
            else -> {

            }
        }
    }

    /**
     * 展示分享文章的弹窗 ，及点击之后的数据请求
     */
    private fun showShareDialog() {
        // Closes the guide overlay, if one was shown, so the dialog does not open beneath it.
        guideController?.let {
            it.remove()
        }
        if (shareQqFlag == null) {
            shareQqFlag = "0"
        }
        val mShareList = ArrayList<ShareItem>()
        val weixinItem = ShareItem("weixin", R.drawable.share_wx, "微信")
        val pyqItem = ShareItem("weixintmline", R.drawable.share_pyq, "朋友圈")
        val qqItem = ShareItem("qq", R.drawable.share_qq, "QQ")
        val qzoneItem = ShareItem("qzone", R.drawable.share_qzone, "QQ空间")
        val copyLinkItem = ShareItem("copylink", R.drawable.share_copy, "复制链接")
        val systemItem = ShareItem("system", R.drawable.share_system, "系统分享")

        // With shareQqFlag "1" the order is WeChat, Moments, QQ, QQ space, copy link, system (six
        // items); otherwise the two QQ items are left out (four items).
        mShareList.run {
            add(weixinItem)
            add(pyqItem)
            if (shareQqFlag == "1") {
                add(qqItem)
                add(qzoneItem)
            }
            add(copyLinkItem)
            add(systemItem)
        }
        ShareDialog(this@WebDetailActivity, mShareList, object : DialogInputCallback {
            override fun onDialogResult(mDialog: Dialog, mContent: String) {
                // The chosen target key, for example "weixin", is kept only during the new-user
                // flow so onResume can show the success reward.
                if (isNewUserGuide) {
                    selectedGuideTarget = mContent
                }
                requestArticleShareData(mContent)
            }
        }).showDialog()

    }

    /**
     * 把选中的分享路径和 artClassify 交给h5处理
     */
    private fun requestArticleShareData(target: String) {
        mPrint(TAG, "requestArticleShareData::target=[$target]")
        // The target key and artClassify go into single-quoted JavaScript arguments, for example
        // initAndroidShareParmFunc('copylink','1'). The page does the actual sharing.
        webView.loadUrl("javascript:initAndroidShareParmFunc('$target','$artClassify')")
    }

    /**
     * 添加文章收藏请求，并在成功收藏之后，标记收藏状态并修改收藏图标
     */
    private fun addCollect() {
        // Add and cancel send the same payload; only the opttype field tells the server which one
        // to perform. Calling toString on a null field sends the text "null".
        mPrint(TAG, "mReqId = $requestId")
        //构建请求数据
        val request = AddArtCollectRequest("" + getOpenId(), artClassify.toString(),
                articleId.toString(),
                "", requestId.toString())
        val baseRequest = BaseRequest(request)
        val jdata = Gson().toJson(baseRequest)
        mPrint(TAG, "jdata = $jdata")
        val params = RequestParams(AppUrl.APP_URL)
        params.setHeader(AppConfig.accessor.headerKey, AppConfig.accessor.headerValue)
        // Posts with xUtils to the app endpoint, with the configured header and the store-add
        // operation key.
        params.addBodyParameter("opttype", AppConfig.accessor.storeAddKey)
        params.addBodyParameter("jdata", jdata)
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                handleCollectResponse(result)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {

            }

            override fun onFinished() {

            }

            fun handleCollectResponse(result: String?){
                // Only a parsed "ok" marks the article as collected. An error, a cancel or another
                // ret is ignored, with no toast and no change to the icon.
                val response = Gson().fromJson(result, BaseResponse::class.java)
                if (response != null && response.ret == "ok") {
                    isCollected = true
                    updateCollectIcon(isCollected)
                    ToastUtils.showToast("收藏成功")
                }
            }
        })
    }

    /**
     * 取消文章收藏请求，并在成功取消之后，标记收藏状态并修改收藏图标
     */
    private fun cancelCollect() {
        //构建请求数据
        val request = AddArtCollectRequest("" + getOpenId(), artClassify.toString(),
                articleId.toString(),
                "", requestId.toString())
        val baseRequest = BaseRequest(request)
        val jdata = Gson().toJson(baseRequest)
        val params = RequestParams(AppUrl.APP_URL)
        params.setHeader(AppConfig.accessor.headerKey, AppConfig.accessor.headerValue)
        // Same request as addCollect but with the store-delete operation key.
        params.addBodyParameter("opttype", AppConfig.accessor.storeDelKey)
        params.addBodyParameter("jdata", jdata)
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                handleCancelResponse(result)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {

            }

            override fun onFinished() {

            }

            fun handleCancelResponse(result: String?){
                val response = Gson().fromJson(result, BaseResponse::class.java)
                if (response != null && response.ret == "ok") {
                    isCollected = false
                    updateCollectIcon(isCollected)
                    ToastUtils.showToast("取消收藏成功")
                }
            }
        })
    }


    /**
     * 展示评论弹窗
     * @param type    回复一级还是二级评论
     * @param tip     被回复的用户名
     * @param artId   待回复的一级评论id
     */
    private fun showCommentDialog(type: Int, tip: String?, artId: String?) {
        var mHint = "优质的评论将会优先被展示"
        // Type 1 shows the general prompt; type 2 shows "回复: name" for the comment being answered.
        if (type == 2) {
            mHint = "回复: $tip"
        }
        val commentDialog = CommentDialog(type, mHint, object : CommentDialog.SendListener {
            override fun sendComment(inputType: Int, text: String?) {
                mPrint(TAG, "添加" + inputType + " 级评论，内容为: " + text)
                // artId is the first-level comment id for a reply, or "" for a new top-level
                // comment, and becomes the commentId of the request.
                addComment(inputType, text, artId)
            }
        })
        // The dialog fragment is added only while the activity is alive; commitAllowingStateLoss
        // lets the transaction go through even after the state was saved.
        if (!isFinishing) {
            val ft = supportFragmentManager.beginTransaction()
            ft.add(commentDialog, "commentDialog")
            ft.commitAllowingStateLoss()
        }

    }

    /**
     * 发送一级or二级评论请求，将评论添加到当前文章
     * @param inputType     评论类型，为1表示发送的是一级评论，为2表示的是二级评论
     * @param inputText     评论内容
     * @param commentId     待添加评论的一级评论id
     */
    private fun addComment(inputType: Int, inputText: String?, commentId: String?) {
        // commentId is sent as given: "" for a top-level comment, or the replied-to comment id.
        val mRequest = AddCommentRequest(getOpenId(), articleId.toString(), inputText.toString(), commentId)
        val baseRequest = BaseRequest(mRequest)
        val jdata = Gson().toJson(baseRequest)
        val params = RequestParams(AppUrl.APP_URL)
        params.setHeader(AppConfig.accessor.headerKey, AppConfig.accessor.headerValue)
        // Types 1 and 2 pick the operation key; any other type posts without an opttype.
        if (inputType == 1) {
            params.addBodyParameter("opttype", AppConfig.accessor.commentOneAddKey)
        } else if (inputType == 2) {
            params.addBodyParameter("opttype", AppConfig.accessor.commentTwoAddKey)
        }
        params.addBodyParameter("jdata", jdata)
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                handleCommentResponse(result)
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(TAG, "添加 $inputType 级评论失败 ex = ${ex?.message}")
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onFinished() {

            }

            fun handleCommentResponse(result: String?){
                mPrint(TAG, "添加 $inputType 级评论 result = $result")
                // A type-1 response is added to the page's list as a new top-level comment, and a
                // type-2 response is inserted as a reply under commentId.
                when (inputType) {
                    1 -> {
                        refreshCommentList(result)
                    }
                    2 -> {
                        replyBack(result, commentId)
                    }
                }
            }
        })
    }

    /**
     * 刷新当前一级评论列表
     * @param result 添加一级评论的返回数据
     */
    private fun refreshCommentList(result: String?) {
        // Only an "ok" response with data updates the count and the page; anything else adds
        // nothing.
        val response = Gson().fromJson(result, CommentListOneResponse::class.java)
        if (response != null && response.ret == "ok") {
            if (response.datas != null) {
                incrementCommentCount()
                val datas = response.datas
                val uname = datas!!.uname
                val upic = datas.upic
                val content = datas.content
                val intime = datas.intime
                val isCommentUp = datas.isCommentUp
                val allcomment = datas.allcomment
                val allup = datas.allup
                val cid = datas.cid
                // String templates turn a null field into the text "null", unlike replyBack, which
                // maps null name, content and picture to "".
                val mString = Gson().toJson(linkedMapOf("uname" to "$uname", "upic" to "$upic", "content" to "$content",
                        "intime" to "$intime", "isCommentUp" to "$isCommentUp", "allcomment" to "$allcomment",
                        "allup" to "$allup", "cid" to "$cid"))
                // The first toJson builds the JSON text, for example {"content":"say \"hi\""}. The
                // second wraps that text as a quoted, escaped string literal, so the JavaScript
                // function receives a string, not an object.
                val responseJson = Gson().toJson(mString)   //JSON文本再作为JS字符串转义，评论里的引号、换行不会截断调用
                webView.loadUrl("javascript:refreshCommentList($responseJson)")
            }
        }

    }

    /**
     * 带用户名字和评论内容调用js方法，即将一条二级评论显示到评论列表页
     *
     * @param result    添加二级评论的返回数据
     * @param commentId 待回复的一级评论id
     */
    private fun replyBack(result: String?, commentId: String?) {
        val response = Gson().fromJson(result, CommentListTwoResponse::class.java)
        if (response != null && response.ret == "ok") {
            if (response.datas != null) {
                incrementCommentCount()
                // Keys are spelled as the page's replyBack function reads them, including
                // "reply_comtent". A null commentId is sent as "0".
                val mString = Gson().toJson(linkedMapOf(
                        "reply_name" to "${if (response.datas!!.uname == null) "" else response.datas!!.uname}",
                        "reply_comtent" to "${if (response.datas!!.content == null) "" else response.datas!!.content}",
                        "reply_time" to "${response.datas!!.intime}",
                        "commentid" to "${commentId ?: "0"}",
                        "reply_pic" to "${if (response.datas!!.upic == null) "" else response.datas!!.upic}"))
                val responseJson = Gson().toJson(mString)   //同上，转义后作为JS字符串传入
                webView.loadUrl("javascript:replyBack($responseJson)")
            }
        }
    }

    /**
     * 评论数量加一
     */
    private fun incrementCommentCount() {
        // The counter is shown first because a count of 0 hides it.
        if (commentNumText.visibility != View.VISIBLE) {
            commentNumText.visibility = View.VISIBLE
        }
        val str = commentNumText.text.toString()
        var num = 0
        // "12" becomes 13. Text that does not parse, such as "", counts as 0 and becomes 1.
        try {
            num = Integer.parseInt(str)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        num++
        commentNumText.text = num.toString()
    }

    /**
     * 事件总线监听：打开二级评论弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toOpenCommentTwoDialog(event: CommentTwoEvent) {
        // Posted when the page asks to reply to a comment; opens a type-2 dialog aimed at
        // event.cid.
        val mUserName = event.commentUserName
        showCommentDialog(2, mUserName, event.cid)
    }

    /**
     * 事件总线监听：打开文章或视频的评论列表页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toAllCommentList(event: AllCommentEvent) {
        // Opens the native comment list for the article id the page supplied.
        val artId = event.artId
        IntentNavigator.instance.startCommentActivity(this@WebDetailActivity, artId)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showArticleShareGuide(entity: ShareEvent) {
        mPrint(TAG, "新手红包引导::文章详情::" + entity.type)
        val fadeIn = AlphaAnimation(0F, 1F)
        fadeIn.duration = 600
        fadeIn.fillAfter = true

        val fadeOut = AlphaAnimation(1F, 0F)
        fadeOut.duration = 600
        fadeOut.fillAfter = true

        val mComponentArt = HighlightOptions.Builder()
                .setRelativeGuide(RelativeGuide(R.layout.layout_guide_art_info, 3, -160)
                )
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        showShareDialog()
                    }
                })
                .build()
        val mBuilderArt = GuidePage.newInstance()
                .addHighLightWithOptions(shareLayout, mComponentArt)
                .setBackgroundColor(Color.parseColor("#50000000"))
                .setEnterAnimation(fadeIn).setExitAnimation(fadeOut)
                .setEverywhereCancelable(true)
        // alwaysShow(true) displays the guide on every event instead of once per label.
        NewbieGuide.with(this@WebDetailActivity)
                .setLabel("art_web_read_share_guide")
                .setOnGuideChangedListener(object : OnGuideChangedListener {
                    override fun onShowed(controller: Controller) {
                        Log.i(TAG, "onShowed: 显示啦 引导层")
                        // The controller is kept so showShareDialog can remove the overlay.
                        guideController = controller
                    }

                    override fun onRemoved(controller: Controller) {
                        Log.i(TAG, "onRemoved: 隐藏啦 引导层")
                    }
                })
                .addGuidePage(mBuilderArt)
                .alwaysShow(true)
                .show()


    }

    @Subscribe
    fun onShowRewardDialog(event: RewardEvent) {
        mPrint(TAG, "AndroidJsUtils=>文章阅读收到了显示的消息=> ${event.type}")
        if (event.type == "WebDetailActivity") {
            addJifeiView(event.showMsg.toString())
        }
    }


    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    /**
     * Clears pending posts before the WebView is destroyed, so the delayed dialog and autoplay
     * calls never run against it. The WebView is detached from its parent, then destroyed, and the
     * activity leaves the event bus. Any exception is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            handler.removeCallbacksAndMessages(null)
            (webView.parent as? ViewGroup)?.run {
                removeAllViews() }
            webView.removeAllViews()
            webView.destroy()
            if (EventBus.getDefault().isRegistered(this@WebDetailActivity)) {
                EventBus.getDefault().unregister(this@WebDetailActivity)
            }
        } catch (e: Exception) {
        }

    }

    private fun getOpenId(): String {
        return openIdLazy.value
    }

    private fun isWebUrl(url: String?): Boolean {
        val scheme = Uri.parse(url ?: "").scheme ?: return false
        return scheme.equals("http", true) || scheme.equals("https", true)
    }
}
