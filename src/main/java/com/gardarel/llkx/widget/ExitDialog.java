/*
 * Exit-retention dialog that shows a title, content text and an optional picture from a server
 * response. Tapping the picture opens its link in a web page when a link is present. Both buttons
 * only close the dialog until callers replace their handlers with the two setters.
 */
package com.gardarel.llkx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.llkx.R;
import com.gardarel.llkx.net.response.ExitDialogResponse;
import com.gardarel.llkx.utils.IntentNavigator;

/**
 * 退出挽留弹窗：标题、图片、内容，"再看看"留下，"残忍退出"退出
 */
public class ExitDialog extends Dialog {

    private final TextView mCancelView;
    private final TextView mExitView;

    public ExitDialog(final Activity activity, ExitDialogResponse.DatasBean data) {
        super(activity);
        // Must happen before setContentView, or the request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_exit_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        TextView titleView = findViewById(R.id.exit_dialog_title);
        TextView contentView = findViewById(R.id.exit_dialog_content);
        ImageView picView = findViewById(R.id.exit_dialog_pic);
        mCancelView = findViewById(R.id.exit_dialog_cancel);
        mExitView = findViewById(R.id.exit_dialog_exit);

        // Null title or content is shown as empty text.
        titleView.setText(data.getTitle() == null ? "" : data.getTitle());
        contentView.setText(data.getContent() == null ? "" : data.getContent());
        // An empty or null picture URL hides the image entirely.
        if (TextUtils.isEmpty(data.getPicUrl())) {
            picView.setVisibility(View.GONE);
        } else {
            Glide.with(activity).load(data.getPicUrl()).into(picView);
        }
        final String linkUrl = data.getLinkUrl();
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no link the tap does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(linkUrl)) {
                    IntentNavigator.instance.startDoWebViewActivity(activity, linkUrl);
                    dismiss();
                }
            }
        });

        // The default action for both buttons only closes the dialog.
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mCancelView.setOnClickListener(dismissListener);
        mExitView.setOnClickListener(dismissListener);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        // Replaces the default close action, so the given listener must dismiss the dialog itself
        // if it should close.
        mCancelView.setOnClickListener(listener);
    }

    public void setOnExitListener(View.OnClickListener listener) {
        // Also replaces the default close action; the caller decides what exiting does.
        mExitView.setOnClickListener(listener);
    }
}
