/*
 * Base fragment that runs a lazy-load hook shortly after the fragment becomes visible to the user,
 * and offers helpers to size a placeholder view to the status bar height or collapse it. The hook
 * fires only while isFirstLoadData is false. The class only reads that flag, so visible
 * transitions keep scheduling loads until a subclass calls setFirstLoadData(true).
 */
package com.gardarel.llkx.base;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.gardarel.llkx.utils.UtilsSystem;

public abstract class BaseFragment extends Fragment {
    /**
     * Gate for lazy loading: while false, each visible transition schedules onLazyLoadData.
     */
    private boolean isFirstLoadData = false;
    /**
     * Records whether the last visibility change led to a scheduled load.
     */
    private boolean isFragmentVisUser = false;

    protected final boolean isFirstLoadData() {
        return isFirstLoadData;
    }

    protected final void setFirstLoadData(boolean isFirstLoadData) {
        this.isFirstLoadData = isFirstLoadData;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && !this.isFirstLoadData) {
            // The load is posted 50 ms later on a Handler bound to the calling thread's Looper, so
            // that thread must have one.
            this.isFragmentVisUser = true;
            Log.i("BaseFragment", "可以懒加载");
            (new Handler()).postDelayed(new Runnable() {
                public final void run() {
                    BaseFragment.this.onLazyLoadData();
                }
            }, 50L);
        } else {
            this.isFragmentVisUser = false;
            Log.i("BaseFragment", "不可以懒加载");
        }

    }

    /**
     * No-op hook for subclasses; it runs on the Handler's thread after the delay.
     */
    public void onLazyLoadData() {
    }

    /**
     * Edits the view's existing layout params in place and reassigns them so the new size is
     * applied; a null view is ignored.
     */
    protected final void setStatusBar(View view) {
        ViewGroup.LayoutParams layoutParams;
        if(view != null) {
            layoutParams = view.getLayoutParams();
        } else {
            layoutParams = null;
        }

        if(layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if(layoutParams != null) {
            layoutParams.height = UtilsSystem.getStatusBarHeight(this.getContext());
        }

        if(view != null) {
            view.setLayoutParams(layoutParams);
        }

    }

    /**
     * Same as setStatusBar but with a height of 0, collapsing the view while keeping full width.
     */
    protected final void setStatusBarHide(View view) {
        ViewGroup.LayoutParams layoutParams;
        if(view != null) {
            layoutParams = view.getLayoutParams();
        } else {
            layoutParams = null;
        }

        if(layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if(layoutParams != null) {
            layoutParams.height = 0;
        }

        if(view != null) {
            view.setLayoutParams(layoutParams);
        }

    }

    protected final void mPrint(Fragment fragment, String tag, String msg) {
    }
}
