/*
 * Part of the stand-in for the MagicIndicator library, written from the app's calls: a
 * horizontally scrolling row of title views built from the adapter, with the adapter's
 * indicator drawn over it; it marks the selected title and keeps it in view.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's CommonNavigator, which extends FrameLayout and holds its title strip inside
 * it, this stub is itself a HorizontalScrollView.
 */
public class CommonNavigator extends HorizontalScrollView {
    private CommonNavigatorAdapter adapter;
    private final FrameLayout frame;
    private final LinearLayout titleContainer;
    private final List<View> titleViews = new ArrayList<>();
    private IPagerIndicator indicator;
    private int selected = -1;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        frame = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        frame.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (getParent() != null) build();
    }

    /** (Re)builds the titles and the indicator from the adapter. */
    public void build() {
        titleContainer.removeAllViews();
        titleViews.clear();
        if (indicator instanceof View) frame.removeView((View) indicator);
        indicator = null;
        if (adapter == null) return;
        Context context = getContext();
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                titleViews.add((View) title);
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            frame.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) indicator.onPositionDataProvide(titleViews);
        if (selected >= 0 && selected < titleViews.size()) onPageSelected(selected);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int n = titleViews.size();
        for (int i = 0; i < n; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            // The last argument, leftToRight, is always true here whichever way the pager moves,
            // whereas the library's navigator passes the actual direction of the scroll.
            if (i == position) title.onLeave(i, n, positionOffset, true);
            else if (i == position + 1) title.onEnter(i, n, positionOffset, true);
            else title.onLeave(i, n, 1f, true);
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        selected = position;
        int n = titleViews.size();
        for (int i = 0; i < n; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) title.onSelected(i, n);
            else title.onDeselected(i, n);
        }
        if (indicator != null) indicator.onPageSelected(position);
        if (position >= 0 && position < n) {
            View v = titleViews.get(position);
            smoothScrollTo(v.getLeft() + v.getWidth() / 2 - getWidth() / 2, 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }
}
