/*
 * Stand-in for the SpringView pull-to-refresh library (com.liaoinstan.springview), written from
 * the app's calls. A container around one content child (a RecyclerView, say): pulling down past
 * the top starts a refresh (listener.onRefresh), pulling up past the end starts a load-more
 * (listener.onLoadmore); onFinishFreshAndLoad() ends either. callFresh()/callLoadmore() start
 * them as a user's pull would.
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Hosts one content child, with a header above it and a footer below it that stay invisible until
 * uncovered. A touch is taken over only after a vertical move beyond the touch slop, and only when
 * the content cannot scroll further that way and the header, footer or give setting allows it; the
 * content then moves half the finger's distance, or stays put with OVERLAP. Releasing past the
 * header or footer height (48 dp while unmeasured) calls callFresh or callLoadmore, and any
 * shorter release returns the offset to zero. Only one refresh or load-more runs at a time, until
 * onFinishFreshAndLoad clears both.
 */
public class SpringView extends FrameLayout {

    public enum Type { OVERLAP, FOLLOW, DRAG }

    public enum Give { BOTH, TOP, BOTTOM, NONE }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** Header or footer: gives its view and hears when its work starts and ends. */
    public interface DragHander {
        View getView(ViewGroup parent);

        void onStartAnim();

        void onFinishAnim();
    }

    private Type type = Type.FOLLOW;
    private Give give = Give.BOTH;
    private OnFreshListener listener;
    private DragHander header, footer;
    private View headerView, footerView;
    private boolean enableHeader = true, enableFooter = true;
    private boolean refreshing, loading, dragging, dragDown;
    private float downY, offset;
    private final int touchSlop;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The hosted child: the first one that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != headerView && v != footerView) return v;
        }
        return null;
    }

    public void setListener(OnFreshListener listener) { this.listener = listener; }

    public void setType(Type type) { this.type = type; }

    public Type getType() { return type; }

    public void setGive(Give give) { this.give = give; }

    public void setEnableHeader(boolean enable) { enableHeader = enable; }

    public void setEnableFooter(boolean enable) { enableFooter = enable; }

    public DragHander getFooter() { return footer; }

    public void setHeader(DragHander header) {
        if (headerView != null) removeView(headerView);
        this.header = header;
        headerView = header == null ? null : attach(header, Gravity.TOP);
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) removeView(footerView);
        this.footer = footer;
        footerView = footer == null ? null : attach(footer, Gravity.BOTTOM);
    }

    private View attach(DragHander hander, int gravity) {
        View v = hander.getView(this);
        v.setVisibility(INVISIBLE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return v;
    }

    /** Starts a refresh, as a pull down past the header would. */
    public void callFresh() {
        if (refreshing || loading) return;
        refreshing = true;
        if (header != null) header.onStartAnim();
        moveTo(headerView != null && enableHeader ? limit(headerView) : 0);
        if (listener != null) listener.onRefresh();
    }

    /** Starts a load-more, as a pull up past the footer would. */
    public void callLoadmore() {
        if (refreshing || loading) return;
        loading = true;
        if (footer != null) footer.onStartAnim();
        moveTo(footerView != null && enableFooter ? -limit(footerView) : 0);
        if (listener != null) listener.onLoadmore();
    }

    /** Ends a running refresh or load-more and puts the content back. */
    public void onFinishFreshAndLoad() {
        if (refreshing && header != null) header.onFinishAnim();
        if (loading && footer != null) footer.onFinishAnim();
        refreshing = loading = false;
        moveTo(0);
    }

    private int limit(View v) {
        int h = v.getHeight() > 0 ? v.getHeight() : v.getMeasuredHeight();
        return h > 0 ? h : (int) (48 * getResources().getDisplayMetrics().density);
    }

    private boolean canPull(boolean down) {
        View content = content();
        if (content == null || refreshing || loading) return false;
        if (down) {
            return !content.canScrollVertically(-1) && (headerView != null && enableHeader || give == Give.BOTH || give == Give.TOP);
        }
        return !content.canScrollVertically(1) && (footerView != null && enableFooter || give == Give.BOTH || give == Give.BOTTOM);
    }

    private void moveTo(float y) {
        offset = y;
        View content = content();
        if (content != null && type != Type.OVERLAP) content.setTranslationY(y);
        if (headerView != null) {
            headerView.setVisibility(y > 0 && enableHeader ? VISIBLE : INVISIBLE);
            headerView.setTranslationY(y - limit(headerView));
        }
        if (footerView != null) {
            footerView.setVisibility(y < 0 && enableFooter ? VISIBLE : INVISIBLE);
            footerView.setTranslationY(y + limit(footerView));
        }
    }

    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dy) > touchSlop && canPull(dy > 0)) {
            dragging = true;
            dragDown = dy > 0;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    float dy = (ev.getY() - downY) / 2;
                    moveTo(dragDown ? Math.max(0, dy) : Math.min(0, dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (dragDown && headerView != null && enableHeader && offset >= limit(headerView)) callFresh();
                    else if (!dragDown && footerView != null && enableFooter && -offset >= limit(footerView)) callLoadmore();
                    else moveTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
