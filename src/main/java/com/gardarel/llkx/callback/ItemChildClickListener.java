/*
 * Reports a click on a child view of an item, with that item's position.
 */
package com.gardarel.llkx.callback;

import android.view.View;

/**
 * item 子view的点击事件
 */

public interface ItemChildClickListener {

    void onItemChildClick(View v, int position);
}
