/*
 * Shows the current user's saved articles as a list that grows page by page when the user pulls up
 * at the bottom. onInitView sets up the toolbar, the footer-only SpringView and the RecyclerView
 * layout. onInitData then creates the shared list and adapter and asks for the first page.
 * requestCollectList sends the user name and pageIndex as JSON, appends the returned items on an
 * "ok" reply, and ends the SpringView loading state whether the request succeeds or fails. Tapping
 * a row opens one of three web screens, chosen from the item's fields.
 */
package com.gardarel.llkx.activity.collect

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.widget.SpringView
import com.gardarel.llkx.R
import com.gardarel.llkx.adapter.ArticleListAdapter
import com.gardarel.llkx.base.BaseActivity
import com.gardarel.llkx.base.BaseRequest
import com.gardarel.llkx.callback.RecyclerViewClickListener
import com.gardarel.llkx.net.client.ApiHttpClient
import com.gardarel.llkx.net.client.ApiResponse
import com.gardarel.llkx.net.client.NetworkScheduler
import com.gardarel.llkx.net.request.CollectListRequest
import com.gardarel.llkx.net.response.ArtVideoListResponse
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.AppInfoUtils
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.NetworkUtils
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.widget.MyDividerItemDecoration

class CollectActivity : BaseActivity(), View.OnClickListener, SpringView.OnFreshListener, RecyclerViewClickListener {

    /**
     * Lazy, so the user name is read when the first request is built, not when the activity is
     * constructed.
     */
    private val mOpenId: String by lazy { AppInfoUtils.instance.userName }
    /**
     * The adapter holds this same list object, so addAll followed by notifyDataSetChanged is
     * enough to show new rows; it must be assigned in onInitData before any request runs.
     */
    private lateinit var mArtListData: MutableList<Any>
    private lateinit var mAdapter: ArticleListAdapter

    /**
     * Next page to ask for; it only advances on an "ok" reply, so a failed load retries the same
     * page, e.g. after two successful loads it is 3.
     */
    private var pageIndex = 1
    private val TAG = CollectActivity::class.java.simpleName

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // getter
    override fun onInflaterLayout(): Int {
        return R.layout.activity_collect
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    override fun onInitView() {
        initStatsBar(android.R.color.transparent)
        findViewById<ImageView>(R.id.tool_bar_normal_back).setOnClickListener(this)
        val collectText = findViewById<TextView>(R.id.tool_bar_normal_text)
        collectText.text = "我的收藏"
        val springView = findViewById<SpringView>(R.id.collect_spring_view)
        // Only a footer is set and Give.BOTTOM is used, so pulling up loads more while
        // pull-to-refresh does nothing (onRefresh is empty).
        springView.footer = DefaultFooter(this)
        springView.setEnableFooter(true)
        springView.type = SpringView.Type.FOLLOW
        springView.setGive(SpringView.Give.BOTTOM)
        springView.setListener(this)
        val listView = findViewById<RecyclerView>(R.id.collect_list_view)
        listView.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.collect_list_view)
            .addItemDecoration(MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL))
    }

    override fun onInitData() {
        mArtListData = ArrayList<Any>()
        mAdapter = ArticleListAdapter(this, mArtListData)
        mAdapter.setClickListener(this)
        findViewById<RecyclerView?>(R.id.collect_list_view)?.adapter = mAdapter

        // Without a network the list stays empty until a later load-more succeeds.
        if (NetworkUtils.isNetworkAvailable()) {
            requestCollectList()
        } else {
            ToastUtils.showNetworkError()
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // onClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tool_bar_normal_back -> finish()
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // http
    private fun requestCollectList() {
        val content = CollectListRequest(mOpenId, pageIndex)
        val request = BaseRequest<CollectListRequest>(content)
        val jsonRequest = Gson().toJson(request)

        ApiHttpClient.getInstance().getApiService()
            .getCollectListData(AppConfig.accessor.storeGetKey, jsonRequest)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArtVideoListResponse>() {

                override fun onReqSuccess(result: ArtVideoListResponse?) {
                    val response = result as ArtVideoListResponse
                    when (response.ret) {
                        "ok" -> {
                            // pageIndex advances even when the page comes back empty, since a null
                            // datas is added as an empty list.
                            pageIndex++
                            mArtListData.addAll(response.datas ?: ArrayList())
                            mAdapter.notifyDataSetChanged()
                        }
                        else -> {
                            // On any ret other than "ok" only the server message is shown;
                            // pageIndex and the list stay unchanged.
                            ToastUtils.showToast("${response.return_msg}")
                        }
                    }
                    // stop get data
                    val springView = findViewById<SpringView>(R.id.collect_spring_view)
                    // Ends the footer's loading animation; both the success and failure paths do
                    // this so the footer is not left spinning.
                    springView?.onFinishFreshAndLoad()
                }

                override fun onReqFailed(errMsg: String?) {
                    mPrint(TAG, "onRequestCollectList::onReqFailed::errMsg = [$errMsg]")
                    ToastUtils.showToast("获取收藏列表失败::msg:$errMsg")
                    // stop get data
                    val springView = findViewById<SpringView>(R.id.collect_spring_view)
                    springView?.onFinishFreshAndLoad()
                }
                override fun onReqComplete() {
                }
            })
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // springView
    override fun onRefresh() {
        // do nothing
    }
    /**
     * Loads the next page with the current pageIndex through the same request path as the first
     * load.
     */
    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestCollectList()
        } else {
            ToastUtils.showNetworkError()
        }
    }

    override fun onRecyclerViewClick(view: View?, position: Int) {
        try {
            // Rows are typed as Any, so only DatasBean rows react to a tap; any exception thrown
            // here, such as an out-of-range position, is caught and the tap is ignored.
            if (mArtListData[position] is ArtVideoListResponse.DatasBean) {
                val dataBean = mArtListData[position] as ArtVideoListResponse.DatasBean
                // Concatenating with "" turns a null field into the text "null" rather than a null
                // value.
                val urlArt = "" + dataBean.art_url
                val urlSource = "" + dataBean.art_source
                val artId = "" + dataBean.art_id
                val artClassify = "" + dataBean.art_classify
                // Source "bd" goes to the other detail screen with id and classify; otherwise
                // allow_comment "1" opens the detail screen and any other value, null included,
                // opens the plain web view.
                if (urlSource == "bd"){
                    IntentNavigator.instance.startOtherWebDetailActivity(this, urlArt, artId, artClassify)
                }else {
                    if (dataBean.allow_comment == "1") {
                        IntentNavigator.instance.startWebDetailActivity(this, urlArt)
                    } else {
                        IntentNavigator.instance.startDoWebViewActivity(this, urlArt)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onRecyclerViewLongClick(view: View?, position: Int) {

    }
}
