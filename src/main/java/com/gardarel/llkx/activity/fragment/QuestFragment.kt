/*
 * Hosts the task-center web page in a WebView inside a bottom-tab fragment. The page URL and the
 * open id are each read lazily, once per fragment instance. onCreate registers with EventBus, and
 * onViewCreated styles the toolbar and calls initWebView. initWebView configures the WebView,
 * exposes a JavaScript bridge, sets the clients and then calls syncCookiesAndLoad. That method
 * writes the login cookie before loading the page. The start URL loads in place, and other links
 * open new activities. An ArticleRefreshEvent tagged "quest" repeats the cookie write and the
 * reload.
 */
package com.gardarel.llkx.activity.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.gardarel.llkx.R
import com.gardarel.llkx.base.BaseFragment
import com.gardarel.llkx.base.BaseWebChromeClient
import com.gardarel.llkx.base.BaseWebViewClient
import com.gardarel.llkx.utils.AndroidJsUtils
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.wrapper.ArticleRefreshEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 描述 任务
 */

class QuestFragment : BaseFragment() {

    private val TAG = "QuestFragment"

    /**
     * Lazy, so a preference change made after the first read is not seen by this fragment
     * instance.
     */
    private val loadUrlDelegate = lazy(QuestUrlPrefSupplier)

    private val openIdDelegate = lazy(QuestOpenIdSupplier)

