/*
 * Shows a paged, pull-to-refresh list of items for one category, whose id and name arrive in the
 * fragment arguments. onCreate reads the arguments and registers with EventBus, onViewCreated
 * wires a SpringView and a RecyclerView whose ArtListAdapter shares the videoListData list, and
 * onLazyLoadData starts the first refresh. Pull-down, pull-up and the adapter's load-more callback
 * all go through requestVideoList, which sends the category's cached last_req, stores the one the
 * server returns and merges new items through mergeVideoList. The fields page and loading are
 * shared by every path, and page is rolled back when a load-more fails.
 */
package com.gardarel.llkx.activity.fragment.content

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DividerItemDecoration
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
import com.gardarel.llkx.adapter.ArtListAdapter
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

class VideoFragmentContent : BaseFragment(), SpringView.OnFreshListener, ItemClickListener, RecyclerViewClickListener {
    private val TAG = "VideoFragmentContent"
    /**
     * Set only from the "typeId" argument in onCreate; a fragment built without newInstance leaves
     * it uninitialized, and the first read throws.
     */
    private lateinit var typeId: String
    private lateinit var typeName: String
    /**
     * One-based page number sent with each request; each load-more raises it before sending, and a
     * failed load-more lowers it again.
     */
    private var page = 1
    private var filterId:String = "0"
    private var tip: String = ""
    /**
     * Set true while a request is in flight; only the adapter's load-more callback checks it,
     * while onLoadmore sends regardless.
     */
    private var loading:Boolean = false
    /**
     * The user name is read once, on the first request, and then reused for every later request
     * from this fragment.
     */
    private val openIdLazy = lazy {
        AppInfoUtils.instance.userName
    }
    private lateinit var defaultHeader:d
    private var sortType:String = "0"
    /**
     * Holds the data items plus an ArtHeaderItem, is passed to the adapter by reference, and is
     * changed in place by mergeVideoList.
     */
    private lateinit var videoListData:MutableList<Any>
    private lateinit var adapter: ArtListAdapter
    private lateinit var lastReqList:MutableList<ArtVideoListResponse.LastReqBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.videoListData = ArrayList()
        this.lastReqList = ArrayList()
        // With no arguments, both lateinit fields stay unset.
        arguments?.let {
            typeId = it.getString("typeId")
            typeName = it.getString("typeName")
        }
        // 注册EventBus刷新事件
        try {
            // The isRegistered check lets onCreate run again without a second registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_video_content, container,false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.defaultHeader = d(this.context)
        val videoProgressBar = this.view.findViewById<ProgressBar>(R.id.video_content_progress_bar)
        videoProgressBar?.visibility = View.VISIBLE
        // springView
        val springView = this.view.findViewById<SpringView>(R.id.video_content_spring_view)
        with(springView) {
            setFooter(DefaultFooter(this?.context))
            setHeader(defaultHeader)
            this.setType(SpringView.Type.FOLLOW)
            this.setGive(SpringView.Give.BOTH)
            this.setListener(this@VideoFragmentContent)
        }
        // recyclerView
        val recyclerView = this.view.findViewById<RecyclerView>(R.id.video_content_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        recyclerView.addItemDecoration(MyDividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
        // The adapter gets the same list object, so later edits only need notifyDataSetChanged and
        // never a new adapter.
        this.adapter = ArtListAdapter(this.context, videoListData)
        this.adapter.setLookClickListener(this)
        this.adapter.setItemClickListener(this)
        this.adapter.setLoadMoreListener(object: ConfirmCallback{
            override fun onConfirm() {
                // A second scroll to the end while a request is in flight is ignored, so page
                // cannot skip numbers.
                if (!this@VideoFragmentContent.loading) {
                    this@VideoFragmentContent.page++
                    this@VideoFragmentContent.requestVideoList(false)
                }
            }
        })
        recyclerView.adapter = adapter
    }

    override fun onLazyLoadData() {
        super.onLazyLoadData()
        // Hides the progress bar and, 50 ms later, calls callFresh on the SpringView, so the first
        // data arrive through onRefresh.
        this.setFirstLoadData(true)
        val videoProgressBar = this.view.findViewById<ProgressBar>(R.id.video_content_progress_bar)
        videoProgressBar?.visibility = View.GONE
        Handler().postDelayed({
            val videoSpringView = this.view.findViewById<SpringView>(R.id.video_content_spring_view)
            videoSpringView?.callFresh()
        },50)
    }

    private fun getOpenId() = this.openIdLazy.value

    /**
     * 请求视频列表数据。
     * @param isRefresh: Boolean true 为下拉刷新，false 为上拉加载更多
     */
    private fun requestVideoList(isRefresh: Boolean) {
        // loading is cleared again in every response path: success, failure and completion.
        this.loading = true
        val reqBean = NewArtListRequest()
        reqBean.art_type = typeId
        reqBean.openid = this.getOpenId()
        reqBean.page = this.page
        // A refresh sends "down" and a load-more sends "up", with the same page value in both
        // cases.
        if (isRefresh) {
            reqBean.touch_action = "down"
        } else {
            reqBean.touch_action = "up"
        }
        // The last_req value cached for this category by the previous successful response; it is
        // removed in onDestroyView.
        reqBean.last_req = MyApplication.Companion.getCacheArtTypeById(typeId)
        val baseRequest = BaseRequest(reqBean)
        val jsonStr = Gson().toJson(baseRequest)

        mPrint(this, this.TAG, "请求视频列表 url = ${AppUrl.APP_URL}?opttype=VIDEO_LIST&jdata=$jsonStr")

        // NetworkScheduler.compose() sets the threads that the callbacks below run on, which lets
        // them touch views.
        ApiHttpClient.getInstance().apiService.getVideoListsData(AppConfig.accessor.videoListKey, jsonStr)
            .compose(NetworkScheduler.compose())
            .subscribe(object: ApiResponse<Any?>(){
                override fun onReqSuccess(result: Any?) {
                    // The unchecked cast throws if the success payload is any other type.
                    handleVideoList(result as ArtVideoListResponse)
                }

                private fun handleVideoList(result: ArtVideoListResponse) {
                    this@VideoFragmentContent.loading = false
                    // Only a "ok" ret counts as success; any other ret is handled like a failed
                    // request, but the server's return_msg is shown.
                    if (result.ret == "ok") {
                        // Only the first last_req entry is cached, as the filter_id and req_time
                        // strings for this typeId.
                        if (result.last_req != null && result.last_req.size > 0) {
                            MyApplication.Companion.addCacheArtTypeById(typeId,
                                "${result.last_req[0].filter_id}", "${result.last_req[0].req_time}")
                        }
                        // A success without datas leaves the list as it is but still updates tip
                        // and ends the refresh animation.
                        if (result.datas != null) {
                            this@VideoFragmentContent.mergeVideoList(isRefresh, result)
                        }
                        this@VideoFragmentContent.tip = "${result.tip}"
                        // The half-second delay passes tip to defaultHeader.C after the response
                        // has been handled.
                        Handler().postDelayed({
                            defaultHeader.C(tip)
                        }, 500)
                    } else {
                        // Example: page 3, load-more makes it 4, the server rejects it, and it
                        // goes back to 3; a failed refresh at page 1 stays 1 through the clamp.
                        if (!isRefresh) this@VideoFragmentContent.page--
                        if (this@VideoFragmentContent.page <= 1) {
                            this@VideoFragmentContent.page = 1
                        }
                        ToastUtils.showToast("${result.return_msg}")
                    }
                    // view can be null if the response comes back after onDestroyView, hence the
                    // safe calls.
                    this@VideoFragmentContent.view?.findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
                }

                override fun onReqFailed(errMsg: String?) {
                    this@VideoFragmentContent.loading = false
                    // Same rollback as a non-ok reply: only load-more undoes its increment, and
                    // page never drops below 1.
                    if (!isRefresh) this@VideoFragmentContent.page--
                    if (this@VideoFragmentContent.page <= 1) {
                        this@VideoFragmentContent.page = 1
                    }
                    this@VideoFragmentContent.view?.findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
                    mPrint(this@VideoFragmentContent, this@VideoFragmentContent.TAG, "onRequestVideoListData::onReqFailed::[errMsg = $errMsg]")
                    ToastUtils.showToast("获取视频列表失败::[errMsg = $errMsg]")
                }

                // Called after the success or failure callback as well, so the SpringView is told
                // to finish even if those paths did not reach that line.
                override fun onReqComplete() {
                    this@VideoFragmentContent.loading = false
                    this@VideoFragmentContent.view?.findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
                }
            })
    }

    /**
     * 合并视频列表数据
     */
    private fun mergeVideoList(isRefresh: Boolean, result: ArtVideoListResponse) {
        // A refresh prepends and a load-more appends; duplicate items are not filtered in either
        // case.
        if (isRefresh) {
            // 列表非空时，移除旧的头部项并在顶部重新插入
            if (this.videoListData.size != 0) {
                val iterator = this.videoListData.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next() is ArtHeaderItem) {
                        iterator.remove() // iterator.remove()替代list.remove()方法，否则会报ConcurrentModificationException异常
                        break
                    }
                }
                // Inserting the data at index 0 next pushes the header down. Example: old [a, b,
                // H, c] becomes [a, b, c] and then [H, a, b, c]; new items [x, y] give [x, y, H,
                // a, b, c].
                this.videoListData.add(0, ArtHeaderItem("art"))
            }
            this.videoListData.addAll(0, result.datas)
        } else {
            this.videoListData.addAll(result.datas)
        }
        // Redraws the whole list instead of only the inserted range.
        this.adapter.notifyDataSetChanged()
    }

