/*
 * Caches the child views of one reply row in a RecyclerView list, looking each up once by resource
 * id when the holder is built. An adapter can then bind a recycled row through the getters without
 * searching the layout again. Nothing here sets text or images; the getters only hand back the
 * view objects found by the constructor.
 */
package com.gardarel.llkx.video.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.llkx.R;

/**
 * 功能：第二级评论
 **/
public final class CommentReplyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set only in the constructor. If the inflated layout has no view with the matching id, the
     * lookup yields null and so does the getter.
     */
    private LinearLayout commentLayout;
    private ImageView userHeader;
    private TextView userNick;
    private TextView userContent;
    private TextView userTime;
    private ImageView userZanImg;
    private TextView userZanNum;

    public final LinearLayout getCommentLayout() {
        return commentLayout;
    }

    public final ImageView getUserHeader() {
        return userHeader;
    }

    public final TextView getUserNick() {
        return userNick;
    }

    public final TextView getUserContent() {
        return userContent;
    }

    public final TextView getUserTime() {
        return userTime;
    }

    public final ImageView getUserZanImg() {
        return userZanImg;
    }

    public final TextView getUserZanNum() {
        return userZanNum;
    }

    public CommentReplyViewHolder(View view) {
        super(view);
        // The cast is checked at run time, so a view of another class under this id throws
        // ClassCastException when the holder is created, not later during binding.
        this.commentLayout = view != null ? ((LinearLayout) view.findViewById(R.id.item_comment_two_layout_parent)) : null;
        this.userHeader = view != null ? ((ImageView) view.findViewById(R.id.item_comment_two_user_header)) : null;
        this.userNick = (view != null ? ((TextView) view.findViewById(R.id.item_comment_two_user_nick)) : null);
        this.userContent = (view != null ? ((TextView) view.findViewById(R.id.item_comment_two_user_content)) : null);
        this.userTime = (view != null ? ((TextView) view.findViewById(R.id.item_comment_two_user_time)) : null);
        this.userZanImg = (view != null ? ((ImageView) view.findViewById(R.id.item_comment_two_user_zan_img)) : null);
        this.userZanNum = (view != null ? ((TextView) view.findViewById(R.id.item_comment_two_user_zan_num)) : null);
    }
}
