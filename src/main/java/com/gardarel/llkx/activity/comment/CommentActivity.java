/*
 * Shows an article's first-level comments as a paged list, lets the user like a comment or post a
 * new one, and opens the reply screen for a tapped comment. onInitView wires the toolbar, the
 * write bar, the adapter over commentList and the pull-up footer. onResume clears the list and
 * reloads page 1, and onLoadmore moves pageNo on before loading the next page. Each network call
 * wraps a request object in BaseRequest, serializes it with Gson into the jdata field and posts it
 * with xUtils to AppUrl.APP_URL, choosing the operation through opttype. Replies change
 * commentList in place and then notify the adapter.
 */
package com.gardarel.llkx.activity.comment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;
import com.gardarel.llkx.R;
import com.gardarel.llkx.adapter.CommentAdapter;
import com.gardarel.llkx.base.BaseActivity;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.callback.RecyclerViewClickListener;
import com.gardarel.llkx.net.AppUrl;
import com.gardarel.llkx.net.request.AddCommentRequest;
import com.gardarel.llkx.net.request.GetCommentListRequest;
import com.gardarel.llkx.net.request.NewZanRequest;
import com.gardarel.llkx.net.response.ArticalCommentOneResponse;
import com.gardarel.llkx.net.response.BaseResponse;
import com.gardarel.llkx.net.response.CommentListOneResponse;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.IntentNavigator;
import com.gardarel.llkx.utils.NetworkUtils;
import com.gardarel.llkx.utils.ToastUtils;
import com.gardarel.llkx.widget.CommentDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as its own click listener for the toolbar and write bar, its own load-more listener for
 * the SpringView, and the item listener for the adapter.
 */
