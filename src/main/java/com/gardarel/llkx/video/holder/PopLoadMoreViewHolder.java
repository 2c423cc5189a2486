/*
 * Wraps the load-more row and exposes its one text view as a public field instead of through a
 * getter.
 */
package com.gardarel.llkx.video.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardarel.llkx.R;

public class PopLoadMoreViewHolder extends RecyclerView.ViewHolder {
    public TextView loadMoreType;

    public PopLoadMoreViewHolder(View itemView) {
        super(itemView);
        loadMoreType = (TextView) itemView.findViewById(R.id.tv_pop_load_more_type);
    }
}
