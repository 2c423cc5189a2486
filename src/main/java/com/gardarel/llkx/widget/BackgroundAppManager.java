/*
 * Tracks whether any activity of the app is started by counting activity starts and stops, and
 * tells registered listeners when the app moves to the foreground or the background. A count going
 * from 0 to 1 means foreground, and a count going from 1 to 0 means background. The count and the
 * listener list live on the single instance returned by init, and only the started and stopped
 * callbacks do any work.
 */
package com.gardarel.llkx.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听应用前后台切换：按已启动的Activity个数判断，
 * 0->1 进入前台，1->0 进入后台
 */
public class BackgroundAppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created lazily by init under the class lock, so concurrent callers get the same instance.
     */
    private static BackgroundAppManager sInstance;

    private final List<Listener> mListeners = new ArrayList<>();
    /**
     * Number of activities currently between onActivityStarted and onActivityStopped; it never
     * drops below zero.
     */
    private int mStartedCount = 0;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private BackgroundAppManager() {
    }

    public static synchronized BackgroundAppManager init(Application application) {
        if (sInstance == null) {
            sInstance = new BackgroundAppManager();
        }
        return sInstance;
    }

    public void addListener(Listener listener) {
        // Null listeners and listeners already in the list are ignored, so each listener is
        // notified at most once per transition.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        if (mStartedCount == 1) {
            // Iterates over a copy, so a listener that calls addListener from inside its callback
            // does not break the loop.
            for (Listener listener : new ArrayList<>(mListeners)) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no matching start leaves the count at zero and sends no background event.
        if (mStartedCount > 0) {
            mStartedCount--;
            if (mStartedCount == 0) {
                for (Listener listener : new ArrayList<>(mListeners)) {
                    listener.onBecameBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
