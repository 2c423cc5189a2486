/*
 * Shows bottom menu entries from MineInfoResponse in a RecyclerView. Each row has a Glide-loaded
 * icon, a title, and a red dot shown only when the entry's sign is "1". The inflater comes from a
 * Kotlin Lazy whose inner MineInflaterProvider reads getContext on first use, so the constructor
 * must have set context before any holder is created. Taps on a row's layout go to the listener
 * from setListener with the view and position.
 */
package com.gardarel.llkx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.gardarel.llkx.R;
import com.gardarel.llkx.video.holder.MineBottomMenuHolder;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.callback.RecyclerViewClickListener;
import com.gardarel.llkx.net.response.MineInfoResponse;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * 我的页面底部菜单适配器
 */
public final class MineBottomMenuAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Same reference as context; the constructor copies it from that field.
     */
    private final Context mContext;
    /**
     * Held by reference and must be non-null, because getItemCount calls size directly.
     */
    private final List<MineInfoResponse.DatasBean.MenuBean.BottomBean> menuItems;

    public final Context getContext() {
        return this.context;
    }

    private RecyclerViewClickListener listener;

    /**
     * This initialiser runs before the constructor body assigns context. The provider reads
     * getContext only when first invoked, and by then context is set.
     */
    private final Lazy mInflater$delegate = LazyKt.lazy(new MineInflaterProvider());


    public final void setListener(RecyclerViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MineBottomMenuHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MineBottomMenuHolder createHolder(ViewGroup parent, int viewType) {

        View view = this.getMInflater().inflate(R.layout.item_mine_bottom_menu_layout, parent, false);
        return new MineBottomMenuHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.menuItems.size();
    }

    public void bindHolder(MineBottomMenuHolder holder, final int position) {

        MineInfoResponse.DatasBean.MenuBean.BottomBean bean = this.menuItems.get(position);

        // A local class that captures the final position. Each bind creates a new instance, so a
        // recycled row reports the position of its latest bind.
        final class MenuClickListener implements View.OnClickListener {
            @Override
            public final void onClick(View v) {
                // The field is read at click time, so a listener set after binding still receives
                // the tap.
                RecyclerViewClickListener listener = MineBottomMenuAdapter.this.listener;
                if (listener != null) {
                    listener.onRecyclerViewClick(v, position);
                }

            }
        }

        if (holder instanceof MineBottomMenuHolder) {
            // Concatenating with "" makes the icon URL a String. Glide is given MyApplication's
            // context rather than this adapter's.
            String menuIcon = "" + bean.getPicUrl();
            Glide
                    .with(MyApplication.Companion.getMappContext())
                    .load(menuIcon)
                    .into(holder.getMMineMenuImage());

            String title = "" + bean.getTitle();
            holder.getMMineMenuText().setText(title);

            // The sign is converted to text and compared null-safely with "1". So 1 and "1" both
            // show the dot, while 0 or null hide it. Setting GONE in the else keeps a recycled row
            // from showing an earlier entry's dot.
            if (Intrinsics.areEqual("" + bean.getRedDotSign(), "1")) {
                holder.getMMineMenuRedDot().setVisibility(View.VISIBLE);
            } else {
                holder.getMMineMenuRedDot().setVisibility(View.GONE);
            }

            holder.getMMineMenuLayout().setOnClickListener(new MenuClickListener());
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
        KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MineBottomMenuAdapter.class), "mInflater", "getMInflater()Landroid/view/LayoutInflater;"))};
        delegates = properties;
    }

    public MineBottomMenuAdapter(Context context, List<MineInfoResponse.DatasBean.MenuBean.BottomBean> list) {
        super();

        this.context = context;
        this.mContext = this.context;
        this.menuItems = list;
    }

    // 延迟创建 LayoutInflater
    final class MineInflaterProvider extends Lambda implements Function0 {
        @Override
        public final LayoutInflater invoke() {
            // As an inner class, the provider reads the enclosing adapter's context when it is
            // invoked, not when it is created.
            return LayoutInflater.from(MineBottomMenuAdapter.this.getContext());
        }

        MineInflaterProvider() {
            super(0);
        }
    }
}
