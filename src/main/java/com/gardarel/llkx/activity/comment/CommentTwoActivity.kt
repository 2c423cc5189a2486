/*
 * Shows one first-level comment passed in through the launching intent, together with a paged list
 * of its second-level replies. onInitView wires the views, adapter and a footer-only SpringView,
 * then binds the header comment, which triggers the first page load. Replies are fetched, posted
 * and liked by building a request object, wrapping it in BaseRequest, serializing it with Gson
 * into the "jdata" body field and posting it with xUtils. Success callbacks update the shared
 * mCommentTwoListData list and the adapter, or the header views for the first-level comment.
 * pageIndex is shared between loadCommentList and onLoadmore to track paging.
 */
package com.gardarel.llkx.activity.comment

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.widget.SpringView
import com.gardarel.llkx.R
import com.gardarel.llkx.adapter.CommentTwoAdapter
import com.gardarel.llkx.base.BaseActivity
import com.gardarel.llkx.base.BaseRequest
import com.gardarel.llkx.callback.RecyclerViewClickListener
import com.gardarel.llkx.net.AppUrl
import com.gardarel.llkx.net.request.AddCommentRequest
import com.gardarel.llkx.net.request.GetCommentListRequest
import com.gardarel.llkx.net.request.NewZanRequest
import com.gardarel.llkx.net.response.ArticalCommentOneResponse
import com.gardarel.llkx.net.response.ArticalCommentTwoResponse
import com.gardarel.llkx.net.response.BaseResponse
import com.gardarel.llkx.net.response.CommentListTwoResponse
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.NetworkUtils
import com.gardarel.llkx.utils.ToastUtils
import com.gardarel.llkx.widget.CircleImageView
import com.gardarel.llkx.widget.CommentDialog

