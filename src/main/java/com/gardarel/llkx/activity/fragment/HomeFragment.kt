/*
 * Builds the home screen: a tab strip of article types bound to a ViewPager, a search bar with
 * rotating hint texts, three floating image buttons and a new-user banner. onViewCreated wires the
 * click listeners and then calls initData, which requests the type list from the API. A successful
 * response is cached as JSON in SharedPreferences together with a version string, and a failed
 * request falls back to that cache. Both paths end in buildArtTabs. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, and its @Subscribe handlers fill fields that
 * the click listeners read later.
 */
package com.gardarel.llkx.activity.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ViewFlipper

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gardarel.llkx.R
import com.gardarel.llkx.adapter.ArtTypeListAdapter
import com.gardarel.llkx.adapter.ArticleTypePagerAdapter
import com.gardarel.llkx.base.BaseFragment
import com.gardarel.llkx.base.BaseRequest
import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.callback.RecyclerViewClickListener
import com.gardarel.llkx.net.client.ApiHttpClient
import com.gardarel.llkx.net.client.ApiResponse
import com.gardarel.llkx.net.client.NetworkScheduler
import com.gardarel.llkx.net.request.ArticleVideoTypeRequest
import com.gardarel.llkx.net.response.ArticleVideoTypeResponse
import com.gardarel.llkx.net.response.BottomMenuDataResponse
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.SharedPrefsUtils
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.widget.CircleImageView
import com.gardarel.llkx.widget.ScaleTransitionPagerTitleView
import com.gardarel.llkx.wrapper.LtFloatWrapper
import com.gardarel.llkx.wrapper.NewUserTxEvent
import com.gardarel.llkx.wrapper.RbFloatWrapper
import com.gardarel.llkx.wrapper.RtFloatWrapper
import com.gardarel.llkx.wrapper.ScrollHotQueryEvent

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseFragment() {

    private val TAG = HomeFragment::class.java.simpleName

    /**
     * Uses a non-null assertion, so it throws a NullPointerException whenever the fragment has no
     * view. Every event handler below calls it, so those handlers only work while the view exists.
     */
    private fun requireView(): View = view!!

    /**
     * Each preference is read once, on first access through the delegates below, and then stays
     * fixed for the fragment's lifetime. Later changes to the stored values are not seen here. The
     * defaults are "", "0" and "-2".
     */
    private val openIdLazy = lazy { SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.usernameKey, "") }
    private val serverTypeVerLazy = lazy { SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.serverArtVideoTypeVerKey, "0") }
    private val localTypeVerLazy = lazy { SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.localArtTypeVerKey, "-2") }

    /**
     * An empty string means the banner has no target, and a click on it does nothing. The value is
     * set by onNewUserTxViewEvent.
     */
    private var newUserUrl: String = ""

    /**
     * Replaced as a whole by the network result or by the cache. The pager adapter, the navigator
     * adapter and the popup grid all index into this list, so buildArtTabs must run after each
     * replacement to keep them in step.
     */
    private var artTypes: MutableList<ArticleVideoTypeResponse.DatasBean> = ArrayList()

    private var artTitles: MutableList<String>? = null

    private val openId: String by openIdLazy
    private val serverTypeVer: String by serverTypeVerLazy
    private val localTypeVer: String by localTypeVerLazy

    /**
     * These stay null until the matching EventBus event arrives. While a field is null, tapping
     * its image does nothing.
     */
    private var rbFloat: BottomMenuDataResponse.DatasBean.RbFloatBean? = null
    private var ltFloat: BottomMenuDataResponse.DatasBean.LtFloatBean? = null
    private var rtFloat: BottomMenuDataResponse.DatasBean.RtFloatBean? = null

    /**
     * The isRegistered check avoids the exception EventBus throws when the same subscriber is
     * registered twice. This registration is paired with the unregister in onDestroy.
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

    /**
     * The inflater parameter is nullable in this signature, so a null inflater yields a null view.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setStatusBar(requireView().findViewById(R.id.home_fill_statue_bar_view))

        // The layout holds both toolbars. This screen shows the search one and hides the video
        // one.
        requireView().findViewById<LinearLayout>(R.id.tool_bar_search_home)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.tool_bar_video_home)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.home_new_user_tx_layout)?.setOnClickListener {
            if (newUserUrl != "") {
                IntentNavigator.instance.startDoWebViewActivity(requireActivity(), newUserUrl)
            }
        }

        requireView().findViewById<ImageView>(R.id.home_image_art_type_more)?.setOnClickListener {
            buildTypePopup()
        }

        // opttype is mapped to a tab index string for startMainActivityWithBtn. For example,
        // "task" opens index "3" and "me" opens "4". Any other value opens linkUrl in the web
        // view, but only when it is non-empty.
        requireView().findViewById<ImageView>(R.id.home_content_rb_float_image)?.setOnClickListener {
            rbFloat?.let {
                val linkUrl = "${it.linkUrl}"
                val opttype = "${it.opttype}"

                when (opttype) {
                    "video" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "1", true)
                    "task" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "3", true)
                    "home" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "0", true)
                    "st" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "2", true)
                    "me" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "4", true)
                    else -> if (linkUrl != "") {
                        IntentNavigator.instance.startDoWebViewActivity(requireActivity(), linkUrl)
                    }
                }
            }
        }

        // Uses the same opttype-to-index mapping as the floating image above, but reads ltFloat
        // instead.
        requireView().findViewById<CircleImageView>(R.id.home_image_top_left)?.setOnClickListener {
            ltFloat?.let {
                val linkUrl = "${it.linkUrl}"
                val opttype = "${it.opttype}"

                when (opttype) {
                    "video" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "1", true)
                    "task" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "3", true)
                    "home" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "0", true)
                    "st" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "2", true)
                    "me" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "4", true)
                    else -> if (linkUrl != "") {
                        IntentNavigator.instance.startDoWebViewActivity(requireActivity(), linkUrl)
                    }
                }
            }
        }

        // Uses the same mapping again, this time for rtFloat.
        requireView().findViewById<ImageView>(R.id.home_image_top_right)?.setOnClickListener {
            rtFloat?.let {
                val linkUrl = "${it.linkUrl}"
                val opttype = "${it.opttype}"

                when (opttype) {
                    "video" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "1", true)
                    "task" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "3", true)
                    "home" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "0", true)
                    "st" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "2", true)
                    "me" -> IntentNavigator.instance.startMainActivityWithBtn(requireActivity(), "4", true)
                    else -> if (linkUrl != "") {
                        IntentNavigator.instance.startDoWebViewActivity(requireActivity(), linkUrl)
                    }
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.home_ll_top_search_layout)?.setOnClickListener {
            IntentNavigator.instance.startSearchActivity(requireActivity())
        }

        // Runs after all listeners are attached, so the tabs can be built as soon as the response
        // arrives.
        initData()

    }


    /**
     * Resets artTitles and starts the network request. The tabs are built later, inside the
     * request callbacks.
     */
    private fun initData() {

        artTitles = ArrayList()

        requestArtTypes()

    }


    /**
     * Reads the JSON that handleResult stored under localArtTypeKey. An empty stored string gives
     * an empty list, and any parse error is caught and also gives an empty list. The TypeToken
     * supplies the generic element type, which a plain class literal cannot carry.
     */
    private fun readCachedArtTypes(): MutableList<ArticleVideoTypeResponse.DatasBean> =
        try {
            val cachedDatas = SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.localArtTypeKey, "")
            if (cachedDatas == "") {
                ArrayList()
            } else {
                Gson().fromJson(cachedDatas, object : TypeToken<MutableList<ArticleVideoTypeResponse.DatasBean>>() {}.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }

    /**
     * Runs from asynchronous callbacks, so the isAdded check skips the work once the fragment is
     * detached. Each call creates a fresh pager adapter and navigator over the current artTypes.
     * Exceptions are printed and swallowed.
     */
    private fun buildArtTabs() {
        try {
            if (isAdded) {
                val pagerAdapter = ArticleTypePagerAdapter(childFragmentManager, artTypes, 0)
                requireView().findViewById<ViewPager>(R.id.home_vp_art_content)?.adapter = pagerAdapter

                val commonNavigator = CommonNavigator(context)
                commonNavigator.adapter = object : CommonNavigatorAdapter() {
                    // Builds one title per index, with its text taken from artTypes at that index.
                    // Title order therefore matches page order in the pager adapter.
                    override fun getTitleView(context: Context, index: Int): IPagerTitleView =
                        ScaleTransitionPagerTitleView(this@HomeFragment.context).apply {
                            setNormalColor(Color.parseColor("#999999"))
                            setSelectedColor(Color.parseColor("#000000"))
                            text = "${artTypes[index].art_typename}"
                            setPadding(25, 0, 25, 0)
                            textSize = 18F
                            // A tap on a title moves the pager to the same index.
                            setOnClickListener {
                                this@HomeFragment.requireView().findViewById<ViewPager>(R.id.home_vp_art_content)?.currentItem = index
                            }
                        }

                    // The count is read from the live list, so it matches whatever artTypes held
                    // when the navigator was attached.
                    override fun getCount(): Int = artTypes.size

                    override fun getIndicator(context: Context): IPagerIndicator {
                        val indicator = LinePagerIndicator(context)
                        indicator.setColors(Color.parseColor("#FE6F61"))
                        indicator.lineHeight = 10F
                        indicator.roundRadius = 6F
                        indicator.mode = LinePagerIndicator.MODE_EXACTLY
                        return indicator
                    }
                }
                requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)?.navigator = commonNavigator
                // Binding makes the indicator follow the pager's scroll and page-selection
                // callbacks.
                ViewPagerHelper.bind(
                    requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type),
                    requireView().findViewById<ViewPager>(R.id.home_vp_art_content)
                )
                // Every rebuild returns to the first tab, and the indicator is told explicitly so
                // its highlight matches.
                requireView().findViewById<ViewPager>(R.id.home_vp_art_content)?.setCurrentItem(0, true)
                requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)?.onPageSelected(0)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the stored openId in a request object, serializes it with Gson, and sends the JSON
     * string with artTypeKey. The response arrives through the three ApiResponse callbacks below.
     */
    private fun requestArtTypes() {
        val mRequest = ArticleVideoTypeRequest(openId)
        val mBaseRequest = BaseRequest(mRequest)
        val mJsonData = Gson().toJson(mBaseRequest)
        val mApiHttpClient = ApiHttpClient.getInstance()
        mApiHttpClient.getApiService().getArticleVideoTitleTypeData(AppConfig.accessor.artTypeKey, mJsonData)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any?>() {
                override fun onReqComplete() {

                }

                override fun onReqSuccess(response: Any?) {
                    // The response is cast without a check, so a body of any other type throws
                    // ClassCastException here.
                    handleResult(response as ArticleVideoTypeResponse)
                }

                // On failure the cached list is used instead. A toast appears only when the cache
                // is empty as well; otherwise the tabs are built from the cached data.
                override fun onReqFailed(errMsg: String?) {
                    mPrint(this@HomeFragment, TAG, "onRequestArtTypeData::onReqFailed::[errMsg = $errMsg]")
                    artTypes = readCachedArtTypes()
                    if (artTypes.size == 0) {
                        ToastUtils.showToast("获取文章标题失败: $errMsg")
                    } else {
                        buildArtTabs()
                    }

                }

                // Only ret == "ok" with non-null datas updates anything. In that case it stores
                // the version and the JSON, swaps artTypes and rebuilds the tabs. An "ok" with
                // null datas changes nothing and shows no message. Any other ret shows return_msg.
                fun handleResult(vResponse: ArticleVideoTypeResponse) {
                    if (vResponse.ret == "ok") {
                        if (vResponse.datas != null) {
                            val mSaveToLocalData = Gson().toJson(vResponse.datas)
                            mPrint(this@HomeFragment, TAG, "测试本地保存[存进]文章标题::[mSaveToLocalData=$mSaveToLocalData]")
                            // The version saved is serverTypeVer, which was read from preferences
                            // on first access, with "0" as the default. The cached list is tagged
                            // with that value.
                            SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.localArtTypeVerKey, serverTypeVer)
                            SharedPrefsUtils.putString(MyApplication.mappContext, AppConfig.accessor.localArtTypeKey, mSaveToLocalData)
                            artTypes = vResponse.datas

                            buildArtTabs()
                        }


                    } else {
                        ToastUtils.showToast(vResponse.return_msg.toString())
                    }
                }
            })

    }


    /**
     * Inflates a new popup on every tap and lays the types out in a 4-column grid. The popup is
     * shown below the type indicator before its adapter is set. When artTypes is empty, the popup
     * still opens with an empty grid and a toast is shown.
     */
    private fun buildTypePopup() {
        val inflater = LayoutInflater.from(context)
        val popupWindowView = inflater.inflate(R.layout.layout_zq_pop_load_more_type, null)
        val rvPopList = popupWindowView.findViewById<RecyclerView>(R.id.rv_pop_listview)
        rvPopList.layoutManager = GridLayoutManager(context, 4)
        val routesPopWindow = PopupWindow(context)
        routesPopWindow.contentView = popupWindowView
        // A focusable popup with a background drawable is dismissed by a touch outside it or by
        // the back key.
        routesPopWindow.isFocusable = true
        routesPopWindow.setBackgroundDrawable(context?.resources?.getDrawable(android.R.color.white))
        routesPopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        routesPopWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        routesPopWindow.isTouchable = true
        routesPopWindow.showAsDropDown(requireView().findViewById(R.id.home_mi_art_type), 0, 0)
        if (artTypes.size > 0) {
            val mTypeAdapter = ArtTypeListAdapter(context, artTypes)
            mTypeAdapter.setItemClickListener(object : RecyclerViewClickListener {
                override fun onRecyclerViewClick(v: View?, position: Int) {
                    //处理需要跳转/刷新的文章列表

                    routesPopWindow.dismiss()
                    // The position indexes artTypes, which is in the same order as the pager
                    // pages. The indicator is moved by hand, and then the pager jumps there
                    // without animation.
                    requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)?.onPageSelected(position)
                    requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)?.onPageScrolled(position, 0F, 0)
                    requireView().findViewById<ViewPager>(R.id.home_vp_art_content)?.setCurrentItem(position, false)
                }

            })
            rvPopList?.adapter = mTypeAdapter
        } else {
            ToastUtils.showToast("获取文章分类失败")
        }

    }

    /**
     * Receives the banner text, URL and button label. The last '/' in msg splits the styled parts,
     * and all slashes are removed from the text that is displayed. Example: msg "ab/cd" gives
     * lastSlash 2 and plainMsg "abcd", so "ab" (0 to 2) is bold and red and "cd" (2 to 4) is grey.
     * With no slash, lastSlash stays 0: the bold span is empty and the whole text is grey.
     */
    @Subscribe
    fun onNewUserTxViewEvent(event: NewUserTxEvent?) {
        event?.let {
            val msg = it.msg
            newUserUrl = it.url
            val tipBtn = it.tipBtn

            // Scanned from the end, so the first match found is the last slash.
            var lastSlash = 0
            for (i in msg.length - 1 downTo 0) {
                if (msg[i] == '/') {
                    lastSlash = i
                    break
                }
            }

            val plainMsg = msg.replace("/", "")

            // The banner becomes visible on the first event, and nothing in this fragment hides it
            // again.
            requireView().findViewById<LinearLayout>(R.id.home_new_user_tx_layout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.home_new_user_tx_lq_btn)?.text = tipBtn

            // The same zoom animation is loaded separately for the icon and the button, so each
            // view gets its own Animation instance.
            requireView().findViewById<ImageView>(R.id.home_new_user_tx_left_image)?.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_zoom))

            requireView().findViewById<TextView>(R.id.home_new_user_tx_lq_btn)?.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_zoom))

            val spannable: Spannable = SpannableString(plainMsg)

            val span1 = ForegroundColorSpan(Color.parseColor("#FF615D"))
            val span2 = ForegroundColorSpan(Color.parseColor("#666666"))
            val style = StyleSpan(Typeface.BOLD)

            // text before the last '/' is bold and highlighted, the rest is grey
            spannable.setSpan(style, 0, lastSlash, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(span1, 0, lastSlash, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(span2, lastSlash, plainMsg.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            requireView().findViewById<TextView>(R.id.home_new_user_tx_center_text)?.text = spannable

        }

    }

    /**
     * Stores the bean for the click listener and makes the image visible. Unlike the two top
     * images, this one does not check a display flag. The picture is loaded with Glide through the
     * application context.
     */
    @Subscribe
    fun onRbFloatEvent(event: RbFloatWrapper?) {
        event?.let {
            rbFloat = it.getmBean()
            if (requireView().findViewById<ImageView>(R.id.home_content_rb_float_image).visibility != View.VISIBLE) {
                requireView().findViewById<ImageView>(R.id.home_content_rb_float_image).visibility = View.VISIBLE
            }
            Glide.with(MyApplication.mappContext).load("${it.getmBean().picUrl}").into(requireView().findViewById<ImageView>(R.id.home_content_rb_float_image))
        }
    }

    /**
     * A display value of "1" shows the image and loads picUrl. Any other value hides it. The bean
     * is stored in both cases.
     */
    @Subscribe
    fun onRtFloatEvent(event: RtFloatWrapper?) {
        event?.let {
            rtFloat = it.getmBean()
            if (it.getmBean().display == "1") {
                requireView().findViewById<ImageView>(R.id.home_image_top_right).visibility = View.VISIBLE
                Glide.with(MyApplication.mappContext).load("${it.getmBean().picUrl}").into(requireView().findViewById<ImageView>(R.id.home_image_top_right))
            } else {
                requireView().findViewById<ImageView>(R.id.home_image_top_right).visibility = View.GONE
            }
        }
    }

    /**
     * Only display == "1" changes visibility; any other value leaves the image as it was. The bean
     * is still stored, so if the image is already visible its click routes to the new bean.
     */
    @Subscribe
    fun onLtFLoatEvent(event: LtFloatWrapper?) {
        event?.let {
            ltFloat = it.getmBean()
            if (it.getmBean().display == "1") {
                requireView().findViewById<CircleImageView>(R.id.home_image_top_left).visibility = View.VISIBLE
                Glide.with(MyApplication.mappContext).load("${it.getmBean().picUrl}").into(requireView().findViewById<CircleImageView>(R.id.home_image_top_left))
            }
        }
    }

    /**
     * Appends one single-line, end-ellipsized TextView per hint string to the flipper, then starts
     * cycling through them. Existing children are not removed, so each event adds to the rotation.
     * A null list is ignored, and exceptions are caught and printed.
     */
    @Subscribe
    fun onSearchHintEvent(event: ScrollHotQueryEvent) {
        val mDatas = event.getmDatas()
        if (mDatas != null) {
            try {
                mDatas.forEach {
                    val textView = TextView(context)
                    textView.text = it
                    textView.maxLines = 1
                    textView.ellipsize = TextUtils.TruncateAt.END
                    textView.setBackgroundColor(Color.parseColor("#F5F6F8"))
                    textView.setPadding(10, 10, 10, 10)
                    textView.setTextColor(Color.parseColor("#999999"))
                    textView.textSize = 14F
                    // FrameLayout params are used because a ViewFlipper is a FrameLayout. Full
                    // height combined with CENTER_VERTICAL centers each hint inside the bar.
                    textView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    textView.gravity = Gravity.CENTER_VERTICAL
                    requireView().findViewById<ViewFlipper>(R.id.home_tool_bar_search_view_flipper).addView(textView)
                }

                requireView().findViewById<ViewFlipper>(R.id.home_tool_bar_search_view_flipper).startFlipping()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Unregistering here balances the register in onCreate, so no events reach this instance after
     * it is destroyed.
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