public final class CommentActivity extends BaseActivity
        implements View.OnClickListener,
        SpringView.OnFreshListener,
        RecyclerViewClickListener {

    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void onInitView() {
        initStatsBar(R.color.colorTrans);
        TextView toolbar_title = (TextView) findViewById(R.id.tool_bar_normal_text);
        Intrinsics.checkExpressionValueIsNotNull(toolbar_title, "tool_bar_normal_text");
        toolbar_title.setText("评论");
        ImageView backButton = (ImageView) findViewById(R.id.tool_bar_normal_back);
        View.OnClickListener listener = this;
        backButton.setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.web_art_detail_write)).setOnClickListener(listener);
        // The list exists before the adapter is built from it, and later code changes commentList
        // in place and then notifies the adapter, so the field is never replaced after this point.
        this.commentList = (List)( new ArrayList<ArticalCommentOneResponse.DatasBean>());

        Intent intent = this.getIntent();
        // The "0" field default is overwritten either way: a missing intent or a missing extra
        // both leave articalId null.
        this.articalId = intent != null ? intent.getStringExtra("articalId") : null;

        RecyclerView commentListView = (RecyclerView)findViewById(R.id.comment_listview);
        Intrinsics.checkExpressionValueIsNotNull(commentListView, "comment_listview");
        Context context = this;
        commentListView.setLayoutManager((RecyclerView.LayoutManager) new LinearLayoutManager(context));

        this.adapter = new CommentAdapter(context, this.commentList);

        CommentAdapter listAdapter = this.adapter;
        // The adapter was assigned just above, so this guard cannot fire here; it throws only if
        // adapter is null.
        if(listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        listAdapter.setListener(this);

        RecyclerView adapterListView = (RecyclerView)this.findViewById(R.id.comment_listview);
        Intrinsics.checkExpressionValueIsNotNull(adapterListView, "comment_listview");
        adapterListView.setAdapter((RecyclerView.Adapter)this.adapter);
        SpringView springView = (SpringView)this.findViewById(R.id.comment_springview);

        // The footer is the only drag handler set, so pulling up at the end of the list reaches
        // onLoadmore, while onRefresh stays empty.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTTOM);
        springView.setFooter((SpringView.DragHander) (new com.liaoinstan.springview.container.DefaultFooter(context)));
        springView.setListener((SpringView.OnFreshListener)this);
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the current list is kept and nothing is requested.
        if(!NetworkUtils.isNetworkAvailable()) return;

        if(this.commentList != null) {
            this.commentList.clear();
        }

        // Clearing and restarting at page 1 on every resume means coming back from another
        // activity, such as the reply screen, reloads from the top instead of appending the same
        // rows again.
        this.pageNo = 1;
        this.loadComments();
    }

    private void loadComments() {
        // Asks for one page of ten first-level comments of articalId at pageNo, with top_id sent
        // as "-1".
        GetCommentListRequest request = new GetCommentListRequest();
        request.setOpenid(this.getOpenid());
        request.setArt_id(articalId);
        // Page numbers travel as text, so pageNo 3 is sent as "3".
        request.setPage(pageNo + "");
        request.setPagesize("10");
        request.setTop_id("-1");
        BaseRequest<GetCommentListRequest> baseRequest = new BaseRequest(request);
        String json = new Gson().toJson(baseRequest);
        RequestParams params = new RequestParams(AppUrl.APP_URL);
        params.setHeader(AppConfig.accessor.getHeaderKey(), AppConfig.accessor.getHeaderValue());
        params.addBodyParameter("opttype", AppConfig.accessor.getCommentOneGetKey());
        params.addBodyParameter("jdata", json);
        mPrint(this, TAG, "获取1级评论 url = " + AppUrl.APP_URL + "?opttype=COMMENT_ONE_GET&jdata=" + json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                this.handleResponse(result);
            }

            public void handleResponse(String result) {
                mPrint(CommentActivity.this, TAG, "获取1级评论 result = " + result);
                ArticalCommentOneResponse mJson = new Gson().fromJson(result, ArticalCommentOneResponse.class);
                if(mJson != null) {
                    // A null parse or any ret other than "ok" leaves pageNo and the list as they
                    // are, but the footer is still released below.
                    if(Intrinsics.areEqual(mJson.getRet(), "ok")) {
                        // the server tells which page the list continues from
                        if(mJson.getNext() != null) {
                            pageNo = mJson.getNext().getPage();
                        }

                        // An empty page appends nothing, so running past the last page only stops
                        // the footer spinner.
                        if(mJson.getDatas() != null && mJson.getDatas().size() > 0) {
                            appendComments(mJson.getDatas());
                        }
                    }
                }

                ((SpringView)findViewById(R.id.comment_springview)).onFinishFreshAndLoad();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPrint(CommentActivity.this, TAG, "获取1级评论失败 ex = " + (ex != null?ex.getMessage():null));
                // Undoes the step made by onLoadmore so the next pull asks for the same page
                // again; a failed page 3 leaves pageNo at 2, while a failed page 1 stays at 1.
                if(pageNo > 1) {
                    --pageNo;
                } else {
                    pageNo = 1;
                }

                ((SpringView)findViewById(R.id.comment_springview)).onFinishFreshAndLoad();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * New rows go after the ones already shown, and the whole list is redrawn because several rows
     * may have been added at once.
     */
    private void appendComments(List<? extends ArticalCommentOneResponse.DatasBean> comments) {
        if(this.commentList != null) {
            this.commentList.addAll(comments);
        }

        CommentAdapter listAdapter = this.adapter;
        if(listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Sends a like for the comment with the given id; on an "ok" reply it marks the row at
     * position as liked and raises its count by one.
     */
    private void likeComment(final int position, String commentId) {
        NewZanRequest request = new NewZanRequest();
        request.setOpenid(getOpenid());
        request.setArt_id(articalId);
        request.setArt_typid("");
        request.setReq_id("");
        request.setComment_id(commentId);
        request.setComment_level("0");
        BaseRequest<NewZanRequest> baseRequest = new BaseRequest(request);
        String json = new Gson().toJson(baseRequest);
        RequestParams params = new RequestParams(AppUrl.APP_URL);
        params.setHeader(AppConfig.accessor.getHeaderKey(), AppConfig.accessor.getHeaderValue());
        params.addBodyParameter("opttype", AppConfig.accessor.getPraiseUpKey());
        params.addBodyParameter("jdata", json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                this.handleResponse(result);
            }

            public void handleResponse(String result) {
                mPrint(CommentActivity.this, TAG, "点赞评论 result = " + result);
                BaseResponse mJson = new Gson().fromJson(result, BaseResponse.class);

                int zanCount;
                if(mJson != null) {
                    if(Intrinsics.areEqual(mJson.getRet(), "ok")) {
                        // The size check skips the update when the list has been cleared or
                        // shortened since the tap, for example by onResume; position 5 with 3 rows
                        // left does nothing.
                        if(commentList != null && commentList.size() > position) {
                            commentList.get(position).setIsZan(1);
                            // A row showing 4 likes becomes 5, and only that row is redrawn.
                            zanCount = commentList.get(position).getUpCount() + 1;
                            commentList.get(position).setUpCount(zanCount);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPrint(CommentActivity.this, TAG, "点赞失败 ex = " + (ex != null?ex.getMessage():null));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The dialog reports back the level and text it was sent with, and these go straight to
     * addComment.
     */
    private void showCommentDialog(int level) {
        CommentDialog dialog = new CommentDialog(level, "优质的评论将会优先被展示", (CommentDialog.SendListener)(new CommentDialog.SendListener() {
            @Override
            public final void sendComment(int level, String content) {
                mPrint(CommentActivity.this, TAG, "添加" + level + " 级评论，内容为: " + content);
                addComment(level, content);
            }
        }));
        // A finishing activity gets no dialog, and committing with state loss allowed stops a tap
        // that lands after the state is saved from throwing.
        if(!this.isFinishing()) {
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.add((Fragment)dialog, "commentDialog");
            ft.commitAllowingStateLoss();
        }
    }

    private void addComment(final int level, String content) {
        // String.valueOf turns a null articalId or content into the text "null".
        AddCommentRequest request = new AddCommentRequest(this.getOpenid(), String.valueOf(this.articalId), String.valueOf(content), "", "");

        BaseRequest<AddCommentRequest> baseRequest = new BaseRequest(request);
        String json = new Gson().toJson(baseRequest);
        RequestParams params = new RequestParams(AppUrl.APP_URL);
        params.setHeader(AppConfig.accessor.getHeaderKey(), AppConfig.accessor.getHeaderValue());
        params.addBodyParameter("opttype", AppConfig.accessor.getCommentOneAddKey());
        params.addBodyParameter("jdata", json);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                this.handleResponse(result);
            }

            public void handleResponse(String result) {
                mPrint(CommentActivity.this, TAG, "添加 " + level + " 级评论 result = " + result);
                // Only level 1 replies are added to this screen, which lists first-level comments;
                // other levels are just logged.
                if(level == 1) {
                    addLocalComment(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPrint(CommentActivity.this, TAG, "添加 " + level + " 级评论失败 ex = " + (ex != null?ex.getMessage():null));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Builds a list row from the server's copy of the new comment and puts it at the top without
     * reloading, so the server's cid becomes the pid that later likes send.
     */
    private void addLocalComment(String result) {
        CommentListOneResponse mJson = new Gson().fromJson(result, CommentListOneResponse.class);
        if(mJson != null) {
            if(Intrinsics.areEqual(mJson.getRet(), "ok")) {
                ArticalCommentOneResponse.DatasBean data = new ArticalCommentOneResponse.DatasBean();
                data.setUserName(mJson.getDatas().getUname());
                data.setHeadImg(mJson.getDatas().getUpic());
                data.setPid(mJson.getDatas().getCid());
                data.setContent(mJson.getDatas().getContent());
                // Concatenation turns intime into text whatever its numeric type.
                String time = "" + mJson.getDatas().getIntime();
                data.setTime(time);
                data.setUpCount(mJson.getDatas().getAllup());
                data.setCommentCount(mJson.getDatas().getAllcomment());
                // A new comment starts as not liked, so the like handler will accept a tap on it.
                data.setIsZan(0);
                if(this.commentList != null) {
                    // Index 0 shows the newest comment first and shifts every older row down by
                    // one position.
                    this.commentList.add(0, data);
                }

                CommentAdapter listAdapter = this.adapter;
                if(this.adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }

                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadmore() {
        // pageNo moves on before loading, and a failed load moves it back; without a network the
        // footer is released at once so the spinner does not hang.
        if(NetworkUtils.isNetworkAvailable()) {
            ++this.pageNo;
            this.loadComments();
        } else {
            ((SpringView)findViewById(R.id.comment_springview)).onFinishFreshAndLoad();
        }
    }

    /**
     * Pull-down refresh does nothing; reloading happens in onResume.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        Integer viewId;
        if(v != null) {
            viewId = Integer.valueOf(v.getId());
        } else {
            viewId = null;
        }

        // The back arrow closes the screen, and the write bar opens the dialog for a level 1
        // comment.
        if(viewId != null && viewId.intValue() == R.id.tool_bar_normal_back) {
            this.finish();
        } else if(viewId != null && viewId.intValue() == R.id.web_art_detail_write) {
            showCommentDialog(1);
        }

    }

    @Override
    public void onRecyclerViewClick(View v, int position) {
        Integer viewId;
        if(v != null) {
            viewId = Integer.valueOf(v.getId());
        } else {
            viewId = null;
        }

        if(viewId != null && viewId.intValue() == R.id.item_comment_layout) {
            // A null articalId is sent as "0", and the tapped comment is passed along so the reply
            // screen can show it.
            IntentNavigator.instance.startCommentTwoActivity((Activity) this, (String)(this.articalId != null?this.articalId:"0"), (ArticalCommentOneResponse.DatasBean)(this.commentList != null?this.commentList.get(position):null));
        } else if((viewId != null && viewId.intValue() == R.id.item_comment_user_zan_img) || (viewId != null && viewId.intValue() == R.id.item_comment_user_zan_num)) {
            String tag = TAG;
            StringBuilder countMessage = (new StringBuilder()).append("mCommentListData.count = ");
            if(this.commentList == null) {
                Intrinsics.throwNpe();
            }

            mPrint(this, tag, countMessage.append(this.commentList.size()).toString());
            if(this.commentList == null) {
                Intrinsics.throwNpe();
            }

            // A position outside the current list is ignored.
            if(position < this.commentList.size()) {
                if(this.commentList == null) {
                    Intrinsics.throwNpe();
                }

                // An isZan of 1 marks the comment as already liked, so a second like gets a toast
                // instead of a request.
                if(this.commentList.get(position).getIsZan() != 1) {
                    StringBuilder commentId = new StringBuilder();
                    String pid;
                    if(this.commentList != null) {
                        ArticalCommentOneResponse.DatasBean comment = this.commentList.get(position);
                        if(comment != null) {
                            pid = comment.getPid();
                        } else {
                            pid = null;
                        }
                    } else {
                        pid = null;
                    }

                    // A null pid reaches the server as the text "null", because
                    // StringBuilder.append writes it that way.
                    this.likeComment(position, commentId.append(pid).toString());
                } else {
                    ToastUtils.showToast("您已赞过");
                }
            }
        }

    }

    public void onRecyclerViewLongClick(View v, int position) {
    }

    /**
     * Kotlin's lazy runs OpenIdSupplier on first use and then returns the cached value for the
     * life of this activity.
     */
    private final String getOpenid() {
        return (String) this.openidLazy.getValue();
    }

    private final String TAG = "CommentActivity";
    private List<ArticalCommentOneResponse.DatasBean> commentList;
    /**
     * Replaced in onInitView by the intent extra, which may be null.
     */
    private String articalId = "0";
    private CommentAdapter adapter;
    private final Lazy openidLazy = LazyKt.lazy(OpenIdSupplier.INSTANCE);
    /**
     * Next page to request, starting at 1; onResume, onLoadmore, the server's next page and failed
     * loads all change it.
     */
    private int pageNo = 1;
}
