/*
 * Full-width centred dialog that shows promo pictures in a banner. The pictures, titles, links and
 * jump types arrive as parallel string lists in the fragment arguments. Tapping a picture opens
 * the destination found at the same index, either a main screen tab or a web page, then closes the
 * dialog. A close icon dismisses it without opening anything.
 */
package com.gardarel.llkx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gardarel.llkx.R;
import com.gardarel.llkx.utils.IntentNavigator;

import java.util.ArrayList;

import cn.bingoogolapple.bgabanner.BGABanner;

/**
 * 新人任务弹窗：轮播底部菜单下发的popup图片，点击按跳转类型打开
 */
public class NewUserTaskDialog extends DialogFragment {

    /**
     * The four lists are read by the same position, and each stays empty when its argument is
     * missing.
     */
    private ArrayList<String> linkList = new ArrayList<>();
    private ArrayList<String> picList = new ArrayList<>();
    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<String> optList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps the empty default, so later size checks and lookups never see a
            // null list.
            if (bundle.getStringArrayList("linkList") != null) linkList = bundle.getStringArrayList("linkList");
            if (bundle.getStringArrayList("picList") != null) picList = bundle.getStringArrayList("picList");
            if (bundle.getStringArrayList("titleList") != null) titleList = bundle.getStringArrayList("titleList");
            if (bundle.getStringArrayList("optList") != null) optList = bundle.getStringArrayList("optList");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.widget_new_user_task_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BGABanner banner = view.findViewById(R.id.new_user_task_banner);
        ImageView closeImage = view.findViewById(R.id.new_user_task_close);

        // A single picture does not auto-scroll.
        banner.setAutoPlayAble(picList.size() > 1);
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Loading through the fragment ties each image request to the dialog's lifecycle.
                Glide.with(NewUserTaskDialog.this).load(model).into(itemView);
            }
        });
        // Titles are passed only when there is exactly one per picture; otherwise the banner gets
        // no titles.
        banner.setData(picList, titleList.size() == picList.size() ? titleList : null);
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // The dialog closes after every picture tap, even when openLink finds nothing to
                // open.
                openLink(position);
                dismissAllowingStateLoss();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 按跳转类型打开：底部tab或h5页面
     */
    private void openLink(int position) {
        Activity activity = getActivity();
        // A picture with no matching link opens nothing; for example, with three pictures but two
        // links, the third picture is inert.
        if (activity == null || position >= linkList.size()) {
            return;
        }
        // The concatenation always yields a non-null String, so the switch and the equals check
        // below cannot hit a null.
        String linkUrl = "" + linkList.get(position);
        // A position with no jump type gets the empty string, which falls to the web-page branch.
        String opttype = position < optList.size() ? "" + optList.get(position) : "";
        // Each known type picks a fixed string ("0" to "4") for startMainActivityWithBtn; "st"
        // maps to "2".
        switch (opttype) {
            case "home":
                IntentNavigator.instance.startMainActivityWithBtn(activity, "0", true);
                break;
            case "video":
                IntentNavigator.instance.startMainActivityWithBtn(activity, "1", true);
                break;
            case "st":
                IntentNavigator.instance.startMainActivityWithBtn(activity, "2", true);
                break;
            case "task":
                IntentNavigator.instance.startMainActivityWithBtn(activity, "3", true);
                break;
            case "me":
                IntentNavigator.instance.startMainActivityWithBtn(activity, "4", true);
                break;
            default:
                // An unknown type with an empty link does nothing.
                if (!"".equals(linkUrl)) {
                    IntentNavigator.instance.startDoWebViewActivity(activity, linkUrl);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Centred rather than at the bottom; the transparent background leaves only the
                // banner and the close icon visible.
                wlp.gravity = Gravity.CENTER;
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(wlp);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }
}
