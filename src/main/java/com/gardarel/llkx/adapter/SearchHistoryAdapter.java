/*
 * Lists past search strings in a RecyclerView. Each row shows the text and has a delete control.
 * The inflater is created on the first createHolder call, through SearchInflaterProvider wrapped
 * in a Kotlin Lazy. Taps on the row and taps on the delete control both go to the same listener
 * with the tapped view and the position. The receiver must therefore tell a search from a delete
 * by the view it gets.
 */
package com.gardarel.llkx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardarel.llkx.R;
import com.gardarel.llkx.video.holder.SearchHistoryHolder;
import com.gardarel.llkx.callback.RecyclerViewClickListener;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * 搜索页面历史纪录适配器
 */
public final class SearchHistoryAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    /**
     * Held by reference and must not be null, because getItemCount calls size on it directly.
     */
    private final List<String> historyItems;

    private RecyclerViewClickListener listener;


    /**
     * The Lazy runs its provider once, on the first getValue from getMInflater, and returns that
     * inflater after.
     */
    private final Lazy mInflater$delegate;

    public final void setListener(RecyclerViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchHistoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SearchHistoryHolder createHolder(ViewGroup parent, int viewType) {

        View view = this.getMInflater().inflate(R.layout.item_search_history_list_layout, parent, false);
        return new SearchHistoryHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.historyItems.size();
    }

    public void bindHolder(SearchHistoryHolder holder, final int position) {

        String bean = this.historyItems.get(position);
        // The parameter is already typed SearchHistoryHolder, so this check only rejects a null
        // holder.
        if (holder instanceof SearchHistoryHolder) {

            holder.getMSearchHistoryText().setText(bean);

            holder.getMSearchHistoryLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    RecyclerViewClickListener listener = SearchHistoryAdapter.this.listener;
                    if (listener != null) {
                        listener.onRecyclerViewClick(v, position);
                    }
                }
            });

            // The delete control reports through the same callback as the row. Both listeners are
            // replaced on each bind, so they carry this bind's position.
            holder.getMSearchHistoryDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The field is read at click time, so a listener set after binding still
                    // receives the tap.
                    RecyclerViewClickListener listener = SearchHistoryAdapter.this.listener;
                    if (listener != null) {
                        listener.onRecyclerViewClick(v, position);
                    }
                }
            });
        }
    }

    private LayoutInflater getMInflater() {
        return (LayoutInflater) this.mInflater$delegate.getValue();
    }

    // 委托属性 mInflater 的反射信息
    static final KProperty[] delegates;

    static {
        // Holds one Kotlin property reference describing mInflater and its getter signature. It is
        // filled once, when the class is initialised.
        KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SearchHistoryAdapter.class), "mInflater", "getMInflater()Landroid/view/LayoutInflater;"))};
        delegates = properties;
    }

    public SearchHistoryAdapter(Context context, List<String> list) {
        super();

        this.mContext = context;
        this.historyItems = list;
        // Only the provider is made here. The inflater is built from this same context when first
        // needed.
        this.mInflater$delegate = LazyKt.lazy((Function0) (new SearchInflaterProvider(context)));
    }
}
