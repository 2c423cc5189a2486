/*
 * Stand-in for the BGA swipe-back library (cn.bingoogolapple.swipebacklayout), written from the
 * app's calls. It keeps the swipe-back settings the activity gives it (by the short setter names
 * BaseActivity calls, in its order: enable, left-edge only, page-follow style, shadow drawable,
 * show shadow, shadow fades, threshold, navigation-bar overlap) and does the going back:
 * ap() goes back (finishes the activity), aq() finishes it after a completed swipe without a
 * transition. There is no drag gesture here, so am() (a slide under way) stays false.
 */
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import java.util.List;

public class BGASwipeBackHelper {

    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private static Application application;
    private static List<Class<? extends View>> problemViewClasses;

    private final Activity activity;
    private final Delegate delegate;
    private boolean swipeBackEnable = true, onlyTrackingLeftEdge = true, followStyle = true;
    private boolean showShadow = true, shadowAlphaGradient = true, navigationBarOverlap;
    private int shadowResId;
    private float threshold = 0.3f;
    private boolean sliding;

    /** Called once from the Application; keeps it and the view classes that must not start a swipe. */
    public static void init(Application app, List<Class<? extends View>> problemViews) {
        application = app;
        problemViewClasses = problemViews;
    }

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public BGASwipeBackHelper k(boolean enable) { swipeBackEnable = enable; return this; }

    public BGASwipeBackHelper l(boolean leftEdgeOnly) { onlyTrackingLeftEdge = leftEdgeOnly; return this; }

    public BGASwipeBackHelper m(boolean follow) { followStyle = follow; return this; }

    public BGASwipeBackHelper h(int shadowRes) { shadowResId = shadowRes; return this; }

    public BGASwipeBackHelper n(boolean show) { showShadow = show; return this; }

    public BGASwipeBackHelper o(boolean gradient) { shadowAlphaGradient = gradient; return this; }

    public BGASwipeBackHelper c(float value) { threshold = value; return this; }

    public BGASwipeBackHelper p(boolean overlap) { navigationBarOverlap = overlap; return this; }

    /** Whether a swipe is under way (a back press is then ignored). */
    public boolean am() { return sliding; }

    /** Goes back: finishes the activity. */
    public void ap() { activity.finish(); }

    /** The swipe has moved the page away: finish without another transition. */
    public void aq() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
