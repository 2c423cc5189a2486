/*
 * Caches the child views of one top-level comment row for a RecyclerView adapter. The constructor
 * looks each view up once by resource id, so binding a recycled row only goes through the getters.
 * The field set matches the reply row's and adds a text view reached through getUserAllCommentNum.
 * Each lookup uses ids separate from the reply row's, so each holder must be given the layout that
 * declares its own ids.
 */
package com.gardarel.llkx.video.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.llkx.R;

/**
 * 功能：第一级评论
 **/
public final class CommentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Each field is written once in the constructor and never reassigned. Each getter returns the
     * same view object for the holder's whole life, across every rebinding.
     */
    private LinearLayout commentLayout;
    private ImageView userHeader;
    private ImageView userZanImg;
    private TextView userZanNum;
    private TextView userNick;
    private TextView userCommentContent;
    private TextView userCommentTime;
    private TextView userAllCommentNum;

    public final LinearLayout getCommentLayout() {
        return commentLayout;
    }

    public final ImageView getUserHeader() {
        return userHeader;
    }

    public final ImageView getUserZanImg() {
        return userZanImg;
    }

    public final TextView getUserZanNum() {
        return userZanNum;
    }

    public final TextView getUserNick() {
        return userNick;
    }

    public final TextView getUserCommentContent() {
        return userCommentContent;
    }

    public final TextView getUserCommentTime() {
        return userCommentTime;
    }

    public final TextView getUserAllCommentNum() {
        return userAllCommentNum;
    }

    public CommentViewHolder(View view) {
        super(view);
        // A wrong view class under one of these ids makes the cast fail at construction with
        // ClassCastException; a missing id leaves that field null.
        this.commentLayout = view != null ? ((LinearLayout) view.findViewById(R.id.item_comment_layout)) : null;
        this.userHeader = (view != null ? ((ImageView) view.findViewById(R.id.item_comment_user_header)) : null);
        this.userZanImg = (view != null ? ((ImageView) view.findViewById(R.id.item_comment_user_zan_img)) : null);
        this.userZanNum = (view != null ? ((TextView) view.findViewById(R.id.item_comment_user_zan_num)) : null);
        this.userNick = (view != null ? ((TextView) view.findViewById(R.id.item_comment_user_nick)) : null);
        this.userCommentContent = (view != null ? ((TextView) view.findViewById(R.id.item_comment_user_comment_content)) : null);
        this.userCommentTime = (view != null ? ((TextView) view.findViewById(R.id.item_comment_user_comment_time)) : null);
        this.userAllCommentNum = (view != null ? ((TextView) view.findViewById(R.id.item_comment_user_all_comment_num)) : null);
    }
}
