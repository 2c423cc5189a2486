/*
 * Shows share targets in a RecyclerView, copying each ShareItem's tag, top image resource and
 * caption into a ShareViewHolder in bindItem. createItemViewHolder gets its LayoutInflater from
 * getInflater, which builds it lazily on first use from the context captured in the constructor. A
 * tap on an item's layout is passed to the ItemChildClickListener with the tapped view and the
 * bound position. Because the view carries the item's tag, the receiver can tell share targets
 * apart.
 */
package com.gardarel.llkx.adapter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardarel.llkx.R;
import com.gardarel.llkx.video.holder.ShareViewHolder;
import com.gardarel.llkx.callback.ItemChildClickListener;
import com.gardarel.llkx.wrapper.ShareItem;

import java.util.List;

public final class ShareDialogAdapter extends RecyclerView.Adapter {

    static final KProperty[] properties = new KProperty[] { Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ShareDialogAdapter.class), "mInflater", "getMInflater()Landroid/view/LayoutInflater;")) };

    private final List<ShareItem> list;
    private ItemChildClickListener listener;
    /**
     * Holds the inflater until it is first needed, so LayoutInflater.from runs at most once per
     * adapter.
     */
    private final Lazy inflaterLazy;
    private final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((ShareViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public ShareDialogAdapter(@NonNull Context context, @NonNull List<ShareItem> mutableList) {
        this.context = context;
        this.list = mutableList;
        this.inflaterLazy= LazyKt.lazy(new Function0<LayoutInflater>() {
            @Override
            public final LayoutInflater invoke() {
                return LayoutInflater.from(context);
            }
        });
    }

    public final void setListener(ItemChildClickListener listener) {
        // Passing null throws, so this method cannot clear a listener once one is set.
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    public ShareViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "viewGroup");
        View view = getInflater().inflate(R.layout.item_share_dialog_layout, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "mInflater.inflate(R.layo\u2026g_layout,viewGroup,false)");
        return new ShareViewHolder(view);
    }

    public int getItemCount() {
        // The list is taken as non-null here; a null list would throw on size.
        return list.size();
    }

    public void bindItem(ShareViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Tagging the layout lets the click receiver identify the share target from the view
        // alone, without reading the list.
        holder.getMShareLayout().setTag(list.get(position).getTag());
        holder.getMShareTopImage().setImageResource(list.get(position).getTopImageRes());
        holder.getMShareText().setText(list.get(position).getBottomText());
        holder.getMShareLayout().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Read at tap time, so a listener set after binding still gets taps. With none
                // set, the tap is ignored.
                ItemChildClickListener listener = ShareDialogAdapter.this.listener;
                if (listener != null) {
                    Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    listener.onItemChildClick(it, position);
                }

            }
        });
    }

    private final LayoutInflater getInflater() {
        return (LayoutInflater)inflaterLazy.getValue();
    }
}
