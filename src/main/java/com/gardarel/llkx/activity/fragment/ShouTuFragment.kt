/*
 * Shows a fragment that hosts a WebView and loads a URL stored in shared preferences, after first
 * setting a login cookie for it. onViewCreated finds the WebView and calls setupWebView. That
 * method configures the settings, adds a JavaScript bridge named "mobile" and installs a client
 * that keeps only the start URL inside the view and hands every other link to separate activities.
 * It ends by calling loadWithCookies. EventBus is registered in onCreate and unregistered in
 * onDestroy, and between those calls an ArticleRefreshEvent tagged "shoutu" reloads the page
 * through the same loadWithCookies path.
 */
package com.gardarel.llkx.activity.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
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
import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.utils.AndroidJsUtils
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.AppInfoUtils
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.SharedPrefsUtils
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.wrapper.ArticleRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 收徒
 */
class ShouTuFragment : BaseFragment() {


    private val TAG = "ShouTuFragment"
    /**
     * Assigned only in onViewCreated, so setupWebView, loadWithCookies and the refresh handler
     * depend on the view having been created first.
     */
    private lateinit var webView : WebView

    //检查html链接
    private val loadUrl : String by lazy { SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.bottomTabShoutuUrlKey, "") }
    //微信openId
    private val openId : String by lazy {  AppInfoUtils.instance.userName  }

    /**
     * The isRegistered check stops a second register call on the same instance, and any exception
     * from EventBus is only printed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching, so the container supplies only layout parameters, and the
        // result is null when the inflater is null.
        return inflater?.inflate(R.layout.fragment_shoutu,container,false)
    }
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared toolbar is reused: its back button is hidden and its title set to 收徒, the
        // same text that onReceivedError restores.
        setStatusBar(getView().findViewById(R.id.shoutu_fill_statue_bar_view))
        getView().findViewById<ImageView>(R.id.tool_bar_normal_back)?.visibility = View.GONE
        getView().findViewById<TextView>(R.id.tool_bar_normal_text)?.text = "收徒"

        // The cast throws if the view is null or has no shoutu_web, so setupWebView always
        // receives a real WebView.
        webView = view?.findViewById<WebView>(R.id.shoutu_web) as WebView
        setupWebView()
    }

    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    private fun setupWebView() {

        webView.settings.apply {
            // JavaScript环境
            javaScriptEnabled = true
            // 设置默认编码
            defaultTextEncodingName = "utf-8"
            // 自适应屏幕
            useWideViewPort = true//将图片调整到适合webView的大小

            loadWithOverviewMode = true// 缩放至屏幕的大小

            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true

            setJavaScriptCanOpenWindowsAutomatically(true)

            //开启应用缓存
            setAppCacheEnabled(true)
            // File URLs may not read other file URLs, while DOM storage and the app cache stay
            // enabled for the remote page.
            setAllowFileAccessFromFileURLs(false)

            // 开启min api 21(5.0)graphic mix allow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21, compatibility mode lets a secure page load some insecure
                // subresources, such as images.
                mixedContentMode =
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }

        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        //由JS触发原生
        webView.addJavascriptInterface(AndroidJsUtils(context,activity,true),"mobile")

        // The title override only calls the base class, so all chrome behaviour comes from
        // BaseWebChromeClient.
        webView.webChromeClient = object : BaseWebChromeClient(context,activity){
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }

        }
        // The base client receives loadUrl, and the overrides below add logging, the progress bar,
        // error handling and link routing on top of it.
        webView.webViewClient = object : BaseWebViewClient(loadUrl,activity,true){
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                mPrint(this@ShouTuFragment, TAG, "onPageStarted::[url = $url]")
                // Shown at every page start and hidden in onPageFinished, so the bar follows
                // whichever page is loading.
                getView()?.findViewById<ProgressBar>(R.id.shoutu_progress_bar)?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mPrint(this@ShouTuFragment, TAG, "onPageFinished::[url = $url]")
                getView()?.findViewById<ProgressBar>(R.id.shoutu_progress_bar)?.visibility = View.GONE
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Cancels the load on any certificate error, after the base handling has run.
                handler?.cancel()
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)

                mPrint(this@ShouTuFragment, TAG, "onReceivedError::errorCode = $errorCode , description = $description")

                getView()?.findViewById<TextView>(R.id.tool_bar_normal_text)?.text = "收徒"

            }
            // Example: "...?bfzyap=1&allowcomment=1" opens startWebDetailActivity, while
            // "...?bfzyap=1&allowcomment=0" or a bfzyap=1 link with no allowcomment opens
            // startDoWebViewActivity. A plain https link opens startDoWebViewActivity, and any
            // other scheme is dropped.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                mPrint(this@ShouTuFragment, TAG, "shouldOverrideUrlLoading=>url = $url")
                if(activity == null || url == null){
                    return super.shouldOverrideUrlLoading(view, url)
                }
                // Only an exact string match with loadUrl goes to the base class, so the same page
                // with any extra query is routed out.
                return if(loadUrl == url){
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    if(url.contains("bfzyap=1")){
                        val allowcomment = Uri.parse(url).getQueryParameter("allowcomment")
                        if(allowcomment != null){
                            if(allowcomment == "1")
                                IntentNavigator.instance.startWebDetailActivity(activity!!,url)
                            else
                                IntentNavigator.instance.startDoWebViewActivity(activity!!,url)
                        }else{
                            IntentNavigator.instance.startDoWebViewActivity(activity!!,url)
                        }
                    }else{
                        if(url.startsWith("http://") || url.startsWith("https://"))
                            IntentNavigator.instance.startDoWebViewActivity(activity!!,url)
                    }
                    // Returning true keeps the WebView on its current page for every routed or
                    // dropped URL.
                    true
                }
            }
        }

        // cookie
        loadWithCookies()
    }

    /**
     * loadUrl is lazy, so the preference is read once per fragment, and an empty value makes this
     * method and every refresh do nothing.
     */
    private fun loadWithCookies() {
        if (loadUrl != "") {
            CookieManager.getInstance().apply {
                // The cookie value is the configured key, then openId, "android" and the suffix,
                // joined by "!" characters.
                setCookie(
                    loadUrl,
                    "${AppConfig.accessor.cookieKey}=${openId}!android!${ToastUtils.getCookieSuffix()}"
                )
                setCookie(loadUrl, "domain=news-app.example")
            }
            // Before API 21 the cookies are persisted through CookieSyncManager, which must be
            // created before getInstance; later versions flush CookieManager directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context)
                CookieSyncManager.getInstance().sync()
            } else {
                CookieManager.getInstance().flush()
            }

            //测试cookie值是否有效
            val testCookie = CookieManager.getInstance().getCookie(loadUrl)
            // Logs the cookie string the manager now returns for the URL, which shows whether
            // setCookie stored it.
            mPrint(this@ShouTuFragment, TAG, "加载url 测试cookie = $testCookie")

            // Loading comes after the cookies are set and synced, so the first request carries
            // them.
            webView.loadUrl(loadUrl)
        }
    }

    /**
     * Every ArticleRefreshEvent arrives here, but only the "shoutu" tag sets the cookies again and
     * reloads the start URL.
     */
    @Subscribe
    fun onRefreshEvent(event : ArticleRefreshEvent){
        if(event.tag ==  "shoutu"){
            loadWithCookies()
        }
    }
    /**
     * Unregistering here ends event delivery, and the isRegistered check avoids calling unregister
     * on a subscriber that was never registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