import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class CommentTwoActivity : BaseActivity(), View.OnClickListener, SpringView.OnFreshListener, RecyclerViewClickListener {
    override fun onInflaterLayout(): Int {
        return R.layout.activity_comment_two
    }

    override fun onInitView() {
        initStatsBar(R.color.colorTrans)
        // The list must exist before the adapter is built below, because CommentTwoAdapter
        // receives it with a non-null assertion.
        mCommentTwoListData = ArrayList()
        val tolbarTitle = findViewById(R.id.tool_bar_normal_text) as TextView
        tolbarTitle.setText("回复")
        val backImg = findViewById(R.id.tool_bar_normal_back) as ImageView
        backImg.setOnClickListener(this)
        val writeComment = findViewById(R.id.web_art_detail_write) as LinearLayout
        writeComment.setOnClickListener(this)
        val commentReplyOne = findViewById(R.id.reply_comment_one_user_zan_layout) as LinearLayout
        commentReplyOne.setOnClickListener(this)
        // The safe cast yields null when the extra is missing or of another type; in that case
        // bindReplyBean is skipped, so neither the header nor any replies are shown.
        mReplyBean = intent?.getSerializableExtra("mBean") as? ArticalCommentOneResponse.DatasBean
        articleId = intent?.getStringExtra("articleId")
        mAdapter = CommentTwoAdapter(this, mCommentTwoListData!!)
        mAdapter.setListener(this)
        var listView = findViewById(R.id.comment_two_listview) as RecyclerView
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = mAdapter

        val springView = findViewById(R.id.comment_two_springview) as SpringView
        // Give.BOTTOM enables only the pull-up footer, so onLoadmore is the only paging entry
        // point and onRefresh stays unused.
        springView.setType(SpringView.Type.FOLLOW)
        springView.setGive(SpringView.Give.BOTTOM)
        springView.setFooter(DefaultFooter(this))
        springView.setListener(this)

        if (mReplyBean != null) {
            bindReplyBean()
        }
    }

    override fun onInitData() {
    }

    /**
     * 展示评论一
     */
    private fun bindReplyBean() {
        replyUserName = mReplyBean?.userName ?: ""
        // Kotlin's toString on a null pid gives the text "null" rather than failing.
        replyPid = mReplyBean?.pid.toString()

        Glide.with(this).asBitmap().load(mReplyBean?.headImg ?: "").into(findViewById(R.id.reply_comment_one_user_header) as CircleImageView)
        (findViewById(R.id.reply_comment_one_user_nick) as TextView).text = mReplyBean?.userName ?: ""
        (findViewById(R.id.reply_comment_one_user_content) as TextView).text = mReplyBean?.content ?: ""
        (findViewById(R.id.reply_comment_one_user_time) as TextView).text = mReplyBean?.time
        // Only an isZan of exactly 0 shows the grey "not liked" state; any other value, including
        // null, shows the red liked state.
        if (mReplyBean?.isZan == 0) {
            (findViewById(R.id.reply_comment_one_user_zan_img) as ImageView).setImageResource(R.drawable.ico_default_dianzan)
            (findViewById(R.id.reply_comment_one_user_zan_num) as TextView).setTextColor(Color.parseColor("#ABABAB"))
        } else {
            (findViewById(R.id.reply_comment_one_user_zan_img) as ImageView).setImageResource(R.drawable.ico_dianzan)
            (findViewById(R.id.reply_comment_one_user_zan_num) as TextView).setTextColor(Color.parseColor("#EC472D"))
        }
        (findViewById(R.id.reply_comment_one_user_zan_num) as TextView).text = "" + mReplyBean?.upCount
        // GetCommentList
        if (NetworkUtils.isNetworkAvailable()) {
            // The first page is requested only when the network is available; otherwise the list
            // stays empty until a load-more succeeds.
            loadCommentList(mReplyBean?.pid)
        }
    }


    /**
     * Zero-based page counter, overwritten by the server's next.page on each successful load and
     * incremented by onLoadmore before the next request.
     */
    private var pageIndex = 0
    private val PAGE_SIZE = 10
    private fun loadCommentList(pid: String?) {
        val commentListRequest = GetCommentListRequest()
        commentListRequest.openid = mOpenId
        commentListRequest.art_id = articleId
        commentListRequest.page = "$pageIndex"
        commentListRequest.pagesize = "$PAGE_SIZE"
        // String templating turns a null pid into the literal "null".
        commentListRequest.top_id = "$pid"

        val mBaseRequeset = BaseRequest(commentListRequest)
        val reqValue = Gson().toJson(mBaseRequeset)
        val params = RequestParams(AppUrl.APP_URL)
        params.setHeader(AppConfig.accessor.headerKey, AppConfig.accessor.headerValue)
        params.addBodyParameter("opttype", AppConfig.accessor.commentTwoGetKey)
        params.addBodyParameter("jdata", reqValue)

        mPrint(TAG, "获取2级评论 url = " + AppUrl.APP_URL + "?opttype=COMMENT_TWO_GET&jdata=" + reqValue)
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                mPrint(TAG, "获取2级评论 result = " + result)
                val mJson = Gson().fromJson<ArticalCommentTwoResponse>(result, ArticalCommentTwoResponse::class.java)
                if (mJson != null && mJson.ret == "ok") {
                    // When the response carries next, pageIndex adopts its page; for example, with
                    // next.page = 1, the following onLoadmore increments it and requests page 2.
                    mJson.next?.let {  pageIndex = mJson.next!!.page }

                    val mListData = mJson.datas
                    // An empty or missing datas list leaves the current rows untouched, so
                    // reaching the end only stops the footer.
                    if (mListData != null && mListData.size  > 0) {
                        appendComments(mListData)
                    }
                }
                (findViewById(R.id.comment_two_springview) as SpringView).onFinishFreshAndLoad()
            }

            override fun onFinished() {
                (findViewById(R.id.comment_two_springview) as SpringView).onFinishFreshAndLoad()
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(TAG, "获取2级评论失败 ex = " + ex?.message)
                (findViewById(R.id.comment_two_springview) as SpringView).onFinishFreshAndLoad()
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }
        })
    }


    /**
     * Appends to the end and redraws the whole list, so pages appear in the order they arrive.
     */
    private fun appendComments(mResults: List<ArticalCommentTwoResponse.DatasBean>) {
        mCommentTwoListData?.addAll(mResults)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     *  弹出输入框
     *  level 1: 发表文章主评论  2：表示文章内二级回复评论
     */
    private fun showCommentDialog(level: Int) {
        // The hint uses replyUserName, set in bindReplyBean; before that runs it is the empty
        // default.
        val hintContent = "回复: $replyUserName"
        var dialog = CommentDialog(level, hintContent, object : CommentDialog.SendListener {
            override fun sendComment(inputType: Int, content: String) {
                mPrint(TAG, "添加" + inputType + " 级评论，内容为: " + content)
                addComment(inputType, content)
            }
        })
        // The dialog is not shown while the activity is finishing; commitAllowingStateLoss lets
        // the transaction go through even after state has been saved.
        if (!isFinishing) {
            val tf = supportFragmentManager.beginTransaction()
            tf.add(dialog, "commentDialog")
            tf.commitAllowingStateLoss()
        }
    }


    private fun addComment(level: Int, content: String) {
        // The new comment's parent is always the header comment's pid, whatever level the dialog
        // reports.
        var addCommentRequest = AddCommentRequest(mOpenId, articleId.toString(), content, mReplyBean?.pid.toString())
        val mBaseRequeset = BaseRequest(addCommentRequest)
        val reqValue = Gson().toJson(mBaseRequeset)
        val params = RequestParams(AppUrl.APP_URL)
        params.setHeader(AppConfig.accessor.headerKey, AppConfig.accessor.headerValue)
        // The level picks the operation key; any level other than 1 or 2 sends no opttype at all.
        if (level == 1) {
            params.addBodyParameter("opttype", AppConfig.accessor.commentOneAddKey)
        } else if (level == 2) {
            params.addBodyParameter("opttype", AppConfig.accessor.commentTwoAddKey)
        }
        params.addBodyParameter("jdata", reqValue)

        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                mPrint(TAG, "添加 " + level + " 级评论 result = " + result)
                // Only level-2 replies are inserted locally; a level-1 result is just logged, and
                // failures only log without telling the user.
                if (level == 2) {//2级评论--带id信息
                    addNewComment(result)
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(TAG, "添加 " + level + " 级评论失败 ex = " + ex?.message)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            override fun onFinished() {

            }
        })
    }

    /**
     * Turns the server's echo of a new reply into a list row and puts it first, so the user sees
     * it above older replies.
     */
    private fun addNewComment(result: String) {
        val mJson = Gson().fromJson<CommentListTwoResponse>(result, CommentListTwoResponse::class.java)
        val newComment = mJson?.datas
        if (mJson != null && mJson.ret == "ok" && newComment != null) {
            var newDataBean = ArticalCommentTwoResponse.DatasBean()
            newDataBean.userName = newComment.uname ?: ""
            newDataBean.headImg = newComment.upic ?: ""
            // A fresh reply starts unliked with zero likes and a fixed "just now" style time label
            // instead of a server timestamp.
            newDataBean.isZan = 0
            newDataBean.time = "刚刚"
            newDataBean.content = newComment.content
            newDataBean.pid = newComment.cid
            newDataBean.upCount = 0
            mCommentTwoListData?.add(0, newDataBean)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 点赞
     */
    private fun praiseComment(type: String, position: Int, commentId: String) {
        val arleListRequest = NewZanRequest()
        arleListRequest.openid = mOpenId
        arleListRequest.art_id = articleId
        arleListRequest.art_typid = ""
        arleListRequest.req_id = ""
        arleListRequest.comment_id = commentId

        if (type == "1") {
            // The server's comment_level is zero-based, so the header maps to "0" and replies map
            // to "1".
            arleListRequest.comment_level = "0"
        } else if (type == "2") {
            arleListRequest.comment_level = "1"
        }

        val mBaseRequeset = BaseRequest(arleListRequest)
        val reqValue = Gson().toJson(mBaseRequeset)
        val params = RequestParams(AppUrl.APP_URL)
        params.setHeader(AppConfig.accessor.headerKey, AppConfig.accessor.headerValue)
        params.addBodyParameter("opttype", AppConfig.accessor.praiseUpKey)
        params.addBodyParameter("jdata", reqValue)

        mPrint(TAG, "点赞url = " + AppUrl.APP_URL + "?opttype=PRAISE_UP&jdata=" + reqValue)
        x.http().post(params, object : Callback.CommonCallback<String> {
            override fun onSuccess(result: String) {
                mPrint(TAG, "点赞评论 result = " + result)
                var response = Gson().fromJson<BaseResponse>(result, BaseResponse::class.java)
                if (response != null && response.ret == "ok") {
                    if (type == "1") {
                        // The shown count is the stored upCount plus one, for example 5 shows 6,
                        // but upCount on mReplyBean itself is not increased.
                        var nowUpCount = mReplyBean?.upCount ?: 0
                        (findViewById(R.id.reply_comment_one_user_zan_num) as TextView).text = "" + ++nowUpCount
                        (findViewById(R.id.reply_comment_one_user_zan_img) as ImageView).setImageResource(R.drawable.ico_dianzan)
                        (findViewById(R.id.reply_comment_one_user_zan_num) as TextView).setTextColor(Color.parseColor("#EC472D"))
                        // Setting isZan makes the next tap on the header show the "already liked"
                        // toast instead of sending another request.
                        mReplyBean?.isZan = 1
                    } else if (type == "2" && mCommentTwoListData != null) {
                        var mData = mCommentTwoListData
                        if (mData!!.size > 0) {
                            // The position is checked again here because the list can change
                            // between the tap and the response, for example when a new reply is
                            // inserted at index 0.
                            if (position < mData!!.size) {
                                mData!![position].isZan = 1
                                mData!![position].upCount = mData!![position].upCount + 1
                                // Only the changed row is redrawn, not the whole list.
                                mAdapter?.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }

            override fun onFinished() {

            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(TAG, "点赞失败 ex = " + ex?.message)
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }
        })
    }

    /**
     * Row clicks from the adapter are treated as likes only when the tapped view is the like icon
     * or the like count.
     */
    override fun onRecyclerViewClick(v: View?, position: Int) {
        //只有点赞图标和点赞数才点赞，点整行不点赞
        if (v?.id != R.id.item_comment_two_user_zan_img && v?.id != R.id.item_comment_two_user_zan_num) return
        if (mCommentTwoListData != null && mCommentTwoListData!!.size > position) {
            var isZan = mCommentTwoListData!![position].isZan
            mPrint(TAG, "isZan = " + isZan)
            if (isZan == 1) {
                ToastUtils.showToast("您已赞过")
            } else {
                // A reply like is sent only when a header comment exists, since the request is
                // tied to that thread.
                if (mReplyBean != null) {
                    praiseComment("2", position, "" + mCommentTwoListData!![position].pid)
                }
            }
        }
    }
    override fun onRecyclerViewLongClick(v: View?, position: Int) {

    }

    override fun onRefresh() {

    }

    /**
     * pageIndex is raised before the request, and a failed request does not lower it back.
     */
    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            pageIndex++
            loadCommentList(mReplyBean?.pid)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tool_bar_normal_back -> {
                finish()
            }
            R.id.web_art_detail_write -> {
                // The write bar always opens the dialog at level 2, so posts from this screen go
                // out as replies.
                showCommentDialog(2)
            }
            R.id.reply_comment_one_user_zan_layout -> {
                if (mReplyBean != null) {
                    val isZan = mReplyBean?.isZan
                    mPrint(TAG, "isZan = " + isZan)
                    if (isZan == 1) {
                        ToastUtils.showToast("您已赞过")
                    } else {
                        // position -1 is a placeholder, because praiseComment ignores position for
                        // type "1".
                        praiseComment("1", -1, "" + mReplyBean?.pid)
                    }
                }
            }
        }
    }

    private val TAG = "CommentTwoActivity"
    private var mCommentTwoListData: MutableList<ArticalCommentTwoResponse.DatasBean>? = null
    private lateinit var mAdapter: CommentTwoAdapter
    /**
     * The open id is computed once, on first use, and reused for every request.
     */
    private val mOpenId: String by lazy { CommentTwoOpenIdSupplier() }
    private var mReplyBean: ArticalCommentOneResponse.DatasBean? = null
    /**
     * Stores the header comment's pid as text, with "0" until bindReplyBean runs.
     */
    private var replyPid = "0"  // 1级评论id 默认0
    private var articleId: String? = null
    private var replyUserName = ""
}
