/*
 * Shows article comments, one row per DatasBean, bound into a CommentViewHolder by bindItem. Each
 * row has a Glide-loaded avatar, nickname, content, time, a like icon and count, and a reply
 * count. The list, its entry and each holder view are null-checked, so missing text fields show as
 * empty strings and missing views are skipped. Three views per row (the comment layout, the like
 * icon and the like count) report taps to one RecyclerViewClickListener with the same position.
 * The listener tells them apart by the view it receives.
 */
package com.gardarel.llkx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.llkx.R;
import com.gardarel.llkx.video.holder.CommentViewHolder;
import com.gardarel.llkx.callback.RecyclerViewClickListener;
import com.gardarel.llkx.net.response.ArticalCommentOneResponse;

import java.util.List;

public final class CommentAdapter extends RecyclerView.Adapter {

    private final String TAG = "CommentListAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<ArticalCommentOneResponse.DatasBean> list;
    private RecyclerViewClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((CommentViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public CommentAdapter(Context context, List<ArticalCommentOneResponse.DatasBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public final void setListener(RecyclerViewClickListener listener) {
        this.listener = listener;
    }

    public CommentViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = this.inflater;
        View itemView = inflater != null ? inflater.inflate(R.layout.item_comment_list_one_layout, viewGroup, false) : null;
        return new CommentViewHolder(itemView);
    }

    public int getItemCount() {
        List<ArticalCommentOneResponse.DatasBean> list = this.list;
        // A null list means no rows, so bindItem's list.get is never reached in that case.
        return list != null ? list.size() : 0;
    }

    public void bindItem(CommentViewHolder holder, final int position) {
        // A null holder binds nothing.
        if (holder != null) {
            List<ArticalCommentOneResponse.DatasBean> list = this.list;
            ArticalCommentOneResponse.DatasBean datasBean = list != null ? list.get(position) : null;
            String headImg = datasBean != null ? datasBean.getHeadImg() : null;
            // A missing avatar URL becomes an empty string before loading, so load always receives
            // a non-null string.
            Glide.with(context).asBitmap().load(headImg != null ? headImg : "").into(holder.getUserHeader());

            String userNick = datasBean != null ? datasBean.getUserName() : null;
            if (userNick == null) {
                userNick = "";
            }

            TextView nickView = holder.getUserNick();
            if (nickView != null) {
                nickView.setText(userNick);
            }

            String commentContent = datasBean != null ? datasBean.getContent() : null;
            if (commentContent == null) {
                commentContent = "";
            }

            TextView contentView = holder.getUserCommentContent();
            if (contentView != null) {
                contentView.setText(commentContent);
            }

            TextView timeView = holder.getUserCommentTime();
            if (timeView != null) {
                timeView.setText("" + (datasBean != null ? datasBean.getTime() : null));
            }
            ImageView zanImg;
            TextView zanNum;
            // isZan equal to 0 selects the default icon and one text color, and any other value
            // selects the other icon and color. Both branches set both views, so a recycled row
            // never keeps the previous row's like state.
            if (datasBean != null && datasBean.getIsZan() == 0) {
                zanImg = holder.getUserZanImg();
                if (zanImg != null) {
                    zanImg.setImageResource(R.drawable.ico_default_dianzan);
                }

                zanNum = holder.getUserZanNum();
                if (zanNum != null) {
                    zanNum.setTextColor(Color.parseColor("#ABABAB"));
                }
            } else {
                zanImg = holder.getUserZanImg();
                if (zanImg != null) {
                    zanImg.setImageResource(R.drawable.ico_dianzan);
                }

                zanNum = holder.getUserZanNum();
                if (zanNum != null) {
                    zanNum.setTextColor(Color.parseColor("#EC472D"));
                }
            }

            // Zero likes shows the label 赞 instead of a number; otherwise the count is shown, so
            // 12 likes shows 12.
            if (datasBean != null && datasBean.getUpCount() == 0) {
                zanNum = holder.getUserZanNum();
                if (zanNum != null) {
                    zanNum.setText("赞");
                }
            } else {
                zanNum = holder.getUserZanNum();
                if (zanNum != null) {
                    zanNum.setText(String.valueOf(datasBean != null ? datasBean.getUpCount() : null));
                }
            }
            TextView commentNum;
            // Replies follow the same pattern: a count of 0 shows 回复 alone, and 3 shows 3回复.
            if (datasBean != null && datasBean.getCommentCount() == 0) {
                commentNum = holder.getUserAllCommentNum();
                if (commentNum != null) {
                    commentNum.setText("回复");
                }
            } else {
                commentNum = holder.getUserAllCommentNum();
                if (commentNum != null) {
                    commentNum.setText("" + (datasBean != null ? datasBean.getCommentCount() : null) + "回复");
                }
            }
            // Click handlers are attached again on every bind so each one captures the row's
            // current position. A handler left from an earlier bind would report a stale index.
            LinearLayout commentLayout = holder.getCommentLayout();
            if (commentLayout != null) {
                commentLayout.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        // The listener is read when the tap happens, so setListener may be called
                        // after rows are bound. With no listener, the tap does nothing.
                        RecyclerViewClickListener listener = CommentAdapter.this.listener;
                        if (listener != null) {
                            listener.onRecyclerViewClick(v, position);
                        }

                    }
                });
            }

            // The like icon reports through the same listener and position as the row, so the
            // receiver must check which view was tapped.
            zanImg = holder.getUserZanImg();
            if (zanImg != null) {
                zanImg.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        RecyclerViewClickListener listener = CommentAdapter.this.listener;
                        if (listener != null) {
                            listener.onRecyclerViewClick(v, position);
                        }

                    }
                });
            }

            // The like count sends the same callback as the icon; only the view argument differs.
            zanNum = holder.getUserZanNum();
            if (zanNum != null) {
                zanNum.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        RecyclerViewClickListener listener = CommentAdapter.this.listener;
                        if (listener != null) {
                            listener.onRecyclerViewClick(v, position);
                        }

                    }
                });
            }

        }
    }
}
