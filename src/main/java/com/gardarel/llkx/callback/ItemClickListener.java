package com.gardarel.llkx.callback;

import android.view.View;

/**
 * item使用的单击
 */
public interface ItemClickListener {
      /**
       * 使用的item的单击
       * */
      void onItemClick(View view, int position);
}
