/*
 * Shows a numbered list of hot search keywords in a RecyclerView. Rows are inflated through a
 * LayoutInflater that is not made until the first createHolder call. HotKeyInflaterProvider,
 * wrapped in a Kotlin Lazy, builds it from the constructor's context. bindHolder colours the rank
 * number by position, writes the rank and the keyword, and forwards row taps with the view and
 * position to the listener from setListener.
 */
package com.gardarel.llkx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardarel.llkx.R;
import com.gardarel.llkx.video.holder.HotKeyHolder;
import com.gardarel.llkx.callback.RecyclerViewClickListener;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * 搜索页面热搜适配器
 */
public final class HotKeyAdapter extends RecyclerView.Adapter {

    private final Context mContext;
    /**
     * Held by reference and must not be null, because getItemCount calls size on it directly.
     */
    private final List<String> hotKeys;

    private RecyclerViewClickListener listener;


    /**
     * The Lazy runs its provider once, on the first getValue from getMInflater. Every later call
     * returns that same inflater.
     */
    private final Lazy mInflater$delegate;

    public final void setListener(RecyclerViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HotKeyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HotKeyHolder createHolder(ViewGroup parent, int viewType) {

        View view = this.getMInflater().inflate(R.layout.item_serch_hot_key_layout, parent, false);
        return new HotKeyHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.hotKeys.size();
    }

    public void bindHolder(HotKeyHolder holder, final int position) {

        String bean = this.hotKeys.get(position);
        // The parameter is already typed HotKeyHolder, so this check only rejects a null holder.
        if (holder instanceof HotKeyHolder) {

            // The first three positions each get their own colour, and every later position shares
            // one. A colour is set in every case, so a recycled row never shows an earlier rank's
            // colour.
            switch (position) {

                case 0:
                    holder.getMSearchHotPos().setTextColor(Color.parseColor("#FE6F61"));
                    break;

                case 1:
                    holder.getMSearchHotPos().setTextColor(Color.parseColor("#FFAC00"));
                    break;

                case 2:
                    holder.getMSearchHotPos().setTextColor(Color.parseColor("#FFDF00"));
                    break;

                default:
                    holder.getMSearchHotPos().setTextColor(Color.parseColor("#999999"));
                    break;
            }

            // Ranks are 1-based: position 0 shows "1." and position 9 shows "10.".
            holder.getMSearchHotPos().setText("" + (position + 1) + ".");

            holder.getMSearchHotText().setText("" + bean);

            holder.getMSearchHotLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {

                    // The field is read at click time, so a listener set after binding is still
                    // used.
                    RecyclerViewClickListener listener = HotKeyAdapter.this.listener;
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
        KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(HotKeyAdapter.class), "mInflater", "getMInflater()Landroid/view/LayoutInflater;"))};
        delegates = properties;
    }

    public HotKeyAdapter(Context context, List<String> list) {
        super();

        this.mContext = context;
        this.hotKeys = list;
        // Only the provider is created here. The inflater itself is made later, from this same
        // context, on first use.
        this.mInflater$delegate = LazyKt.lazy((Function0) (new HotKeyInflaterProvider(context)));
    }
}
