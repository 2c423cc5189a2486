/*
 * Shows a popup image whose picture URL and optional link come from the "picUrl" and "linkUrl"
 * arguments. Tapping the image opens the link in the web view activity when one is set, then
 * closes the popup; tapping the outer layout or the close image just closes it.
 */
package com.gardarel.llkx.widget;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.utils.IntentNavigator;

public class UserTaskDialog extends DialogFragment {
    private Context mContext;
    private Dialog dialog;
    View viewRoot;
    private MainActivity mActivity;
    /**
     * Defaults apply only when no arguments are set; a bundle without a key replaces them with
     * null, which TextUtils.isEmpty treats as empty.
     */
    String linkUrl="";
    String picUrl="";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a MainActivity, since the cast throws for any other host.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog or activity, dialog mode is switched off before the base call so the
        // base class does not place the view in a dialog.
        if (getDialog() == null || getActivity() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            linkUrl = bundle.getString("linkUrl");
            picUrl = bundle.getString("picUrl");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        viewRoot = inflater.inflate(R.layout.pop_user_task_layout, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout layout=view.findViewById(R.id.rl_user_task_pop_layout);
        ImageView contentImage;
        ImageView closeImage;
        contentImage=view.findViewById(R.id.image_user_task_pop_content);
        closeImage = view.findViewById(R.id.image_user_task_pop_close);



                // Glide.with(this) ties the image request to this fragment, so it is cleared when
                // the fragment stops or is destroyed.
                Glide.with(this)
                .load(picUrl)
                .into(contentImage);



        // Taps on the outer layout close the popup; taps on the image are consumed by its own
        // listener and do not reach this one.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null link skips navigation, but the popup still closes.
                if (!TextUtils.isEmpty(linkUrl)){
                    IntentNavigator.instance.startDoWebViewActivity(mActivity,linkUrl);
                }
                dismissAllowingStateLoss();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

    }



    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                // Full-width window, so the outer layout that closes the popup on tap spans the
                // screen width around the image.
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

                window.setAttributes(wlp);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity reference, which the image click listener uses for navigation.
        if (mActivity != null) {
            mActivity = null;
        }
    }

}
