/*
 * Pairs a commenter's display name with a comment id, cid. Both are set only in the constructor
 * and exposed through getters, with no validation or null checks.
 */
package com.gardarel.llkx.wrapper;

/**
 * 打开二级评论输入框的事件
 */
public class CommentTwoEvent {

    private String commentUserName;
    private String cid;

    public CommentTwoEvent(String commentUserName, String cid) {
        this.commentUserName = commentUserName;
        this.cid = cid;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getCid() {
        return cid;
    }
}
