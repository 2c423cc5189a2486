/*
 * Part of the stand-in for the NewbieGuide library, written from the app's calls: puts the guide
 * pages, one after another, over the activity's content (a dimmed layer with the highlighted view
 * left clear and the page's layout beside it), counts the showings per label in preferences, and
 * reports onShowed/onRemoved to the listener. remove() takes the current page away.
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;

import java.util.List;

/**
 * Shows a guide's pages one at a time over the activity's content view. show() counts each showing
 * per label in the "newbie_guide" preferences, and unless alwaysShow is set it does nothing once
 * that count reaches showCounts. Each page is a full-size GuideLayout that dims everything except
 * the highlighted view's bounds and places the relative guide layout on the side its gravity
 * names. It consumes every touch, and a release on the hole runs the click listener. remove()
 * detaches the current page, after the exit animation's duration if there is one, then shows the
 * next page; after the last page it reports onRemoved.
 */
public class Controller {
    private final Activity activity;
    private final String label;
    private final int showCounts;
    private final boolean alwaysShow;
    private final OnGuideChangedListener listener;
    private final List<GuidePage> pages;
    private int index = -1;
    private GuideLayout current;

    public Controller(Activity activity, String label, int showCounts, boolean alwaysShow,
                      OnGuideChangedListener listener, List<GuidePage> pages) {
        this.activity = activity;
        this.label = label;
        this.showCounts = showCounts;
        this.alwaysShow = alwaysShow;
        this.listener = listener;
        this.pages = pages;
    }

    public void show() {
        if (pages.isEmpty() || activity.isFinishing() || current != null) return;
        SharedPreferences sp = activity.getSharedPreferences("newbie_guide", Context.MODE_PRIVATE);
        int shown = sp.getInt(label, 0);
        if (!alwaysShow && shown >= showCounts) return;
        sp.edit().putInt(label, shown + 1).apply();
        showPage(0);
        if (listener != null) listener.onShowed(this);
    }

    public boolean isShowing() {
        return current != null;
    }

    private void showPage(int i) {
        index = i;
        GuidePage page = pages.get(i);
        current = new GuideLayout(activity, page);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.enterAnimation != null) current.startAnimation(page.enterAnimation);
    }

    public void remove() {
        if (current == null) return;
        final View old = current;
        current = null;
        Runnable detach = new Runnable() {
            @Override
            public void run() {
                if (old.getParent() instanceof ViewGroup) ((ViewGroup) old.getParent()).removeView(old);
                if (index + 1 < pages.size()) showPage(index + 1);
                else if (listener != null) listener.onRemoved(Controller.this);
            }
        };
        GuidePage page = pages.get(index);
        if (page.exitAnimation != null) {
            old.startAnimation(page.exitAnimation);
            new Handler(Looper.getMainLooper()).postDelayed(detach, page.exitAnimation.getDuration());
        } else {
            detach.run();
        }
    }

    private class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private View guideView;
        private final Rect hole = new Rect();
        private final Paint paint = new Paint();

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            if (page.options != null && page.options.relativeGuide != null) {
                guideView = LayoutInflater.from(context).inflate(page.options.relativeGuide.layout, this, false);
                addView(guideView);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            hole.setEmpty();
            View target = page.highlight;
            if (target != null && target.isShown()) {
                int[] at = new int[2], me = new int[2];
                target.getLocationInWindow(at);
                getLocationInWindow(me);
                hole.set(at[0] - me[0], at[1] - me[1], at[0] - me[0] + target.getWidth(), at[1] - me[1] + target.getHeight());
            }
            if (guideView == null || hole.isEmpty()) return;
            RelativeGuide g = page.options.relativeGuide;
            float x = hole.left, y = hole.top;
            switch (g.gravity) {
                case Gravity.LEFT: x = hole.left - guideView.getWidth() - g.padding; break;
                case Gravity.RIGHT: x = hole.right + g.padding; break;
                case Gravity.TOP: y = hole.top - guideView.getHeight() - g.padding; break;
                default: y = hole.bottom + g.padding; break;
            }
            guideView.setX(x);
            guideView.setY(y);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(page.backgroundColor);
            int w = getWidth(), h = getHeight();
            if (hole.isEmpty()) {
                canvas.drawRect(0, 0, w, h, paint);
                return;
            }
            canvas.drawRect(0, 0, w, hole.top, paint);
            canvas.drawRect(0, hole.bottom, w, h, paint);
            canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
            canvas.drawRect(hole.right, hole.top, w, hole.bottom, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                boolean onHole = hole.contains((int) e.getX(), (int) e.getY());
                if (onHole && page.options != null && page.options.onClickListener != null) {
                    page.options.onClickListener.onClick(page.highlight);
                } else if (page.everywhereCancelable) {
                    remove();
                }
            }
            return true;
        }
    }
}
