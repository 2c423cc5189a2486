/*
 * Shows article or video type names in a RecyclerView, one text item per list entry, each inflated
 * from a single layout. onCreateViewHolder and onBindViewHolder only forward to
 * createItemViewHolder and bindItem, which treat every holder as a PopLoadMoreViewHolder. A tap on
 * an item's text goes to the listener set through setItemClickListener. That field is read when
 * the tap happens, so the listener can be set or replaced after rows are bound.
 */
package com.gardarel.llkx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardarel.llkx.R;
import com.gardarel.llkx.video.holder.PopLoadMoreViewHolder;
import com.gardarel.llkx.callback.RecyclerViewClickListener;
import com.gardarel.llkx.net.response.ArticleVideoTypeResponse;

import java.util.List;

public class ArtTypeListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ArticleVideoTypeResponse.DatasBean> list;
    private RecyclerViewClickListener itemClickListener;

    public ArtTypeListAdapter(Context context, List<ArticleVideoTypeResponse.DatasBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PopLoadMoreViewHolder) holder,position);
    }

    public PopLoadMoreViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PopLoadMoreViewHolder(inflater.inflate(R.layout.item_pop_load_more_type,parent,false));
    }

    public void bindItem(PopLoadMoreViewHolder holder, final int position) {
        holder.loadMoreType.setText(list.get(position).getArt_typename());
        holder.loadMoreType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing. The position reported is the one
                // captured when the row was bound, not looked up again.
                if (itemClickListener != null) {
                    itemClickListener.onRecyclerViewClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    public void setItemClickListener(RecyclerViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
