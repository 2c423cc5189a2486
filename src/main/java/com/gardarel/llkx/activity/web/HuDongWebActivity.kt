/*
 * Hosts an interactive ad page in a WebView and reports each in-page navigation to a billing
 * endpoint. onInitView reads the ad URL, ad id and serial number from the intent, seeds the
 * visited-URL list and binds the views. initWebView then configures the WebView and loads that
 * URL, so it depends on those fields being set first. Every URL the web client intercepts is added
 * to the list, and the whole list is posted together with the ad ids. A successful reply, or a
 * RewardEvent tagged for this screen, is passed to addJifeiView, and image uploads from the page
 * go through the system picker under request code 1024.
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
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.gardarel.llkx.R
import com.gardarel.llkx.base.BaseActivity
import com.gardarel.llkx.base.BaseRequest
import com.gardarel.llkx.base.BaseWebChromeClient
import com.gardarel.llkx.base.BaseWebViewClient
import com.gardarel.llkx.net.client.ApiHttpClient
import com.gardarel.llkx.net.client.ApiResponse
import com.gardarel.llkx.net.client.NetworkScheduler
import com.gardarel.llkx.net.request.HuDongAdRewardRequest
import com.gardarel.llkx.net.response.HuDongAdResponse
import com.gardarel.llkx.utils.AndroidJsUtils
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.AppInfoUtils
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.UtilsString
import com.gardarel.llkx.wrapper.RewardEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 互动广告 Web
 */

class HuDongWebActivity : BaseActivity(), View.OnClickListener {

    private val TAG: String = "HuDongWebActivity"
    private var mLoadUrl: String = ""       //初始url
    private var hdId: String = ""           //广告id
    private var seqno: String = ""          //广告流水号
    /**
     * Holds every URL sent for billing, in the order visited. Nothing removes entries, so the list
     * only grows and each reward request carries all of it.
     */
    private val urlList: MutableList<String> = mutableListOf()

    /**
     * Resolved on the first reward request and reused for every later one.
     */
    private val mOpenId by lazy {
        AppInfoUtils.instance.getUserName()
    }

    private lateinit var mWebView: WebView                  //Web广告
    private lateinit var mToastLayout: LinearLayout         //计费toast视图
    private lateinit var toastText: TextView                //计费显示文本
    private lateinit var mToastLayoutClose: ImageView       //关闭计费toast视图

    /**
     * 上传图片
     * Android 5.0以上
     */
    private var fileChooserCallback: ValueCallback<Array<Uri?>>? = null

    /**
     * 上传图片
     * Android 5.0以下
     */
    private var legacyFileCallback: ValueCallback<Uri?>? = null

    override fun onInitView() {
        initStatsBar(android.R.color.transparent)
        try {
            // The isRegistered check keeps a repeated onInitView from registering twice. Any
            // exception thrown by EventBus here is swallowed.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
        }
        mLoadUrl = intent.getStringExtra("loadUrl")
        hdId = intent.getStringExtra("hdId")
        seqno = intent.getStringExtra("seqno")

        //原始url加入计费列表
        addUrl(mLoadUrl)

        mWebView = findViewById<View>(R.id.hd_ad_web) as WebView
        mToastLayout = findViewById<View>(R.id.hd_ad_toast_layout) as LinearLayout
        toastText = findViewById<View>(R.id.hd_ad_toast_text) as TextView
        mToastLayoutClose = findViewById<View>(R.id.hd_ad_toast_close) as ImageView

        // Both the toast body and its close icon only hide the toast. The back arrow is looked up
        // with a safe call, so a layout without it still works.
        mToastLayout.setOnClickListener(this)
        mToastLayoutClose.setOnClickListener(this)
        findViewById<ImageView>(R.id.tool_bar_normal_back)?.setOnClickListener(this)
    }

    override fun onInitData() {
        // initWebView reads mWebView and mLoadUrl, which onInitView sets, so it must run after
        // onInitView.
        initWebView()
    }

