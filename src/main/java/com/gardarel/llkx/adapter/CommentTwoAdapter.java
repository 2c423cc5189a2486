/*
 * Shows second-level comment replies in a RecyclerView. Each row has an avatar, a nickname, the
 * text, a time, and a like icon with its count. createHolder inflates the reply layout into a
 * CommentReplyViewHolder, and bindHolder fills it from the bean at that position, checking the
 * bean and each holder view for null before use. Taps on the row, the like icon and the like count
 * all go to the single RecyclerViewClickListener set through setListener, together with the tapped
 * view and the position. The listener therefore has to tell the three apart by the view it
 * receives.
 */
package com.gardarel.llkx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.gardarel.llkx.R;
import com.gardarel.llkx.video.holder.CommentReplyViewHolder;
import com.gardarel.llkx.callback.RecyclerViewClickListener;
import com.gardarel.llkx.net.response.ArticalCommentTwoResponse;

import java.util.List;

/**
 * 二级评论列表适配器
 */
public final class CommentTwoAdapter extends RecyclerView.Adapter {

    private final String TAG = "CommentTwoListAdapter";

    private Context context;
    /**
     * Kept by reference, not copied. When it is null, getItemCount reports 0 rows.
     */
    private List<ArticalCommentTwoResponse.DatasBean> list;

    private LayoutInflater inflater;

    private RecyclerViewClickListener listener;

    public final void setListener(RecyclerViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is not overridden, so every holder comes from createHolder and the cast
        // holds.
        bindHolder((CommentReplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CommentTwoAdapter(Context context, List<ArticalCommentTwoResponse.DatasBean> list) {
        this.context = context;
        this.list = list;

        // Built once from the constructor context and reused by createHolder for every row.
        this.inflater = LayoutInflater.from(context);
    }

    public CommentReplyViewHolder createHolder(ViewGroup parent, int viewType) {
        CommentReplyViewHolder viewHolder = new CommentReplyViewHolder(inflater != null ? (inflater.inflate(
                R.layout.item_comment_list_two_layout,
                parent,
                false
        )) : null);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        itemCount = list != null ? (list.size()) : 0;
        return itemCount;
    }

    public void bindHolder(CommentReplyViewHolder holder, int position) {

        ArticalCommentTwoResponse.DatasBean bean = null;
        if (list != null) {
            bean = list.get(position);
        }

        if (holder != null) {
            // Glide loads the head image as a bitmap into the avatar view. When the bean is null,
            // a null source is passed.
            Glide.with(context)
                    .asBitmap()
                    .load(bean != null ? bean.getHeadImg() : null)
                    .into(holder.getUserHeader());

            String nickStr = "";
            if (bean != null && bean.getUserName() != null) {
                nickStr = bean.getUserName();
            }

            if (holder.getUserNick() != null) {
                holder.getUserNick().setText(nickStr);
            }

            String contentStr = "";
            if (bean != null && bean.getContent() != null) {
                contentStr = bean.getContent();
            }

            if (holder.getUserContent() != null) {
                holder.getUserContent().setText(contentStr);
            }

            if (holder.getUserTime() != null) {
                // Concatenating with "" turns the time value into a String, whatever type getTime
                // returns.
                holder.getUserTime().setText("" + (bean != null ? bean.getTime() : null));
            }

            // An isZan of 0 gets the default icon and count colour. Any other value, or a null
            // bean, gets the highlighted icon and colour. Both branches set the icon and the
            // colour, so a recycled row never keeps the like state of the item it showed before.
            if (bean != null && bean.getIsZan() == 0) {

                if (holder.getUserZanImg() != null) {
                    holder.getUserZanImg().setImageResource(R.drawable.ico_default_dianzan);
                }

                if (holder.getUserZanNum() != null) {
                    holder.getUserZanNum().setTextColor(Color.parseColor("#ABABAB"));
                }

            } else {

                if (holder.getUserZanImg() != null) {
                    holder.getUserZanImg().setImageResource(R.drawable.ico_dianzan);
                }

                if (holder.getUserZanNum() != null) {
                    holder.getUserZanNum().setTextColor(Color.parseColor("#EC472D"));
                }

            }

            // An upCount of 0 shows the label 赞 instead of a number. Any other count is shown as
            // its digits, so 5 becomes "5".
            if (bean != null && bean.getUpCount() == 0) {

                if (holder.getUserZanNum() != null) {
                    holder.getUserZanNum().setText("赞");
                }

            } else {
                if (holder.getUserZanNum() != null) {
                    holder.getUserZanNum().setText(String.valueOf(bean != null ?
                            (bean.getUpCount()) : null));
                }
            }

            if (holder.getCommentLayout() != null) {
                // A new listener is set on every bind. It replaces the one left from any earlier
                // item shown by this recycled holder, and it captures the position of this bind.
                holder.getCommentLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listener is read when the click happens, not at bind time, so a
                        // setListener call made after binding still takes effect.
                        if (listener != null) {
                            listener.onRecyclerViewClick(v, position);
                        }
                    }
                });
            }


            if (holder.getUserZanImg() != null) {
                holder.getUserZanImg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRecyclerViewClick(v, position);
                        }
                    }
                });
            }

            if (holder.getUserZanNum() != null) {
                holder.getUserZanNum().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRecyclerViewClick(v, position);
                        }
                    }
                });
            }

        }
    }
}
