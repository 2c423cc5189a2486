/*
 * Part of the stand-in for the SpringView library, written from the app's calls: the load-more
 * footer shown under the content while pulling up and while loading.
 */
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultFooter extends TextHander {
    public DefaultFooter(Context context) {
        super("上拉加载更多", "正在加载…");
    }
}
