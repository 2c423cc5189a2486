/*
 * Holder for rows bound through the item view alone, with no child lookups.
 */
package com.gardarel.llkx.video.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View view) {
        super(view);
    }
}
