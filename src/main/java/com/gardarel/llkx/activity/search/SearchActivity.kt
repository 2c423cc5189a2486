/*
 * Android screen for searching articles: it shows a search page with hot keywords and saved
 * history, and switches to a paged result list once a search returns data. A search can start from
 * the keyboard's search action, the search button, or a tap on a hot-key or history item, and
 * every path runs through startSearch. startSearch saves the query, sends a JSON request and
 * appends the results on success. The paging state (page, startId, searchText) is shared by
 * startSearch, onLoadmore and the clear-text callback. A new search or a cleared box resets it,
 * while load-more continues from it.
 */
package com.gardarel.llkx.activity.search

import android.app.Activity
import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.liaoinstan.springview.widget.SpringView
import com.gardarel.llkx.R
import com.gardarel.llkx.adapter.ArticleListAdapter
import com.gardarel.llkx.adapter.HotKeyAdapter
import com.gardarel.llkx.adapter.SearchHistoryAdapter
import com.gardarel.llkx.base.BaseActivity
import com.gardarel.llkx.base.BaseRequest
import com.gardarel.llkx.callback.RecyclerViewClickListener
import com.gardarel.llkx.database.manager.DatabaseManager
import com.gardarel.llkx.net.AppUrl
import com.gardarel.llkx.net.client.ApiHttpClient
import com.gardarel.llkx.net.client.ApiResponse
import com.gardarel.llkx.net.client.NetworkScheduler
import com.gardarel.llkx.net.request.HotWordRequest
import com.gardarel.llkx.net.request.SearchDataRequest
import com.gardarel.llkx.net.response.ArtVideoListResponse
import com.gardarel.llkx.net.response.SearchHotKeyResponse
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.ClipboardUtils
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.NetworkUtils
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.widget.ClearEditText
import com.gardarel.llkx.widget.MyDividerItemDecoration

/**
 * Acts as the click listener for its own buttons, for all three list adapters and for the clear
 * icon of the search box, and as the pull listener of the result SpringView.
 */
