/*
 * Bottom sheet with one input and a send button for writing a comment or a reply. The hint, the
 * input type and the send listener come in through the constructor. Sending trims the text,
 * rejects empty input with a toast, hands the type and text to the listener, then closes. onStart
 * pins the window to the bottom at full width and asks for the soft keyboard.
 */
package com.gardarel.llkx.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.llkx.R;
import com.gardarel.llkx.utils.ToastUtils;

/**
 * 底部评论输入框：发表一级评论或回复(二级评论)
 */
public class CommentDialog extends DialogFragment {

    /**
     * 1: 一级评论  2: 二级回复
     */
    private final int mInputType;
    private final String mHint;
    /**
     * Receives the type given to the constructor unchanged, together with the trimmed text.
     */
    private final SendListener mSendListener;

    public interface SendListener {
        void sendComment(int inputType, String text);
    }

    public CommentDialog(int inputType, String hint, SendListener sendListener) {
        mInputType = inputType;
        mHint = hint;
        mSendListener = sendListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The title feature must be requested before the dialog's content is set, so it is
            // done here before the view is returned.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.widget_comment_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText input = view.findViewById(R.id.comment_dialog_input);
        TextView send = view.findViewById(R.id.comment_dialog_send);
        input.setHint(mHint);
        // Together with SOFT_INPUT_STATE_VISIBLE in onStart, this puts the cursor in the field and
        // opens the keyboard when the sheet appears.
        input.requestFocus();
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input made only of spaces counts as empty.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    // The dialog stays open so the user can keep typing.
                    ToastUtils.showToast("评论内容不能为空");
                    return;
                }
                if (mSendListener != null) {
                    mSendListener.sendComment(mInputType, text);
                }
                // Allowing state loss avoids an exception if the host's state has already been
                // saved when send is tapped.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are changed after super.onStart, when the dialog's window exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(wlp);
                // A transparent background removes the default dialog frame, so only the inflated
                // layout is visible.
                window.setBackgroundDrawable(new ColorDrawable(0));
                // With adjust-resize, the window shrinks above the keyboard instead of being
                // covered by it.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }
}
