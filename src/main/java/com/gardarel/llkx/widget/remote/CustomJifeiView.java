/*
 * Draws a round countdown badge and moves it on one second per main-thread tick after a delayed
 * start, telling a listener when the current stretch ends. segmentEnd decides where a stretch
 * stops: for type 1 each start unlocks one more third of mMaxTimerValue, by touch count; for any
 * other type it is the whole value. mTickRunnable, overTimer and onDraw share mCurTimerValue,
 * mMaxTimerValue and mJfFinishFlag. The owner sets the type and maximum, calls
 * onStartDelayedTimerHandler for each stretch, and calls setFinishJfStatus(true) once the listener
 * reports completion, because the view never sets that flag itself.
 */
package com.gardarel.llkx.widget.remote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 计费计时圆环：点击后延时开始计时，每秒走一格，圆环显示进度、中间显示剩余秒数。
 * 计时类型1(模拟计费)：每次点击只放行一段时间(最多3次点击走满)，其他类型一次走满。
 * 每段结束回调 IOnTimerOverListener，走满最大时长时 isJfFinish 为 true。
 */
public class CustomJifeiView extends View {

    /**
     * Number of starts that fill the type-1 timer; touch counts above it are clamped, so a fourth
     * start reaches no further than the third.
     */
    private static final int MAX_TOUCH_COUNT = 3;

    public interface IOnTimerOverListener {
        void onTimerOver(int touchCount, boolean isJfFinish);
    }

    /**
     * Bound to the main looper, so ticks run on the UI thread and can call invalidate directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mJfTimerType;
    private int mMaxTimerValue;
    /**
     * Seconds elapsed; both the ring and the remaining-seconds text are derived from it against
     * mMaxTimerValue.
     */
    private int mCurTimerValue;
    private int mTouchCount;
    /**
     * Once true, new starts are ignored and onDraw shows a full ring with the finished label.
     */
    private boolean mJfFinishFlag;
    private boolean mJfIng;
    private IOnTimerOverListener mListener;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps only while below the stretch end, so a start made when the value already sits
            // at that end reports at once without counting past it.
            if (mCurTimerValue < segmentEnd()) {
                mCurTimerValue++;
                invalidate();
            }
            // Ends the chain at the stretch end or at the maximum; otherwise it reposts itself.
            // Example: max 30, type 1, touch 1, start at 0: the first tick runs right after the
            // delay, and the tenth, nine seconds later, reaches 10 and reports finish false. A max
            // of 0 reports on the first tick with finish true.
            if (mCurTimerValue >= mMaxTimerValue || mCurTimerValue >= segmentEnd()) {
                overTimer();
            } else {
                mHandler.postDelayed(this, 1000L);
            }
        }
    };

    public CustomJifeiView(Context context) {
        this(context, null);
    }

    public CustomJifeiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setColor(Color.parseColor("#99000000"));
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(13 * density);
    }

    /**
     * 本次点击可以计时到的秒数
     */
    private int segmentEnd() {
        if (mJfTimerType != 1) {
            return mMaxTimerValue;
        }
        int count = Math.min(Math.max(mTouchCount, 1), MAX_TOUCH_COUNT);
        // Rounds up so that the third stretch lands exactly on the maximum. Example: max 10 gives
        // 4, 7 and 10 for counts 1, 2 and 3; a count of 0 or less counts as 1.
        return (int) Math.ceil(mMaxTimerValue * count / (double) MAX_TOUCH_COUNT);
    }

    private void overTimer() {
        mJfIng = false;
        // A stretch that ends short of the maximum reports false; the listener gets the touch
        // count that the stretch was started with.
        boolean finish = mCurTimerValue >= mMaxTimerValue;
        if (mListener != null) {
            mListener.onTimerOver(mTouchCount, finish);
        }
    }

    public void setJfTimerType(int type) {
        mJfTimerType = type;
    }

    public void setMaxTimerValue(int max) {
        mMaxTimerValue = max;
        invalidate();
    }

    public void setCurTimerValue(int cur) {
        mCurTimerValue = cur;
        invalidate();
    }

    public void setOnTimerOverListener(IOnTimerOverListener listener) {
        mListener = listener;
    }

    public void setFinishJfStatus(boolean finish) {
        mJfFinishFlag = finish;
        // Only true stops the ticking; false clears the flag but does not resume a stopped chain.
        if (finish) {
            onStopTimerHandler();
        }
        invalidate();
    }

    public boolean getJfFinishFlag() {
        return mJfFinishFlag;
    }

    public boolean isJfIng() {
        return mJfIng;
    }

    /**
     * 延时delay毫秒后开始计时，touchCount为连续点击的次数
     */
    public void onStartDelayedTimerHandler(long delay, int touchCount) {
        if (mJfFinishFlag) {
            return;
        }
        // Drops any pending tick first, so a repeated start replaces the chain instead of running
        // two chains that would count twice per second.
        mHandler.removeCallbacks(mTickRunnable);
        mTouchCount = touchCount;
        // Marked as running from the moment of the call, before the delay has passed.
        mJfIng = true;
        mHandler.postDelayed(mTickRunnable, delay);
    }

    public void onStopTimerHandler() {
        mHandler.removeCallbacks(mTickRunnable);
        mJfIng = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops reposting once the view leaves the window, so the handler keeps no pending tick
        // for a detached view.
        onStopTimerHandler();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is 56dp; resolveSize keeps an exact size from the parent and caps this
        // one by an at-most size.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = mRingPaint.getStrokeWidth() / 2f;
        // Inset by half the stroke so the ring's outer edge stays inside the view.
        float radius = Math.min(cx, cy) - half;
        canvas.drawCircle(cx, cy, radius, mBgPaint);

        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mRingPaint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        // Guarded against a zero maximum, and clamped to a full circle when the elapsed value
        // passes the maximum, which setCurTimerValue allows.
        float progress = mMaxTimerValue > 0 ? Math.min(1f, mCurTimerValue / (float) mMaxTimerValue) : 0f;
        if (mJfFinishFlag) {
            progress = 1f;
        }
        mRingPaint.setColor(Color.parseColor("#FE6F61"));
        canvas.drawArc(mRect, -90, 360 * progress, false, mRingPaint);

        // Remaining seconds, floored at 0.
        String text = mJfFinishFlag ? "完成" : Math.max(0, mMaxTimerValue - mCurTimerValue) + "s";
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Moves the baseline by half of ascent plus descent so the text is centred vertically;
        // with an ascent of -12 and a descent of 3, the baseline sits 4.5px below the centre.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
