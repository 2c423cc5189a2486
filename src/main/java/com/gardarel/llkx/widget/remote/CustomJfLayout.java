/*
 * Vertical layout that puts a timer view above a small hint bubble. Every timer method forwards to
 * the inner CustomJifeiView, so this class holds no timer state of its own. It only adds the hint
 * text and a stored search-page flag, which nothing in this class reads.
 */
package com.gardarel.llkx.widget.remote;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 任务页面的计费控件：计时圆环 + 提示文字
 */
public class CustomJfLayout extends LinearLayout {

    /**
     * Receives every timer, finish-state and listener call made on this layout.
     */
    private final CustomJifeiView mJifeiView;
    private final TextView mToastText;
    private boolean mSearchPage;

    public CustomJfLayout(Context context) {
        // Chains to the two-argument constructor with no attributes, so all child views are built
        // in one place.
        this(context, null);
    }

    public CustomJfLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Screen density, used to convert the dp sizes below to pixels.
        float density = getResources().getDisplayMetrics().density;

        // Added first, so in the vertical layout the timer sits above the hint text.
        mJifeiView = new CustomJifeiView(context);
        addView(mJifeiView);

        mToastText = new TextView(context);
        mToastText.setTextColor(Color.WHITE);
        mToastText.setTextSize(12);
        // White 12sp text on semi-transparent black, with alpha 0x99 out of 0xFF.
        mToastText.setBackgroundColor(Color.parseColor("#99000000"));
        // 6dp of padding, for example 12 pixels at density 2; the 120dp maximum width, 240 pixels
        // there, makes longer hints wrap.
        int padding = (int) (6 * density);
        mToastText.setPadding(padding, padding, padding, padding);
        mToastText.setMaxWidth((int) (120 * density));
        // Hidden until setShowToastText receives non-empty text.
        mToastText.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap above the bubble equals its padding.
        lp.topMargin = padding;
        addView(mToastText, lp);
    }

    public void setJfTimerType(int type) {
        mJifeiView.setJfTimerType(type);
    }

    public void setMaxTimerValue(int max) {
        mJifeiView.setMaxTimerValue(max);
    }

    public void setCurTimerValue(int cur) {
        mJifeiView.setCurTimerValue(cur);
    }

    public void setShowToastText(String text) {
        mToastText.setText(text);
        // Null or empty text hides the bubble again instead of showing an empty box.
        mToastText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnTimerOverListener(CustomJifeiView.IOnTimerOverListener listener) {
        mJifeiView.setOnTimerOverListener(listener);
    }

    public void setFinishJfStatus(boolean finish) {
        mJifeiView.setFinishJfStatus(finish);
    }

    public boolean getJfFinishFlag() {
        return mJifeiView.getJfFinishFlag();
    }

    public boolean isJfIng() {
        return mJifeiView.isJfIng();
    }

    /**
     * 延时启动计时，touchCount为连续点击的次数
     */
    public void onStartDelayedTimerHandler(long delay, int touchCount) {
        mJifeiView.onStartDelayedTimerHandler(delay, touchCount);
    }

    public void onStopTimerHandler() {
        mJifeiView.onStopTimerHandler();
    }

    public boolean isSearchPage() {
        return mSearchPage;
    }

    /**
     * 搜索页(列表页)不计费
     */
    public void setSearchPage(boolean searchPage) {
        // Only stored here and returned by isSearchPage; this class does not act on it.
        mSearchPage = searchPage;
    }
}
