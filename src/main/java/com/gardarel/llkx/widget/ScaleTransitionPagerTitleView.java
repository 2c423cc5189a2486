/*
 * Tab title for the pager indicator that keeps the parent's color change and also scales the text.
 * The entering title grows from 0.75 to full size, and the leaving title shrinks from full size to
 * 0.75.
 */
package com.gardarel.llkx.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 标签标题：颜色渐变的同时，选中的标题放大、离开的标题缩小
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private static final float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear in enterPercent: 0 gives 0.75, 0.5 gives 0.875 and 1 gives 1.0.
        float scale = mMinScale + (1.0f - mMinScale) * enterPercent;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: leavePercent 0 gives 1.0 and 1 gives 0.75.
        float scale = 1.0f + (mMinScale - 1.0f) * leavePercent;
        setScaleX(scale);
        setScaleY(scale);
    }
}