    /**
     * Jumps to the top and, 50 ms later, starts a pull-down refresh, as if the user had pulled.
     */
    override fun onItemClick(view: View?, position: Int) {
        val videoRecyclerView = this.view.findViewById<RecyclerView>(R.id.video_content_recycler_view)
        videoRecyclerView?.scrollToPosition(0)
        Handler().postDelayed({
            this.view.findViewById<SpringView>(R.id.video_content_spring_view).callFresh()
        },50)
    }

    override fun onRecyclerViewClick(view: View?, position: Int) {
        when (view?.id) {
            R.id.item_video_list_layout -> {
                try {
                    // Only DatasBean rows open a screen; header rows and rows of other types do
                    // nothing. A stale position outside the list is caught below.
                    if (this.videoListData[position] is ArtVideoListResponse.DatasBean) {
                        val datasBean = this.videoListData[position] as ArtVideoListResponse.DatasBean
                        val artUrl = "${datasBean.art_url}"
                        val artSource = "${datasBean.art_source}"
                        val artId = "${datasBean.art_id}"
                        val artClassify = "${datasBean.art_classify}"
                        // Items whose art_source equals this literal open through
                        // startOtherWebDetailActivity with id and classify. All other items pick a
                        // screen by allow_comment: "1" opens the detail activity, any other value
                        // opens the plain web view.
                        if ("bd" == artSource) {
                            IntentNavigator.instance.startOtherWebDetailActivity(activity, artUrl, artId, artClassify)
                        } else {
                            if (datasBean.allow_comment == "1") {
                                IntentNavigator.instance.startWebDetailActivity(activity, artUrl)
                            } else {
                                IntentNavigator.instance.startDoWebViewActivity(activity, artUrl)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onRefresh() {
        // With no network, the spring animation is ended at once so the view does not stay in its
        // loading state.
        if (NetworkUtils.isNetworkAvailable()) {
            this.requestVideoList(true)
        } else {
            ToastUtils.showNoNetworkToast()
            this.view.findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Unlike the adapter callback, this path raises page without checking loading.
            this.page++
            this.requestVideoList(false)
        } else {
            ToastUtils.showNoNetworkToast()
            this.view.findViewById<SpringView>(R.id.video_content_spring_view)?.onFinishFreshAndLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cached last_req means the next view starts its requests without the
        // previous last_req.
        MyApplication.Companion.removeCacheArtTypeById(typeId)
        this.page = 1
        this.setFirstLoadData(false)
        // Clears Glide's memory cache for the whole application, not only this fragment's images.
        Glide.get(MyApplication.mappContext).clearMemory()
        mPrint(this, this.TAG, "当前文章已经销毁:: mTypeName = $typeName , mTypeId = $typeId")
    }

    @Subscribe
    fun onRefreshEvent(event: ArticleRefreshEvent) {
        // Only the "video" tag applies, and only when this fragment is visible and has items. In
        // that case it scrolls to the top and, 100 ms later, starts a refresh.
        if (event.getTag() == "video") {
            // 是否是用户可见状态
            if (this.userVisibleHint) {
                if (this.videoListData.size > 0) {
                    val recyclerView = this.view.findViewById<RecyclerView>(R.id.video_content_recycler_view)
                    recyclerView?.scrollToPosition(0)
                    val springView = this.view.findViewById<SpringView>(R.id.video_content_spring_view)
                    springView?.postDelayed({
                        this.view.findViewById<SpringView>(R.id.video_content_spring_view)?.callFresh()
                    }, 100L)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消注册事件总线
        try {
            // Pairs with the registration in onCreate, so events stop once the fragment is
            // destroyed.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Use this factory: onCreate reads both keys from these arguments.
         */
        fun newInstance(typeId: String, typeName: String): VideoFragmentContent {
            val bundle = Bundle()
            bundle.putString("typeId", typeId)
            bundle.putString("typeName", typeName)
            val fragment = VideoFragmentContent()
            fragment.arguments = bundle
            return fragment
        }
    }
}