class SearchActivity : BaseActivity(), View.OnClickListener, SpringView.OnFreshListener, RecyclerViewClickListener,
        ClearEditText.OnRightDrawableClickListener {

    private val TAG = "SearchActivity"

    // nav
    private lateinit var mSearchPageLayout: NestedScrollView

    private lateinit var mNavBackView: ImageView
    private lateinit var mNavSearchEditText: ClearEditText
    private lateinit var mNavSearchBtn: TextView

    // search page
    private lateinit var mChangeHotContentBtn: TextView
    private lateinit var mHotResultListView: RecyclerView
    private lateinit var mHistoryListView: RecyclerView

    // result layout
    private lateinit var mSearchResultLayout: LinearLayout
    private lateinit var mSearchResultSpringView: SpringView
    private lateinit var mSearchResultListView: RecyclerView

    // hot key
    private lateinit var mHotKeyAdapter: HotKeyAdapter
    /**
     * The hot-key adapter is given this same list, so updates must change it in place and then
     * notify the adapter rather than assign a new list.
     */
    private lateinit var mHotKeyDataList: MutableList<String>

    // history
    private lateinit var mHistoryDataList: MutableList<String>
    private lateinit var mHistoryAdapter: SearchHistoryAdapter

    // result
    private lateinit var mSearchResultListData: MutableList<Any>
    /**
     * The result list is typed as Any, so onRecyclerViewClick checks each element's type before
     * casting it.
     */
    private lateinit var mSearchResultAdapter: ArticleListAdapter

    override fun onInitView() {
        initStatsBar(R.color.colorTrans)
        // nav
        mNavBackView = findViewById(R.id.layout_tool_bar_search_back_image) as ImageView
        mNavSearchEditText = findViewById(R.id.layout_tool_bar_search_edit_text) as ClearEditText
        mNavSearchBtn = findViewById(R.id.layout_tool_bar_search_btn) as TextView

        // search page
        mSearchPageLayout = findViewById(R.id.search_page_layout) as NestedScrollView
        mChangeHotContentBtn = findViewById(R.id.search_hot_change_content_btn) as TextView
        mHotResultListView = findViewById(R.id.search_page_hot_list) as RecyclerView
        mHistoryListView = findViewById(R.id.search_page_history_list) as RecyclerView
        // result layout
        mSearchResultLayout = findViewById(R.id.search_result_layout) as LinearLayout
        mSearchResultSpringView = findViewById(R.id.search_result_spring_view) as SpringView
        mSearchResultListView = findViewById(R.id.search_result_list_view) as RecyclerView

        // nav
        mNavBackView.setOnClickListener(this)
        mNavSearchBtn.setOnClickListener(this)

        // search page
        mChangeHotContentBtn.setOnClickListener(this)

        // With nested scrolling off, both lists scroll together with the enclosing
        // NestedScrollView instead of scrolling on their own.
        mHotResultListView.setNestedScrollingEnabled(false)
        mHistoryListView.setNestedScrollingEnabled(false)

        // Hot keywords are laid out in a grid of two columns.
        mHotResultListView.setLayoutManager(GridLayoutManager(this, 2))
        mHistoryListView.layoutManager = LinearLayoutManager(this)

        mNavSearchEditText.setOnRightDrawavleClickListener(this)
        // Only IME_ACTION_SEARCH starts a search, but true is returned for every action, so the
        // box consumes all editor actions. An empty text is ignored; without a network the search
        // page stays visible and an error toast is shown.
        mNavSearchEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = mNavSearchEditText.text.toString()
                    if (searchText != "") {
                        // clear data
                        mSearchResultListData.clear()
                        if (NetworkUtils.isNetworkAvailable()) {
                            startSearch(searchText)
                        } else {
                            showSearchPage()
                            ToastUtils.showNetworkError()
                        }
                    }
                }
                return true
            }
        })

        // result layout
        mSearchResultSpringView.setHeader(com.liaoinstan.springview.container.DefaultHeader(this))
        mSearchResultSpringView.setFooter(com.liaoinstan.springview.container.DefaultFooter(this))
        mSearchResultSpringView.setListener(this)
        // The header is disabled below, so only the bottom pull (the footer) reaches this
        // listener, through onLoadmore.
        mSearchResultSpringView.setType(SpringView.Type.FOLLOW)
        mSearchResultSpringView.setGive(SpringView.Give.BOTTOM)
        // 不显示下拉刷新
        mSearchResultSpringView.setEnableHeader(false)

        mSearchResultListView.layoutManager = LinearLayoutManager(this)
        mSearchResultListView.addItemDecoration(MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL))
    }

    override fun onInflaterLayout(): Int {
        return R.layout.activity_search
    }

    /**
     * Uses views bound in onInitView, so it needs that method to have run first.
     */
    override fun onInitData() {

        mHotKeyDataList = ArrayList()
        mHotKeyAdapter = HotKeyAdapter(this, mHotKeyDataList)
        mHotKeyAdapter.setListener(this)
        mHotResultListView.adapter = mHotKeyAdapter

        mHistoryDataList = ArrayList()

        mSearchResultListData = ArrayList<Any>()
        mSearchResultAdapter = ArticleListAdapter(this, mSearchResultListData)
        mSearchResultAdapter.setClickListener(this)
        mSearchResultListView.adapter = mSearchResultAdapter

        // load data
        if (NetworkUtils.isNetworkAvailable()) {
            requestHotKeys(false)
        } else {
            ToastUtils.showNetworkError()
        }
    }

    /**
     * History is re-read on every resume, so entries saved or deleted elsewhere show up when the
     * screen returns.
     */
    override fun onResume() {
        super.onResume()
        loadHistory()
    }

    /** 加载历史记录 */
    private fun loadHistory() {
        try {
            val data = DatabaseManager.getInstance().getSearchHistory()
            if (data.size > 0) {
                mHistoryDataList.clear()
                mHistoryDataList.addAll(data)
                mHistoryAdapter = SearchHistoryAdapter(this, mHistoryDataList)
                mHistoryAdapter.setListener(this)
                mHistoryListView.adapter = mHistoryAdapter
                mPrint(TAG, "获取历史搜索记录size = [${mHistoryDataList.size}]")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** hot page */
    private var hotPage = 1

    /**
     * Asks for one page of hot keywords and replaces the grid contents with it. hotPage advances
     * only when the response is "ok" with non-null data, so each press of the change button asks
     * for the next page. For example, after two successful loads hotPage is 3. The toast is shown
     * only for user-triggered refreshes (showToast true).
     */
    private fun requestHotKeys(showToast: Boolean) {
        // 请求热词
        val hotWordRequest = HotWordRequest(mOpenId, hotPage)
        val baseRequest = BaseRequest<Any>(hotWordRequest)
        val jsonString = Gson().toJson(baseRequest)
        ApiHttpClient.getInstance().apiService
                .getSearchHotKeyData(AppConfig.accessor.hotWordKey, jsonString)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<SearchHotKeyResponse>() {
                    override fun onReqComplete() {}
                    override fun onReqFailed(errMsg: String?) {
                        mPrint(TAG, "onRequestHotKeyWordData::onReqFailed::[errMsg = $errMsg]")
                    }

                    override fun onReqSuccess(result: SearchHotKeyResponse) {
                        if (result.getRet() == "ok") {
                            if (result.getDatas() != null) {
                                hotPage++
                                if (showToast) {
                                    ToastUtils.showToast("刷新热词成功!")
                                }
                                mHotKeyDataList.clear()
                                mHotKeyDataList.addAll(result.getDatas())
                                mHotKeyAdapter.notifyDataSetChanged()
                            }
                        } else {
                            // A response that is not "ok" shows the server's return message, and
                            // hotPage is left unchanged.
                            ToastUtils.showToast("${result.getReturn_msg()}")
                        }
                    }
                })
    }

    /** action search */
    private var page = 1
    private var startId = "0"

    private var searchText: String = ""

    /**
     * Starts a new search, or with loadMore true fetches the next page of the current one. A new
     * search resets page to 1 and startId to "0" and empties the list before the request. Every
     * call saves keyText to history and hides the keyboard first.
     */
    private fun startSearch(keyText: String, loadMore: Boolean = false) {
        if (!loadMore) { // 新的搜索:重新开始结果列表
            page = 1
            startId = "0"
            mSearchResultListData.clear()
            mSearchResultAdapter.notifyDataSetChanged()
        }
        searchText = keyText
        // save history
        saveHistory(keyText)
        // hide soft
        hideSoftKeyboard(this)
        // The query is passed through urlEncode twice, and only this twice-encoded text is put
        // into the request.
        val encodedOnce = ClipboardUtils.urlEncode(keyText)
        val encodedTwice = ClipboardUtils.urlEncode(encodedOnce)

        // request data
        val searchDataRequest = SearchDataRequest()
        searchDataRequest.setOpaction("down")
        searchDataRequest.setOpenid(mOpenId)
        searchDataRequest.setPage(page.toString())
        // The page size is fixed at 10 items per request.
        searchDataRequest.setPagesize("10")
        searchDataRequest.setSearchText(encodedTwice)
        searchDataRequest.setStart_id(startId)
        val baseRequest = BaseRequest<Any>(searchDataRequest)
        val jsonString = Gson().toJson(baseRequest)
        mPrint(TAG, "搜索 url = ${AppUrl.APP_URL}?opttype=ART_SEARCHTEXT&jdata=${jsonString}")
        ApiHttpClient.getInstance().apiService
                .getSearchResultListData(AppConfig.accessor.artSearchTextKey, jsonString)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ArtVideoListResponse>() {
                    // Stops the footer's loading animation so another pull-up can trigger
                    // onLoadmore.
                    override fun onReqComplete() {
                        mSearchResultSpringView.onFinishFreshAndLoad()
                    }

                    override fun onReqFailed(errMsg: String?) {
                        mPrint(TAG, "onSearchText::onReqFailed::[errMsg = $errMsg]")
                        ToastUtils.showToast("搜索失败msg::[$errMsg]")
                        mSearchResultSpringView.onFinishFreshAndLoad()
                    }

                    // On "ok", page advances and startId takes the next start_id from the
                    // response, so the next load-more continues from there. Example: the first
                    // search sends page 1 and startId "0"; a reply whose next start_id is 57
                    // leaves page 2 and startId "57" for the following pull. Without a next
                    // object, startId keeps its old value.
                    override fun onReqSuccess(result: ArtVideoListResponse) {
                        if (result.getRet() == "ok") {
                            page++

                            if (result.getNext() != null) {
                                startId = "${result.getNext().getStart_id()}"
                            }

                            if (result.getDatas() != null) {
                                appendResults(result.getDatas())
                            }
                        } else {
                            ToastUtils.showToast("${result.getReturn_msg()}")
                        }
                    }
                })
    }

    /**
     * Appends rather than replaces: startSearch has already cleared the list for a new search, so
     * load-more pages stack under earlier ones. The result panel is shown only once data arrives.
     */
    private fun appendResults(datas: List<ArtVideoListResponse.DatasBean>) {
        // show results layout
        showResultLayout()
        mSearchResultListData.addAll(datas)
        mSearchResultAdapter.notifyDataSetChanged()
    }

    /** view status */
    private fun showResultLayout() {
        mSearchPageLayout.visibility = View.GONE
        if (mSearchResultLayout.visibility != View.VISIBLE) {
            mSearchResultLayout.visibility = View.VISIBLE
        }
    }

    private fun showSearchPage() {
        mSearchPageLayout.visibility = View.VISIBLE
        if (mSearchResultLayout.visibility != View.GONE) {
            mSearchResultLayout.visibility = View.GONE
        }
    }

    /** adapter item click callback */
    override fun onRecyclerViewClick(v: View?, position: Int) {
        when (v?.id) {
            R.id.item_search_hot_key_layout -> {
                // Copies the hot keyword into the search box and searches it as a new query.
                var name = mHotKeyDataList.get(position)

                setSearchBoxText(name + "")
                // start search
                startSearch(name + "")
            }
            R.id.item_search_history_layout -> {
                mPrint(TAG, "点击了历史记录[position = $position],[name = ${mHistoryDataList.get(position)}]")
                var name = mHistoryDataList.get(position)

                setSearchBoxText(name)
                startSearch(name)
            }
            // Removes the entry from the database and then from the list by value; remove drops
            // only the first matching string.
            R.id.item_search_history_delete -> {
                var name = mHistoryDataList.get(position)
                DatabaseManager.getInstance().deleteSearchHistory(name)
                mHistoryDataList.remove(name)
                mHistoryAdapter.notifyDataSetChanged()
            }

            R.id.item_art_list_video_layout,
            R.id.item_art_list_small_right_layout,
            R.id.item_art_list_three_layout -> {
                // A result is opened only if the element is a DatasBean. Because of the string
                // concatenation, a null field arrives as the text "null". Items whose source is
                // "bd" open with url, id and classify. Other items open the comment-enabled detail
                // screen when allow_comment is "1", and the plain web view otherwise. Exceptions
                // are caught and printed.
                try {
                    if (mSearchResultListData.get(position) is ArtVideoListResponse.DatasBean) {
                        val bean = mSearchResultListData.get(position) as ArtVideoListResponse.DatasBean
                        var art_url_value = "" + bean.getArt_url()
                        var art_source_value = "" + bean.getArt_source()
                        var art_id_value = "" + bean.getArt_id()
                        var art_classify_value = "" + bean.getArt_classify()

                        if (art_source_value == "bd") {
                            IntentNavigator.instance.startOtherWebDetailActivity(this, art_url_value,
                                    art_id_value, art_classify_value)
                        } else {
                            if (bean.getAllow_comment() == "1") {
                                IntentNavigator.instance.startWebDetailActivity(this, art_url_value)
                            } else {
                                IntentNavigator.instance.startDoWebViewActivity(this, art_url_value)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onRecyclerViewLongClick(v: View?, position: Int) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_tool_bar_search_back_image -> {
                finish()
            }
            // The typed text is trimmed before the empty check, so input made only of spaces gets
            // the "cannot be empty" toast instead of a search.
            R.id.layout_tool_bar_search_btn -> {
                // show results
                var keyText = mNavSearchEditText.text.toString()
                keyText = keyText.trim()
                if (keyText != "") {
                    startSearch(keyText)
                } else {
                    ToastUtils.showToast("搜索内容不能为空")
                }
            }
            // Loads the next hot-keyword page and shows a toast on success.
            R.id.search_hot_change_content_btn -> {
                requestHotKeys(true)
            }
        }
    }

    private fun setSearchBoxText(keyText: String) {
        mNavSearchEditText.setText(keyText)
    }

    /** history */
    private fun saveHistory(keyText: String) {
        try {
            DatabaseManager.getInstance().saveSearchHistory(keyText)
            loadHistory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** springview callback */
    override fun onRefresh() {
    }

    /**
     * Load-more repeats the stored searchText with loadMore true, keeping the current page and
     * startId.
     */
    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            startSearch(searchText, true)
        } else {
            ToastUtils.showNetworkError()
        }
    }

    /**
     * Returns to the search page and resets the paging state in the same way a new search does, so
     * a later load-more cannot continue the old query.
     */
    override fun onDeleteInputTextClick() {
        mPrint(TAG, "删除了搜索框的内容")
        // clear result data
        searchText = ""
        page = 1 // 重置
        startId = "0" // 重置
        mSearchResultListData.clear()
        mSearchResultAdapter.notifyDataSetChanged()
        showSearchPage()
    }

    /**
     * hide soft
     */
    private fun hideSoftKeyboard(activity: Activity) {

        // Nothing is hidden when no view has focus, because there is then no window token to pass.
        try {
            val view = activity.currentFocus
            if (view != null) {
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // 隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The keyboard is hidden before the activity closes, whether it closes from the back icon or
     * from anywhere else.
     */
    override fun finish() {
        hideSoftKeyboard(this)
        super.finish()
    }

    /**
     * Worked out once on first use (in requestHotKeys or startSearch) and then reused for every
     * later request.
     */
    private val mOpenId: String by lazy(OpenIdSupplier)
}
