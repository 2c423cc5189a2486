/*
 * Text input that shows a clear icon on its right edge while it holds text. A tap on that icon
 * empties the field and notifies the listener. A text watcher adds or removes the icon as the text
 * changes, and onTouchEvent finds taps on it by checking the touch position against the right
 * padding.
 */
package com.gardarel.llkx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示删除图标，点击清空内容并通知监听
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;
    private OnRightDrawableClickListener mListener;

    public interface OnRightDrawableClickListener {
        void onDeleteInputTextClick();
    }

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right compound drawable, so an icon set in the layout is used as the
        // clear icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            // The fallback needs explicit bounds because setCompoundDrawables draws drawables at
            // their set bounds; for example, at density 3 the icon is 54 by 54 pixels.
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) (18 * getResources().getDisplayMetrics().density);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        // Sets the starting state from text that is already present, before any change event
        // fires.
        setClearIconVisible(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot is swapped; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    public void setOnRightDrawavleClickListener(OnRightDrawableClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is non-null only while the icon is shown, so taps on an empty field
        // fall through to normal handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Only the x position is checked: the hit band lies between the start of the total
            // right padding and the plain right padding; for example, width 500, total right
            // padding 80 and padding 20 accept x from 420 to 480.
            boolean touchIcon = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchIcon) {
                // Clearing the text fires onTextChanged, which hides the icon again.
                setText("");
                if (mListener != null) {
                    mListener.onDeleteInputTextClick();
                }
                // Consumes the release, so the EditText does not also handle it as a normal tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
