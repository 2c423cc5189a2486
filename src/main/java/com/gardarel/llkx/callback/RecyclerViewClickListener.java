package com.gardarel.llkx.callback;

import android.view.View;

/**
 * recyclerView的点击事件
 */

public interface RecyclerViewClickListener {

    /**
     * recyclerView的点击事件
     * */
     void onRecyclerViewClick(View view, int position);

    /**
     * recyclerView的长按事件
     * */
     default void onRecyclerViewLongClick(View view, int position) {
     }


}
