/*
 * Part of the stand-in for the SpringView library, written from the app's calls: the refresh
 * header shown above the content while pulling down and while refreshing.
 */
package com.liaoinstan.springview.container;

import android.content.Context;

public class DefaultHeader extends TextHander {
    public DefaultHeader(Context context) {
        super("下拉刷新", "正在刷新…");
    }
}
