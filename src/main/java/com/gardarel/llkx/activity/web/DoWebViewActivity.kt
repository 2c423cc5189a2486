/*
 * Shows a web page in a WebView, given an http or https URL in the "loadUrl" intent extra, and
 * loads it after attaching a login cookie built from the stored user name. Page scripts reach
 * native code through a "mobile" JavaScript object, downloads go to ApkDownloader, and image file
 * inputs are answered through the system picker and onActivityResult. EventBus events, registered
 * in onInitView and unregistered in onDestroy, either show a reward view or set a flag that the
 * next onResume turns into a JavaScript call on the lucky-wheel page. onResume can also reload the
 * page when its URL asks for it.
 */
package com.gardarel.llkx.activity.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.gardarel.llkx.R
import com.gardarel.llkx.base.BaseActivity
import com.gardarel.llkx.base.BaseWebChromeClient
import com.gardarel.llkx.base.BaseWebViewClient
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.AppInfoUtils
import com.gardarel.llkx.utils.AndroidJsUtils
import com.gardarel.llkx.utils.ApkDownloader
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.wrapper.PageLoadJsEvent
import com.gardarel.llkx.wrapper.RewardEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DoWebViewActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "DoWebViewActivity"
    /**
     * Read from AppInfoUtils on first use, when loadUrlWithCookies builds the cookie, and then
     * kept for the life of the activity.
     */
    private val mOpenId by lazy {
        AppInfoUtils.instance.userName
    }//用户名

    private var pushFlag: Int = 0

    private var mLoadUrl: String = ""

    //进入本页面之后,需要调用js
    private var pageLoadJsPending = false


    private lateinit var mWebView: WebView
    /**
     * The page's pending file-input callbacks; each is answered once with a picked URI or null and
     * then cleared, so a later input starts fresh.
     */
    private var legacyFileCallback: ValueCallback<Uri>? = null
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    override fun onInflaterLayout(): Int {
        return R.layout.activity_do_web
    }

    override fun onInitView() {
        initStatsBar(android.R.color.transparent)

        // Registers only when not already registered, since EventBus throws on a second
        // registration of the same subscriber; any failure here is swallowed so the screen still
        // opens.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
        }

        intent?.let {
            val url: String? = it.getStringExtra("loadUrl")
            // Anything other than http or https, such as a file: or javascript: URL or a string
            // with no scheme, leaves mLoadUrl empty, and an empty URL makes loadUrlWithCookies and
            // onResume do nothing.
            mLoadUrl = if (url != null && isWebUrl(url)) url else ""
           pushFlag = it.getIntExtra("isPush", 0)
        }

        // Must be assigned before initWebView runs: mWebView is lateinit, and reading it earlier
        // throws.
        mWebView = findViewById<View>(R.id.do_web_detail) as WebView
        findViewById<ImageView>(R.id.tool_bar_normal_back).setOnClickListener(this)
    }

    override fun onInitData() {
        initWebView()
    }

    private fun isWebUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme ?: return false
        return scheme.equals("http", true) || scheme.equals("https", true)
    }


    override fun onResume() {
        super.onResume()

        try {
            if (mLoadUrl != "") {
                // The flag set by onNotifyPageLoadJsFun is only used and cleared on the
                // lucky-wheel URL; on any other URL it stays true and is not consumed here.
                if (mLoadUrl.contains("luckTurn.action")) { //是大转盘的url
                    if (pageLoadJsPending) {
                        mPrint(TAG, "大转盘url,需要加载js方法")
                        mWebView.loadUrl("javascript:shareNofifyFunc()")
                        pageLoadJsPending = false //重置到false
                    } else {
                        mPrint(TAG, "大转盘url,不需要加载js方法")
                    }
                } else {
                    mPrint(TAG, "不是大转盘url")
                }

                // Only the exact value "1" for this query parameter reloads, so every resume with
                // it fetches the page again with freshly set cookies; a missing parameter gives
                // null and skips the reload.
                val mReload = Uri.parse(mLoadUrl).getQueryParameter("bfzyaphdhb")
                mPrint(TAG, "mReload = $mReload")
                if (mReload == "1") {
                    mPrint(TAG, "需要重新加载")
                    loadUrlWithCookies()
                } else {
                    mPrint(TAG, "不需要重新加载")
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化web
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView() {
        val webSettings = mWebView.settings
        // JavaScript must stay on for the "mobile" interface and for the javascript: call made in
        // onResume.
        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.domStorageEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.allowFileAccessFromFileURLs = false
        // From API 21 an https page may not load http resources; older versions keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        mWebView.overScrollMode = View.OVER_SCROLL_NEVER
        // Page scripts see the AndroidJsUtils methods as window.mobile.
        mWebView.addJavascriptInterface(AndroidJsUtils(this@DoWebViewActivity, this, false),
                "mobile")
        mWebView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                // The download starts one second after the request, posted to the looper of the
                // thread that called the listener; the file name is "tg_download_" plus the
                // current time in milliseconds, so downloads started in different milliseconds get
                // different names.
                Handler().postDelayed({
                    val name = "tg_download_" + System.currentTimeMillis()
                    if (mimetype.contains("application")) {
                        val index = url?.lastIndexOf("/")
                        if (url != null && index != null) {
                            val apkName = name + ".apk"
                        }
                    }
                    ApkDownloader(this@DoWebViewActivity).download(url, name)
                }, 1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Besides the base client's handling, shows each page title in the toolbar.
        mWebView.webChromeClient = object : BaseWebChromeClient(this@DoWebViewActivity, this@DoWebViewActivity) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

                val navTitle = this@DoWebViewActivity.findViewById<TextView>(R.id.tool_bar_normal_text)
                navTitle?.text = title
            }

            override fun onShowFileChooser(webView: WebView?,
                                           filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                Log.i(TAG, "选择文件-- 5.0")
                // Keeps the callback until the picker answers; returning true tells the WebView
                // that this activity will answer it.
                fileChooserCallback = filePathCallback

                openFileChooser()
                return true
            }
        }

        mWebView.webViewClient = object : BaseWebViewClient(mLoadUrl,this@DoWebViewActivity,false){
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(TAG, "onPageStarted::[url = $url]")

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(TAG, "onPageFinished::[url = $url]")

                val cook = CookieManager.getInstance().getCookie("baidu.com")
                mPrint("cookTest","获取加载的cookie = $cook")
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Any SSL error cancels the load instead of proceeding.
                super.onReceivedSslError(view, handler, error)

                handler?.cancel()

            }
        }

        // Loads the start page only after both clients are set, so the first page's callbacks
        // already reach them.
        loadUrlWithCookies()
    }


    // 加载url
    private fun loadUrlWithCookies() {
        if (mLoadUrl != "") {
            val cookieManager = CookieManager.getInstance()
            // The cookie reads cookieKey=name!android!suffix, for example a user "u1" gives
            // "<cookieKey>=u1!android!<suffix>"; it is set for mLoadUrl before loading so the
            // first request already carries it.
            cookieManager.setCookie(mLoadUrl,
                    "" + AppConfig.accessor.cookieKey + "=" + mOpenId + "!android!" + ToastUtils.getCookieSuffix())
            cookieManager.setCookie(mLoadUrl, "domain=app.example")

            // Cookies are written to storage before the load: through CookieSyncManager below API
            // 21, through flush from 21 on.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(this)
                CookieSyncManager.getInstance().sync()
            } else {
                CookieManager.getInstance().flush()
            }

            val cook = CookieManager.getInstance().getCookie(mLoadUrl)
            mPrint(TAG, "加载url 测试cookie = $cook")

            mWebView.loadUrl(mLoadUrl)
        }

    }

    // 打开图片选择，当js执行选择图片的时候触发
    private fun openFileChooser() {
        try {
            // Request code 1024 ties the picker's answer back to onActivityResult.
            val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            i.type = "image/*"
            startActivityForResult(i, 1024)
        } catch (e: Exception) {
            // If no app can pick images, both callbacks are answered with null so the page's input
            // is not left waiting.
            e.printStackTrace()
            if (fileChooserCallback != null) {
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
            }
            if (legacyFileCallback != null) {
                legacyFileCallback?.onReceiveValue(null)
                legacyFileCallback = null
            }
        }

    }

    // 处理图片选择返回结果
    private fun handleChooserResult(intent: Intent?) {
        var results: Array<Uri>? = null
        // When the result carries a URI it goes to whichever callback is waiting and that callback
        // is cleared, so the null answers at the end reach only a callback that got nothing.
        if (fileChooserCallback != null) {
            if (intent != null && intent.data != null) {
                val uris = intent.data as Uri
                results = arrayOf(uris)
                fileChooserCallback?.onReceiveValue(results)
                fileChooserCallback = null
            }
        }
        if (legacyFileCallback != null) {
            if (intent != null && intent.data != null) {
                val uris = intent.data as Uri
                legacyFileCallback?.onReceiveValue(uris)
                legacyFileCallback = null
            }
        }
        // no picture came back: the page's file input is answered with none
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = null
        legacyFileCallback?.onReceiveValue(null)
        legacyFileCallback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only results for request 1024 are handled here: OK passes the picked URI on, and a
        // cancel answers each waiting callback with null.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            handleChooserResult(intent)
        } else if (requestCode == 1024 && resultCode == Activity.RESULT_CANCELED) {
            //取消
            if (fileChooserCallback != null) {
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = null
            }
            if (legacyFileCallback != null) {
                legacyFileCallback?.onReceiveValue(null)
                legacyFileCallback = null
            }
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when(v.id){
                // Back steps through the WebView history first and closes the activity only when
                // there is no earlier page.
                R.id.tool_bar_normal_back ->if (mWebView.canGoBack()) {//能后退
                    mWebView.goBack()
                } else {
                    finish()
                }
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()

        try {
            // Detaches the WebView from its parent before destroying it; removeAllViews on the
            // parent also removes any sibling views.
            val viewParentTmp = mWebView.parent
            if (viewParentTmp is ViewGroup) {
                viewParentTmp.removeAllViews()
            }
            mWebView.removeAllViews()
            mWebView.destroy()


            // Pairs with the registration in onInitView so events stop reaching a destroyed
            // activity.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 展示奖励
     */
    @Subscribe
    fun onShowRewardDialog(event: RewardEvent) {
        mPrint(TAG, "AndroidJsUtils=>活动网页收到了显示的消息=> ${event.type}")
        // Only events whose type is "DoWebViewActivity" are handled; showMsg is passed in its
        // string form, so a null arrives as "null".
        when (event.type) {
            "DoWebViewActivity" -> {
                addJifeiView(event.showMsg.toString())
            }
        }
    }


    /**
     * 进入本页面之后,需要调用js
     */
    @Subscribe
    fun onNotifyPageLoadJsFun(baseEvent: PageLoadJsEvent?) {
        // A null event is ignored; any other event sets the flag that the next onResume reads.
        baseEvent?.let {
            //需要做的是,判断,是否需要在进入这个页面之后调用JS,如果需要,则做一个值,标记出来
            it.msg
            pageLoadJsPending = true
        }
    }
}
