/*
 * Carries one article id, set at construction and read through a getter only.
 */
package com.gardarel.llkx.wrapper;

/**
 * 打开文章评论列表的事件
 */
public class AllCommentEvent {

    private String artId;

    public AllCommentEvent(String artId) {
        this.artId = artId;
    }

    public String getArtId() {
        return artId;
    }
}
