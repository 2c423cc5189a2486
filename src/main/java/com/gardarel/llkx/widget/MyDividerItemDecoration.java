/*
 * Item decoration for RecyclerView that leaves a one-pixel gap after each item and paints it light
 * grey. The orientation chosen in the constructor picks a horizontal line under items or a
 * vertical line to their right. getItemOffsets reserves the space and onDraw fills it.
 */
package com.gardarel.llkx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：竖直列表在每项下方画1px横线，水平列表在每项右侧画1px竖线
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Measured in raw pixels, not dp, so the line stays one pixel thick at every screen density.
     */
    private static final int DIVIDER_SIZE = 1;
    private final Paint mPaint = new Paint();
    private final int mOrientation;

    public MyDividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(Color.parseColor("#EEEEEE"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL is treated as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The space is reserved below every item, including the last one.
            outRect.set(0, 0, 0, DIVIDER_SIZE);
        } else {
            outRect.set(0, 0, DIVIDER_SIZE, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Decoration insets lie outside the item's margins, so the line starts below the
                // bottom margin; for example, bottom 300 and margin 10 draw rows 310 to 311.
                int top = child.getBottom() + lp.bottomMargin;
                // The line spans the list's width minus its left and right padding.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + DIVIDER_SIZE, mPaint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + DIVIDER_SIZE, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
