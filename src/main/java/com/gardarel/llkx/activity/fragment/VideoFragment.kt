/*
 * Shows the video category tabs: it requests the category list from the server, caches a
 * successful result in shared preferences, and falls back to that cache when the request fails.
 * Whichever list wins goes into typeList, and refreshTabs then rebuilds the ViewPager adapter and
 * the MagicIndicator navigator from it. The "more" button opens a popup grid over the same
 * typeList, and picking an item moves both the indicator and the pager. typeList starts empty, so
 * the popup and tabs have nothing to show until the request or the cache fallback has filled it.
 */
package com.gardarel.llkx.activity.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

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
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.AppInfoUtils
import com.gardarel.llkx.utils.SharedPrefsUtils
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.widget.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class VideoFragment : BaseFragment() {

    /**
     * Tag passed to mPrint in the request callbacks.
     */
    private val TAG = "VideoFragment"
    /**
     * Lazy, so the user name is read from AppInfoUtils only when loadVideoTypes first builds a
     * request.
     */
    private val mOpenId by lazy { AppInfoUtils.instance.userName }
    /**
     * Read once per fragment instance, with "-1" returned when the key has never been written; a
     * successful fetch copies this value into the local version key.
     */
    private val mServerTypeVer: String by lazy {
        SharedPrefsUtils.getString(
            MyApplication.mappContext,
            AppConfig.accessor.serverArtVideoTypeVerKey,
            "-1"
        )
    }
    private val mLocalTypeVer: String by lazy {
        SharedPrefsUtils.getString(
            MyApplication.mappContext,
            AppConfig.accessor.localVideoTypeVerKey,
            "-2"
        )
    }
    //文章分类
    private var typeList: List<ArticleVideoTypeResponse.DatasBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater?.inflate(R.layout.fragment_video, container, false)
    }

    /**
     * Order matters: the toolbars and the "more" click handler are set up first, and then initData
     * starts the network request that later fills the tabs.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBar(this.view.findViewById<View>(R.id.video_fill_statue_bar_view))
        this.view.findViewById<LinearLayout>(R.id.tool_bar_search_home)?.visibility = View.GONE
        this.view.findViewById<LinearLayout>(R.id.tool_bar_video_home)?.visibility = View.VISIBLE

        // The popup reads typeList when it is clicked, so before any result arrives it only shows
        // the failure toast.
        this.view.findViewById<ImageView>(R.id.video_image_art_type_more)?.setOnClickListener { showTypePopup() }

        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        loadVideoTypes()
    }

    /**
     * 读取
     */
    private fun readCachedTypeList(): List<ArticleVideoTypeResponse.DatasBean> {
        // Returned unchanged both when nothing is cached and when reading fails, so callers see an
        // empty list rather than null.
        val list = ArrayList<ArticleVideoTypeResponse.DatasBean>()
        try {

            val jsonStr = SharedPrefsUtils.getString(
                MyApplication.mappContext,
                AppConfig.accessor.localVideoTypeKey,
                ""
            )
            // An empty string is the default from getString, meaning no successful fetch has
            // stored a list yet.
            if (jsonStr == "") {
                return list
            }
            // The TypeToken subclass keeps the generic element type, which Gson needs to build
            // DatasBean objects instead of generic maps.
            return Gson().fromJson(
                jsonStr,
                object : TypeToken<List<ArticleVideoTypeResponse.DatasBean>>() {}.type
            )
        } catch (e: Exception) {
            // Malformed JSON also yields an empty list, which onReqFailed treats the same as
            // having no cache.
            e.printStackTrace()
            return list
        }
    }

    /**
     * 刷新视频分类标签
     */
    private fun refreshTabs() {

        try {
            // The network callback can arrive after the fragment is detached, and
            // childFragmentManager and context need an attached fragment, so the rebuild is
            // skipped in that case.
            if (isAdded) {

                // A new adapter is built on every refresh from the current typeList, replacing any
                // pages from an earlier list.
                val mPagerAdapter = ArticleTypePagerAdapter(
                    childFragmentManager,
                    typeList,
                    1
                )
                view.findViewById<ViewPager>(R.id.video_vp_content)?.adapter = mPagerAdapter

                val commonNavigator = CommonNavigator(context)
                // The navigator adapter reads typeList each time it is asked, so its count and
                // titles follow the list assigned just before this call.
                commonNavigator.adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int {
                        return typeList.size
                    }

                    override fun getTitleView(
                        context: Context,
                        index: Int
                    ): IPagerTitleView {
                        val titleView =
                            ScaleTransitionPagerTitleView(this@VideoFragment.context)
                        titleView.normalColor = Color.parseColor("#999999")
                        titleView.selectedColor = Color.parseColor("#000000")
                        titleView.text = typeList[index].art_typename
                        titleView.setPadding(25, 0, 25, 0)
                        titleView.textSize = 18f

                        //点击事件
                        titleView.setOnClickListener { this@VideoFragment.view.findViewById<ViewPager>(R.id.video_vp_content)?.currentItem = index }

                        return titleView
                    }

                    // One red line indicator shared by all titles; MODE_EXACTLY draws it at a
                    // fixed width instead of stretching it across the whole title.
                    override fun getIndicator(context: Context): IPagerIndicator {
                        val indicator = LinePagerIndicator(context)
                        indicator.setColors(Color.parseColor("#FE6F61"))
                        indicator.setLineHeight(10f)
                        indicator.roundRadius = 6f
                        indicator.mode = LinePagerIndicator.MODE_EXACTLY
                        return indicator
                    }

                }
                view.findViewById<MagicIndicator>(R.id.video_mi_art_type)?.navigator = commonNavigator

                // Binding forwards the pager's scroll and selection events to the indicator, so
                // swiping pages moves the highlighted title.
                ViewPagerHelper.bind(
                    view.findViewById<MagicIndicator>(R.id.video_mi_art_type),
                    view.findViewById<ViewPager>(R.id.video_vp_content)
                )
                //设置切换第一个
                view.findViewById<ViewPager>(R.id.video_vp_content)?.setCurrentItem(0, true)
                // Selects the first title on the indicator directly, so the highlight resets to
                // the first tab after a rebuild without relying on the pager reporting a page
                // change.
                view.findViewById<MagicIndicator>(R.id.video_mi_art_type)?.onPageSelected(0)

            }

        } catch (e: Exception) {
            // A failure here is only logged, and the tabs keep whatever state they had before.
            e.printStackTrace()
        }
    }

    /**
     * 加载视频类型
     */
    private fun loadVideoTypes() {

        // The payload is the user's open id plus the "video" kind, wrapped in BaseRequest and sent
        // as one JSON string together with artTypeKey.
        val request = ArticleVideoTypeRequest(mOpenId, "video")
        val baseRequest = BaseRequest(request)

        val jsonParams = Gson().toJson(baseRequest)

        ApiHttpClient.getInstance().apiService
            .getArticleVideoTitleTypeData(AppConfig.accessor.artTypeKey, jsonParams)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any?>() {
                override fun onReqSuccess(result: Any?) {
                    // The body is cast to ArticleVideoTypeResponse, so any other type throws here.
                    handleVideoTypeResult(result as ArticleVideoTypeResponse)
                }

                override fun onReqFailed(errorMsg: String?) {
                    mPrint(
                        this@VideoFragment,
                        TAG,
                        "onRequestVideoTypeData::onReqFailed::[errMsg = $errorMsg]"
                    )
                    // Example: the request fails and the cache holds three categories from an
                    // earlier fetch, so three tabs are built; if the cache is empty or unreadable,
                    // only the error toast appears.
                    typeList =  readCachedTypeList()
                    if (typeList.size > 0) {//有缓存
                        refreshTabs()
                    } else { //没缓存
                        ToastUtils.showToast("获取视频标题失败: $errorMsg")
                    }
                }

                override fun onReqComplete() {}

                /**
                 * 处理视频类型返回数据
                 * @param result
                 */
                fun handleVideoTypeResult(result: ArticleVideoTypeResponse) {

                    //0.获取类型数据
                    if (result.ret == "ok") {
                        //1.获取标题数据进行本地存储
                        if (result.datas != null) {
                            // Stored as JSON so readCachedTypeList can rebuild the same list when
                            // a later request fails.
                            val mSaveToLocalData = Gson().toJson(result.datas)
                            mPrint(
                                this@VideoFragment,
                                TAG,
                                "测试本地保存[存进]视频标题::[mSaveToLocalData=$mSaveToLocalData]"
                            )
                            //保存视频类型版本号
                            SharedPrefsUtils.putString(
                                MyApplication.mappContext,
                                AppConfig.accessor.localVideoTypeVerKey,
                                mServerTypeVer
                            )
                            //保存服务获取返回的视频标题
                            SharedPrefsUtils.putString(
                                MyApplication.mappContext,
                                AppConfig.accessor.localVideoTypeKey,
                                mSaveToLocalData
                            )

                            // Example: ret is "ok" and datas has 5 entries, so the cache is
                            // written, typeList gets 5 items and refreshTabs builds 5 titles. When
                            // ret is "ok" but datas is null, nothing changes and no message is
                            // shown.
                            typeList=result.datas
                            refreshTabs()

                        }
                    } else {
                        // When ret is not "ok", only the server message is shown; typeList and the
                        // cache are left as they were.
                        ToastUtils.showToast("${result.return_msg}")
                    }
                }
            })
    }

    /**
     * 视频类型点击弹出
     */
    private fun showTypePopup() {
        //获取view对象
        val popView = LayoutInflater.from(context)
            .inflate(R.layout.layout_zq_pop_load_more_type, null)
        // Shows the categories as a grid with four per row.
        val popViewRecyclerView = popView.findViewById<RecyclerView>(R.id.rv_pop_listview)
        popViewRecyclerView.layoutManager = GridLayoutManager(context, 4)
        val popupWindow = PopupWindow(context)
        popupWindow.contentView = popView
        // Focusable together with the white background set below, so touching outside the popup or
        // pressing back dismisses it.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(context?.resources?.getDrawable(android.R.color.white))
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isTouchable = true
        // The popup is shown before the list is checked, so an empty typeList still opens an empty
        // popup and then shows the toast.
        popupWindow.showAsDropDown(view.findViewById<MagicIndicator>(R.id.video_mi_art_type), 0, 0)

        //填充数据
        if (typeList.size > 0) {

            val typeListAdapter =
                ArtTypeListAdapter(context, typeList)
            typeListAdapter.setItemClickListener(object : RecyclerViewClickListener {
                override fun onRecyclerViewClick(v: View?, position: Int) {
                    // The popup is dismissed first, and then the indicator and pager are moved to
                    // the chosen position.
                    popupWindow.dismiss()
                    // Calling onPageSelected and onPageScrolled with a zero offset moves the
                    // indicator line straight to the chosen title.
                    this@VideoFragment.view.findViewById<MagicIndicator>(R.id.video_mi_art_type)?.onPageSelected(position)
                    this@VideoFragment.view.findViewById<MagicIndicator>(R.id.video_mi_art_type)?.onPageScrolled(position, 0f, 0)
                    // Switches without animation so the pager does not scroll through every page
                    // between the old position and the chosen one.
                    this@VideoFragment.view.findViewById<ViewPager>(R.id.video_vp_content)?.setCurrentItem(position, false)
                }
            })
            popViewRecyclerView.adapter = typeListAdapter

        } else {
            // Shown when neither the request nor the cache has filled typeList yet.
            ToastUtils.showToast("获取文章分类失败")
        }
    }
}