    private lateinit var mWebView : WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The isRegistered check keeps a recreated fragment from registering twice, which
            // EventBus rejects. Any exception is ignored.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_quest, container, false)
    }
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setStatusBar(getView()!!.findViewById<View>(R.id.quest_fill_statue_bar_view))

        val toolBarView = getView()!!.findViewById<Toolbar>(R.id.tool_bar_layout)
        toolBarView.setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.drawable_quest_tool_bar_shape))

        val normalBackView = getView()!!.findViewById<ImageView>(R.id.tool_bar_normal_back)
        normalBackView.visibility = View.GONE

        val toolBarTextView = getView()!!.findViewById<TextView>(R.id.tool_bar_normal_text)
        toolBarTextView.text = "任务中心"

        getView()!!.findViewById<TextView>(R.id.tool_bar_normal_text).setTextColor(Color.parseColor("#FFFFFF"))

        // The cast requires the view; a null view fails here rather than leaving mWebView unset.
        mWebView = view?.findViewById<View>(R.id.quest_web) as WebView

        initWebView()
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun initWebView() {
        val webSet = mWebView.settings
        webSet.javaScriptEnabled = true
        webSet.defaultTextEncodingName = "utf-8"
        webSet.useWideViewPort = true
        webSet.loadWithOverviewMode = true
        webSet.cacheMode = WebSettings.LOAD_DEFAULT
        webSet.domStorageEnabled = true
        webSet.javaScriptCanOpenWindowsAutomatically = true
        webSet.setAppCacheEnabled(true)
        webSet.allowFileAccessFromFileURLs = false
        webSet.allowUniversalAccessFromFileURLs = false
        // API 21 and later block mixed HTTP/HTTPS content by default, and compatibility mode lets
        // some of it load.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // error 5.0又限制
            webSet.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mWebView.overScrollMode = View.OVER_SCROLL_NEVER
        val androidJsUtils = AndroidJsUtils(context, activity, true)
        // Page scripts can reach the AndroidJsUtils object as the global "mobile".
        mWebView.addJavascriptInterface(androidJsUtils, "mobile")
        mWebView.webChromeClient = object : BaseWebChromeClient(context , activity) {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }

        // The start URL is passed to the base client so it can tell the quest page apart from
        // other links.
        mWebView.webViewClient = object : BaseWebViewClient(getLoadUrl(),activity, true) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(this@QuestFragment ,TAG ,  "onPageStarted::[url = " + url + "]")
                // getView() may be null if the callback arrives after the view is destroyed, so
                // the lookups are null-safe.
                val progressBar = getView()?.findViewById<ProgressBar>(R.id.quest_progress_bar)
                progressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@QuestFragment ,TAG ,  "onPageFinished::[url = " + url + "]")
                val progressBar = getView()?.findViewById<ProgressBar>(R.id.quest_progress_bar)
                progressBar?.visibility = View.GONE
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Cancelling the handler aborts the load on any certificate error instead of
                // continuing.
                handler?.cancel()
            }

            override fun onReceivedError(view: WebView?, errorCode: Int,description: String?,failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                mPrint(this@QuestFragment, TAG, "onReceivedError::errorCode = " + errorCode + " , description = " + description)
                val titleView = getView()?.findViewById<TextView>(R.id.tool_bar_normal_text)
                // The title is reset to the fixed text so an error page title never replaces it.
                titleView?.text = "任务中心"
            }

            //非当前页面的链接在新页面中打开
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (this@QuestFragment.activity == null || url == null) {
                    return super.shouldOverrideUrlLoading(view, url)
                } else if (getLoadUrl() == url) {
                    return super.shouldOverrideUrlLoading(view, url)
                } else {
                    // Example: "…?bfzyap=1&allowcomment=1" opens the web detail screen.
                    // "…?bfzyap=1" or "…&allowcomment=0" opens the plain web view screen.
                    if (url.contains("bfzyap=1")) {
                        val allowComment = Uri.parse(url).getQueryParameter("allowcomment")
                        if (allowComment != null) {
                            if (allowComment == "1") {
                                IntentNavigator.instance.startWebDetailActivity(this@QuestFragment.activity!!, url)
                            } else {
                                IntentNavigator.instance.startDoWebViewActivity(this@QuestFragment.activity!!, url)
                            }
                        } else {
                            IntentNavigator.instance.startDoWebViewActivity(this@QuestFragment.activity!!, url)
                        }
                    } else {
                        // Links with other schemes do nothing here, and they are still reported as
                        // handled below.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            IntentNavigator.instance.startDoWebViewActivity(this@QuestFragment.activity!!, url)
                        }
                    }
                }
                // Returning true stops the WebView from navigating to any link that reaches this
                // branch.
                return true
            }

        }
        
        syncCookiesAndLoad()
    }

    private fun syncCookiesAndLoad() {
        // With an empty URL no cookie is set and nothing loads, so the WebView stays blank.
        if (getLoadUrl() != "") {
            val cookieManager = CookieManager.getInstance()
            // Example: with open id "abc" and suffix "x", the cookie is
            // "<cookieKey>=abc!android!x".
            cookieManager.setCookie(getLoadUrl(), AppConfig.accessor.cookieKey + "=" + getOpenId() + "!android!" + ToastUtils.getCookieSuffix())
            cookieManager.setCookie(getLoadUrl(),"domain=app.example")
            // Before API 21, cookies reach storage only through CookieSyncManager. Later versions
            // use flush.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                android.webkit.CookieSyncManager.createInstance(context)
                android.webkit.CookieSyncManager.getInstance().sync()
            } else {
                CookieManager.getInstance().flush()
            }
            val cookieStr = CookieManager.getInstance().getCookie(getLoadUrl());

            // The log shows only whether a cookie exists and masks its value.
            mPrint(this@QuestFragment,TAG,"加载url 测试cookie = ${if (cookieStr.isNullOrEmpty()) "" else "***"}")

            mWebView.loadUrl(getLoadUrl())
        }
    }

    @Subscribe
    fun onRefreshEvent(event: ArticleRefreshEvent) {
        // Events with other tags are ignored. The cookie is written again before the reload in
        // case the open id is needed fresh.
        if (event.tag == "quest") {
            syncCookiesAndLoad()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Unregistering here pairs with the registration in onCreate, so events stop reaching
            // a destroyed fragment.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (ex:Exception) {
        }
    }

    private fun getOpenId(): String {
        return openIdDelegate.value
    }

    private fun getLoadUrl(): String {
        return loadUrlDelegate.value
    }

}
