/*
 * Comment-list reply: a list of comments in datas and a next object holding an int page.
 */
package com.gardarel.llkx.net.response;

import java.io.Serializable;
import java.util.List;

public class ArticalCommentOneResponse extends BaseResponse {

    private NextBean next;
    private List<DatasBean> datas;

    public NextBean getNext() {
        return next;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class NextBean {

        /**
         * An int, so a missing page reads as 0.
         */
        private int page;

        public int getPage() {
            return page;
        }
    }

    /**
     * Serializable, so an entry can be put into an Intent or Bundle, and its String and int fields
     * serialize as they are. Unlike the other replies, every field here has a setter, so a shown
     * comment can be changed locally.
     */
    public static class DatasBean implements Serializable {

        private String pid;
        private String userName;
        private String headImg;
        private String content;
        private String time;
        /**
         * isZan, upCount and commentCount are ints, so a key missing from the reply leaves them at
         * 0.
         */
        private int isZan;
        private int upCount;
        private int commentCount;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getIsZan() {
            return isZan;
        }

        public void setIsZan(int isZan) {
            this.isZan = isZan;
        }

        public int getUpCount() {
            return upCount;
        }

        public void setUpCount(int upCount) {
            this.upCount = upCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }
    }
}
