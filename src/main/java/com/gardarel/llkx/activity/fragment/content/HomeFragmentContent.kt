/*
 * Shows one article category as a paged, pull-to-refresh list and opens the article a user taps. A
 * pull on the SpringView, or the adapter's load-more callback, calls requestArtList. That call
 * posts the category id, page, direction and cached last-request marker as JSON. The reply updates
 * mArtListData, the list the adapter renders, stores a new marker in MyApplication and ends the
 * spring animation. mPage and isRequesting are shared by the pull handlers, the adapter callback
 * and the response callbacks. The first load starts from onLazyLoadData, and EventBus events or
 * the adapter's click callback can scroll to the top and pull again.
 */
package com.gardarel.llkx.activity.fragment.content

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.a.d
import com.liaoinstan.springview.widget.SpringView
import com.gardarel.llkx.R
import com.gardarel.llkx.adapter.ArticleListAdapter
import com.gardarel.llkx.base.BaseFragment
import com.gardarel.llkx.base.BaseRequest
import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.callback.ConfirmCallback
import com.gardarel.llkx.callback.ItemClickListener
import com.gardarel.llkx.callback.RecyclerViewClickListener
import com.gardarel.llkx.net.AppUrl
import com.gardarel.llkx.net.client.ApiHttpClient
import com.gardarel.llkx.net.client.ApiResponse
import com.gardarel.llkx.net.client.NetworkScheduler
import com.gardarel.llkx.net.request.NewArtListRequest
import com.gardarel.llkx.net.response.ArtVideoListResponse
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.AppInfoUtils
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.NetworkUtils
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.widget.MyDividerItemDecoration
import com.gardarel.llkx.wrapper.ArtHeaderItem
import com.gardarel.llkx.wrapper.ArticleRefreshEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragmentContent : BaseFragment(), SpringView.OnFreshListener, ItemClickListener,
    RecyclerViewClickListener {
    private val TAG = "HomeFragmentContent"
    /**
     * Page sent with the next request; load-more raises it before requesting, and a failed
     * load-more lowers it again, never below 1.
     */
    private var mPage = 1//分页请求的page
    private lateinit var mTypeId: String
    private lateinit var mTypeName: String
    /**
     * Set before each request and cleared on success, failure or completion, so the adapter's
     * automatic load-more skips while a request is in flight.
     */
    private var isRequesting = false//是否正在请求网络
    /**
     * Holds DatasBean articles plus at most one ArtHeaderItem divider; the adapter receives this
     * same list, so positions from click callbacks index it directly.
     */
    private lateinit var mArtListData: MutableList<Any>
    private lateinit var mLastReqBeans: MutableList<ArtVideoListResponse.LastReqBean>
    private lateinit var mAdapter: ArticleListAdapter
    private lateinit var mDefaultHeader: d
    private var mFlag = "0"
    private var mTip = ""

    /**
     * Read on first use and then reused for every later request.
     */
    private val mOpenId: String by lazy { AppInfoUtils.instance.getUserName() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mArtListData = ArrayList()
        mLastReqBeans = ArrayList()
        // The fragment should be built with newInstance; without arguments the lateinit type id
        // and name stay unset, and later reads throw.
        if (arguments != null) {
            mTypeId = arguments!!.getString("typeId")
            mTypeName = arguments!!.getString("typeName")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            // The isRegistered check lets the view be recreated without registering twice;
            // unregistering happens only in onDestroy.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return inflater?.inflate(R.layout.fragment_home_content, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<ProgressBar>(R.id.home_content_progress_bar)?.visibility =
            View.VISIBLE

        //// 下拉刷新
        mDefaultHeader = d(context)
        val springView = this.view!!.findViewById<SpringView>(R.id.home_content_spring_view)
        springView.setFooter(DefaultFooter(springView.context))
        springView.setHeader(mDefaultHeader)
        springView.setType(SpringView.Type.FOLLOW)
        springView.setGive(SpringView.Give.BOTH)
        springView.setListener(this) //刷新监听，实现刷新任务

        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view)
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        this.view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view).addItemDecoration(MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        mAdapter = ArticleListAdapter(context, mArtListData)
        mAdapter.setLookRefreshListener(this)
        mAdapter.setClickListener(this)
        // Fired by the adapter when the list nears its end; it advances the page only if no
        // request is pending.
        mAdapter.setLoadMoreListener(object : ConfirmCallback {
            override fun onConfirm() {   //自动加载下一页数据
                mPrint(this@HomeFragmentContent, TAG, "自动加载啊")
                if (!isRequesting) {
                    mPage++
                    requestArtList(false)
                }
            }
        })
        this.view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view).adapter = mAdapter
    }

    override fun onLazyLoadData() {
        super.onLazyLoadData()
        mPrint(this, TAG, "可以懒加载....mTypeId = $mTypeId , mTypeName = $mTypeName")
        // The progress bar shown in onViewCreated is hidden here, and the first fetch goes through
        // the header's own refresh, so it runs through onRefresh.
        isFirstLoadData = true

        view!!.findViewById<ProgressBar>(R.id.home_content_progress_bar)?.visibility =
            View.GONE

        // The 50 ms delay posts callFresh to the thread's message queue instead of calling it
        // inside the lazy-load callback.
        Handler().postDelayed({
            //触发自动刷新
            view!!.findViewById<SpringView>(R.id.home_content_spring_view)?.callFresh()
        }, 50)
    }

    /**
     * 请求获取文章列表数据
     */
    private fun requestArtList(isRefresh: Boolean) {
        isRequesting = true
        val request= NewArtListRequest()
        request.art_type=mTypeId
        request.openid=mOpenId
        request.page=mPage
        if (isRefresh) {
            request.touch_action="down"
        } else {
            request.touch_action="up"
        }
        // Sends the marker saved from this category's last successful reply, letting the server
        // continue from it; it is cleared in onDestroyView.
        request.last_req=MyApplication.Companion.getCacheArtTypeById(mTypeId)

        val baseRequest= BaseRequest(request)
        val json = Gson().toJson(baseRequest)
        mPrint(this, TAG, "请求文章列表 url = " + AppUrl.APP_URL + "?opttype=ART_LIST&jdata=" + json)

        ApiHttpClient
            .getInstance()
            .getApiService()
            .getArticleListsData(AppConfig.accessor.artListKey,json)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<Any?>() {
                override fun onReqSuccess(result: Any?) {
                    handleResult(result as ArtVideoListResponse)
                }

                override fun onReqFailed(errMsg: String?) {
                    isRequesting = false
                    // Undoes the increment made before a load-more. Example: mPage 3 fails and
                    // becomes 2; mPage 2 fails, drops to 1 and stays 1. Refreshes leave the page
                    // alone.
                    if (!isRefresh && --mPage <= 1) {
                        mPage = 1
                    }
                    mPrint(this@HomeFragmentContent, TAG, "onRequestArtListData::onReqFailed::[errMsg = $errMsg]")
                    this@HomeFragmentContent.view?.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
                    ToastUtils.showToast("获取文章列表失败::[errMsg = $errMsg]")
                }

                override fun onReqComplete() {
                    isRequesting = false
                }

                fun handleResult(result: ArtVideoListResponse) {
                    isRequesting = false

                    // Only an "ok" reply updates the list and the cached marker; any other reply
                    // rolls back the page like a failure and shows return_msg.
                    if ("ok" == result.ret) {
                        //服务端返回的最后一次加载的时间戳
                        if (result.last_req!=null){
                            val lastReqs = result.last_req
                            if (lastReqs!!.size>0){
                                // Only the first entry of last_req is cached, stored as strings
                                // for this category id.
                                MyApplication.Companion.addCacheArtTypeById(mTypeId, "" + result.last_req[0].filter_id, "" + result.last_req[0].req_time)
                            }
                        }

                        // 数据返回，更新列表
                        if (result.datas != null) {
                            updateArtList(isRefresh, result)
                        }

                        // The tip text is passed to the header 500 ms later, after the refresh
                        // below has started to finish.
                        mTip = "" + result.tip
                        Handler().postDelayed({
                            mDefaultHeader.C(mTip)
                        }, 500)
                    } else {
                        if (!isRefresh && --mPage <= 1) {
                            mPage = 1
                        }
                        ToastUtils.showToast(result.return_msg.toString())
                    }
                    // Ends both the pull and load animations on every reply, whether ok or not.
                    this@HomeFragmentContent.view?.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
                }
            })
    }

    /**
     * 更新文章列表数据
     */
    private fun updateArtList(isPullToTop: Boolean, result: ArtVideoListResponse) {
        // On refresh, new items go on top and the single ArtHeaderItem moves to sit between new
        // and old items. Example: [A,B,Header,C] with new [X,Y] becomes [X,Y,Header,A,B,C]. On an
        // empty list, no header is added.
        if (isPullToTop) {//下拉刷新
            if (mArtListData.size != 0) {
                //: 先删除，再添加
                val iterator = mArtListData.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next() is ArtHeaderItem) {
                        iterator.remove()
                        // Stops after the first header, so only one is removed per refresh.
                        break
                    }
                }
                mArtListData.add(0, ArtHeaderItem("art"))
            }

            // 拿到数据
            val newestList = result.datas

            mArtListData.addAll(0, newestList)
        } else {//上拉加载更多
            // 拿到数据
            val newestList = result.datas

            mArtListData.addAll(newestList)
        }
        // A full notify is used because items can be inserted at both ends.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * A pull-down refresh sends the current mPage unchanged, with touch_action "down".
     */
    override fun onRefresh() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestArtList(true)
        } else {
            ToastUtils.showNoNetworkToast()
            view!!.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Unlike the adapter callback, this increment happens before the network request, and
            // the failure paths roll it back.
            mPage++
            requestArtList(false)
        } else {
            ToastUtils.showNoNetworkToast()
            view!!.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    /**
     * Called by the adapter through the listener it receives as this; it scrolls to the first row
     * and then starts the same refresh a manual pull would.
     */
    override fun onItemClick(view: View?, position: Int) {
        this.view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view)?.scrollToPosition(0)
        Handler().postDelayed({
            //触发自动刷新
            this.view!!.findViewById<SpringView>(R.id.home_content_spring_view)?.callFresh()
        }, 50)
    }

    override fun onRecyclerViewClick(v: View?, position: Int) {
        mPrint(this@HomeFragmentContent, TAG, "onRecyclerViewClick::当前点击了[position = $position]")
        // Only the three article layout ids open an article; other clicks are ignored. The try
        // block also covers a position outside the list.
        when (v?.id) {
            //查看文章详情
            R.id.item_art_list_video_layout, R.id.item_art_list_three_layout, R.id.item_art_list_small_right_layout -> try {
                val item = mArtListData[position]
                if (item is ArtVideoListResponse.DatasBean) {
                    val artUrl = "" + item.art_url
                    val artSource = "" + item.art_source
                    val artId = "" + item.art_id
                    val artClassify = "" + item.art_classify
                    // Items with source "bd" open in a separate detail screen that gets id and
                    // classify. Other items open a commenting page when allow_comment is "1", and
                    // a plain web view otherwise.
                    if (artSource == "bd") {
                        IntentNavigator.instance.startOtherWebDetailActivity(activity, artUrl, artId, artClassify)
                    } else {
                        //允许评论
                        if (item.allow_comment==("1")){
                            IntentNavigator.instance.startWebDetailActivity(activity, artUrl)
                        }else{
                            IntentNavigator.instance.startDoWebViewActivity(activity, artUrl)
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cached marker and resetting the page means a recreated view starts from
        // page 1 with no marker, and isFirstLoadData lets lazy loading run again.
        MyApplication.Companion.removeCacheArtTypeById(mTypeId)
        mPage = 1
        isFirstLoadData = false
        Glide.get(MyApplication.mappContext).clearMemory()
        mPrint(this@HomeFragmentContent, TAG, "当前文章已经销毁:: mTypeName = $mTypeName , mTypeId = $mTypeId")
    }

    @Subscribe
    fun onRefreshEvent(event: ArticleRefreshEvent) {
        // Acts only on "article" events, only while this page is visible to the user, and only if
        // it already has items. Then it scrolls up and refreshes after 100 ms.
        if ("article" == event.tag) {
            if (userVisibleHint) {
                if (mArtListData.size > 0) {
                    view!!.findViewById<RecyclerView>(R.id.home_content_recycler_view)?.scrollToPosition(0)
                    view!!.findViewById<SpringView>(R.id.home_content_spring_view)?.postDelayed({
                        view!!.findViewById<SpringView>(R.id.home_content_spring_view)?.callFresh()//触发自动刷新
                    }, 100)
                }
            }
        }
    }

    /**
     * Unregisters here instead of in onDestroyView, so events still arrive while the view is gone.
     * The view!! calls in onRefreshEvent assume a view exists.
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

    companion object {
        /**
         * The two argument keys must match the ones read in onCreate.
         */
        fun newInstance(typeId: String, typeName: String): HomeFragmentContent {
            val fragment = HomeFragmentContent()
            val args = Bundle()
            args.putString("typeId", typeId)
            args.putString("typeName", typeName)
            fragment.arguments = args
            return fragment
        }
    }
}
