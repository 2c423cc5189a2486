/*
 * Turns AppBarLayout offset callbacks into three states. An offset of 0 means expanded, an offset
 * whose magnitude reaches the total scroll range means collapsed, and anything between is idle.
 * onStateChanged fires only when the new state differs from the one last recorded.
 */
package com.liaoinstan.springview.offset;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout展开闭合状态监听
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts idle, so a first offset that falls in between fires nothing.
     */
    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
