/*
 * Part of the stand-in for the MagicIndicator library, written from the app's calls: a (rounded)
 * line at the bottom of the strip under the current title, sliding with the pager. Width by mode:
 * the whole title (MODE_MATCH_EDGE), its text area (MODE_WRAP_CONTENT) or a fixed 10dp (MODE_EXACTLY).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight, lineWidth, roundRadius;
    private int[] colors;
    private List<View> titleViews;
    private int position;
    private float positionOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * dp;
        lineWidth = 10 * dp;
    }

    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; invalidate(); }

    public float getLineHeight() { return lineHeight; }

    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; invalidate(); }

    public float getRoundRadius() { return roundRadius; }

    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; invalidate(); }

    public void setColors(int... colors) { this.colors = colors; invalidate(); }

    @Override
    public void onPositionDataProvide(List<View> titleViews) { this.titleViews = titleViews; }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (positionOffset == 0) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float left(View v) {
        if (mode == MODE_EXACTLY) return v.getLeft() + (v.getWidth() - lineWidth) / 2;
        // For MODE_WRAP_CONTENT this stub spans the title's padded area, whereas the library's
        // indicator takes the text bounds that a measurable title view reports.
        return mode == MODE_WRAP_CONTENT ? v.getLeft() + v.getPaddingLeft() : v.getLeft();
    }

    private float right(View v) {
        if (mode == MODE_EXACTLY) return v.getLeft() + (v.getWidth() + lineWidth) / 2;
        return mode == MODE_WRAP_CONTENT ? v.getRight() - v.getPaddingRight() : v.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews == null || position < 0 || position >= titleViews.size()) return;
        View cur = titleViews.get(position);
        View next = position + 1 < titleViews.size() ? titleViews.get(position + 1) : cur;
        float l = left(cur) + (left(next) - left(cur)) * positionOffset;
        float r = right(cur) + (right(next) - right(cur)) * positionOffset;
        // Only the first colour is ever used, whereas the library blends between the colours
        // picked for the current and next page as the pager scrolls.
        paint.setColor(colors != null && colors.length > 0 ? colors[0] : 0xFF000000);
        rect.set(l, getHeight() - lineHeight, r, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
