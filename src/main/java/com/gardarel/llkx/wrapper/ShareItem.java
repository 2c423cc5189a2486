/*
 * Holds a tag, an int resource id for the top image and the bottom label text, all fixed at
 * construction and exposed only through getters.
 */
package com.gardarel.llkx.wrapper;

/**
 * 分享弹窗里的一项
 */
public class ShareItem {

    private String tag;
    private int topImageRes;
    private String bottomText;

    public ShareItem(String tag, int topImageRes, String bottomText) {
        this.tag = tag;
        this.topImageRes = topImageRes;
        this.bottomText = bottomText;
    }

    public String getTag() {
        return tag;
    }

    public int getTopImageRes() {
        return topImageRes;
    }

    public String getBottomText() {
        return bottomText;
    }
}