    override fun onInflaterLayout(): Int {
        return R.layout.activity_hd_ad_web
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tool_bar_normal_back ->
                finish()
            R.id.hd_ad_toast_layout -> {
                if (mToastLayout.visibility != View.GONE)
                    mToastLayout.visibility = View.GONE
            }
            R.id.hd_ad_toast_close -> {
                if (mToastLayout.visibility != View.GONE)
                    mToastLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 记录跳转列表
     */
    private fun addUrl(url: String) {
        // The URL goes through encodeStrToUTF8 twice before it is stored, so the list and the
        // request hold that twice-encoded form.
        urlList.add(UtilsString.encodeStrToUTF8(UtilsString.encodeStrToUTF8("$url")))
    }

    /**
     * 广告计费
     */
    private fun requestReward(url: String) {
        // The list grows before each send. For example, starting at A, a tap to B sends [A, B],
        // and a later tap to C sends [A, B, C].
        addUrl(url)
        mPrint(TAG, "发送计费请求::url = $url")
        val body = HuDongAdRewardRequest(mOpenId, hdId, urlList, seqno)
        // The request body is wrapped in BaseRequest and serialized to JSON with Gson, then posted
        // together with the hdhbBillKey from AppConfig.
        val baseRequest = Gson().toJson(BaseRequest(body))
        ApiHttpClient.getInstance()
            .apiService.getHuDongRewardData(AppConfig.accessor.hdhbBillKey, baseRequest)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<HuDongAdResponse>() {
                override fun onReqSuccess(result: HuDongAdResponse?) {
                    handleResult(result as HuDongAdResponse)
                }

                fun handleResult(result: HuDongAdResponse) {
                    // A message is shown only when ret is exactly "ok" and datas is present; any
                    // other reply is dropped silently.
                    if (result.ret == "ok" && result.datas != null) {
                        val datas: HuDongAdResponse.DatasBean = result.datas
                        val msg = "${datas.msg}"
                        addJifeiView(msg)
                    }
                }

                // Failures are ignored, and nothing is retried. The URL stays in urlList, so it is
                // sent again with the next navigation.
                override fun onReqFailed(errorMsg: String?) {
                }

                override fun onReqComplete() {
                }
            })
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun initWebView() {
        val ws = mWebView.settings                           //获取WebSettings对象
        ws.javaScriptEnabled = true                        //设置JS运行模式
        ws.defaultTextEncodingName = "utf-8"               //设置文本编码
        ws.useWideViewPort = true                          //任意比例缩放
        ws.loadWithOverviewMode = true                     //缩放至屏幕大小
        ws.cacheMode = WebSettings.LOAD_DEFAULT             //缓存策略
        ws.domStorageEnabled = true                        //本地存储
        ws.javaScriptCanOpenWindowsAutomatically = true    //支持通过  JS打开新的窗口
        ws.setAppCacheEnabled(true)                        //程序级别缓存
        // Pages loaded from file URLs may not read other files or cross-origin content.
        ws.allowFileAccessFromFileURLs = false             //不允许file协议的页面访问其他文件
        ws.allowUniversalAccessFromFileURLs = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, the WebView's compatibility mode decides which insecure
            // subresources an HTTPS ad page may still load.
            ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mWebView.overScrollMode = View.OVER_SCROLL_NEVER    //关闭滚动阴影
        // Scripts in the page reach the AndroidJsUtils object through the global name mobile.
        mWebView.addJavascriptInterface(AndroidJsUtils(this, this, false), "mobile")

        // Downloads are not fetched by the WebView. Instead, the URL is handed to the external
        // browser after a one-second delay on the main thread.
        mWebView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                //如果是下载文件
                Handler().postDelayed(Runnable {
                    IntentNavigator.instance.openUrlInBrowser(this, url)
                }, 1000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        mWebView.webChromeClient = object : BaseWebChromeClient(this, this) {
            // Each page title the WebView reports replaces the toolbar text, if that view exists.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                //接收网页返回的标题
                findViewById<TextView>(R.id.tool_bar_normal_text)?.text = title
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri?>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                Log.i(TAG, "选择文件-- 5.0")
                // The callback is stored until onActivityResult or an error path answers it.
                // Returning true tells the WebView the app will answer, and the page's file input
                // waits until it does.
                fileChooserCallback = filePathCallback
                openFileChooser()
                return true
            }
        }

        mWebView.webViewClient = object : BaseWebViewClient(mLoadUrl, this, false) {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    // Every navigation the WebView offers for override is billed before the base
                    // client decides whether to load it.
                    requestReward(url)
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(TAG, "onPageStarted::[url = $url]")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(TAG, "onPageFinished::[url = $url]")
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // After the base handler runs, the load is cancelled, so a page with a certificate
                // error is not shown.
                super.onReceivedSslError(view, handler, error)
                if (handler != null) {
                    handler.cancel()
                }
            }
        }

        // An empty URL from the intent leaves the WebView blank.
        if (mLoadUrl != "") {
            val cookieManager = CookieManager.getInstance()
            // All stored cookies are cleared before the first load. The cookie read for mLoadUrl
            // afterwards is only logged.
            cookieManager.removeAllCookie()
            val testCookie = cookieManager.getCookie(mLoadUrl)
            mPrint(TAG, "加载url 测试cookie = $testCookie")
            mWebView.loadUrl(mLoadUrl)
        }
    }

    /**
     * 打开系统图库选择图片
     */
    private fun openFileChooser() {
        try {
            // 去选择图片
            val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            i.type = "image/*"
            // Request code 1024 is matched in onActivityResult.
            startActivityForResult(i, 1024)
        } catch (e: Exception) {
            e.printStackTrace()

            // If the picker cannot start, both callbacks are answered with null, so the page is
            // not left waiting.
            fileChooserCallback?.onReceiveValue(null)
            fileChooserCallback = null

            legacyFileCallback?.onReceiveValue(null)
            legacyFileCallback = null
        }
    }

    /**
     * 处理返回图片
     */
    private fun handleFileResult(data: Intent?) {
        // Each branch clears its callback after delivering a picture. Because of this, the null
        // answers below reach only a callback still pending, for example when data or data.data is
        // null.
        if (fileChooserCallback != null && data != null && data.data != null) {
            fileChooserCallback?.onReceiveValue(arrayOf(data.data as Uri))
            fileChooserCallback = null
        }

        if (legacyFileCallback != null && data != null && data.data != null) {
            legacyFileCallback?.onReceiveValue(data.data as Uri)
            legacyFileCallback = null
        }

        // no picture came back: the page's file input is answered with none
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = null
        legacyFileCallback?.onReceiveValue(null)
        legacyFileCallback = null
    }

    /**
     * A result of OK delivers the picked image, and CANCELED answers with null. Any other result
     * code for 1024 matches neither branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //选择文件
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            handleFileResult(data)
        }

        //取消选择
        else if (requestCode == 1024 && resultCode == Activity.RESULT_CANCELED) {
            fileChooserCallback?.onReceiveValue(null)
            fileChooserCallback = null

            legacyFileCallback?.onReceiveValue(null)
            legacyFileCallback = null
        }
    }

    /**
     * The WebView is detached from its parent before destroy. The unregister call pairs with the
     * register call in onInitView.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            (mWebView.parent as? ViewGroup)?.removeAllViews()
            mWebView.removeAllViews()
            mWebView.destroy()
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun onShowRewardDialog(event: RewardEvent) {
        mPrint(TAG, "AndroidJsUtils=>互动广告收到了显示的消息=> ${event.type}")
        // The EventBus delivers every RewardEvent here, but only those whose type is
        // "HuDongWebActivity" are shown; the message goes through toString, so a null becomes the
        // text "null".
        if (event.type == "HuDongWebActivity") {
            val msg = event.showMsg
            addJifeiView(msg.toString())
        }
    }
}
