/*
 * Shows a grid of daily sign-in rewards built from the "sign" argument list, and lets the user
 * trigger the one-key sign-in request. onCreate reads the list, and onViewCreated looks up the day
 * slots and then calls initData, which fills them only when the list has exactly seven entries.
 * The button dismisses the dialog immediately and then sends the request. A successful "ok" reply
 * is wrapped in a UserSignShareDialogEvent and handed to EventBus, because the dialog itself is
 * already gone by then. The host must be a MainActivity, and that reference is dropped in
 * onDestroy.
 */
package com.gardarel.llkx.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.wrapper.UserSignShareDialogEvent;
import com.gardarel.llkx.net.client.ApiHttpClient;
import com.gardarel.llkx.net.client.ApiResponse;
import com.gardarel.llkx.net.client.NetworkScheduler;
import com.gardarel.llkx.net.request.MineInfoRequest;
import com.gardarel.llkx.net.response.BottomMenuDataResponse;
import com.gardarel.llkx.net.response.UserSignShareResponse;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.AppInfoUtils;
import com.gardarel.llkx.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员签到专区,签到(7天和分享)弹窗
 */
public class UserSignDialog extends DialogFragment {

    private final String TAG = "UserSignDialog";
    /**
     * Per-day entries in display order, where index 0 feeds the first slot. The list is null when
     * no arguments were given, and initData then leaves every slot unchanged.
     */
    private List<BottomMenuDataResponse.DatasBean.SignsBean> mDatas;

    /**
     * Background image for each day slot, set to red or gray according to that day's check flag.
     */
    private ImageView mUserSignBg01;
    private ImageView mUserSignBg02;
    private ImageView mUserSignBg03;
    private ImageView mUserSignBg04;
    private ImageView mUserSignBg05;
    private ImageView mUserSignBg06;
    private ImageView mUserSignBg07;
    private ImageView mUserSignBg08;
    /**
     * Reward amount text for each slot, taken from getGold.
     */
    private TextView mUserSignRewardNum01;
    private TextView mUserSignRewardNum02;
    private TextView mUserSignRewardNum03;
    private TextView mUserSignRewardNum04;
    private TextView mUserSignRewardNum05;
    private TextView mUserSignRewardNum06;
    private TextView mUserSignRewardNum07;
    private TextView mUserSignRewardNum08;
    /**
     * Finish marks, visible only on slots whose day has check == 1.
     */
    private ImageView mUserSignFinishO1;
    private ImageView mUserSignFinishO2;
    private ImageView mUserSignFinishO3;
    private ImageView mUserSignFinishO4;
    private ImageView mUserSignFinishO5;
    private ImageView mUserSignFinishO6;
    private ImageView mUserSignFinishO7;
    private ImageView mUserSignFinishO8;
    /**
     * Day label for each slot, taken from getDay.
     */
    private TextView mUserSignDay01;
    private TextView mUserSignDay02;
    private TextView mUserSignDay03;
    private TextView mUserSignDay04;
    private TextView mUserSignDay05;
    private TextView mUserSignDay06;
    private TextView mUserSignDay07;
    private TextView mUserSignDay08;
    private Button mUserSignOneKeyBtn;

    private Context mContext;
    /**
     * The cast in onAttach ties this dialog to MainActivity; any other host throws
     * ClassCastException.
     */
    private MainActivity mActivity;
    /**
     * Cached in onCreateView and reused in onStart to style the window. It is null when the
     * fragment is not shown as a dialog.
     */
    private Dialog dialog = null;
    View viewRoot = null;//弹窗的根布局

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.mActivity = (MainActivity) context;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // showsDialog is turned off before the super call so DialogFragment does not try to attach
        // the view to a dialog or activity that is absent.
        if ((getDialog() == null) || (getActivity() == null)) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This is an unchecked cast of the serialized list; a missing key leaves mDatas null.
            mDatas = (List<BottomMenuDataResponse.DatasBean.SignsBean>) bundle.getSerializable("sign");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //把Fragment保存起来
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        if (dialog != null) {
            // This must run before the dialog receives its content view, which DialogFragment sets
            // after onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        viewRoot = inflater.inflate(R.layout.pop_user_sign_layout, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //背景图片
        mUserSignBg01 = view.findViewById(R.id.pop_user_sign_day01_image_bg);
        mUserSignBg02 = view.findViewById(R.id.pop_user_sign_day02_image_bg);
        mUserSignBg03 = view.findViewById(R.id.pop_user_sign_day03_image_bg);
        mUserSignBg04 = view.findViewById(R.id.pop_user_sign_day04_image_bg);
        mUserSignBg05 = view.findViewById(R.id.pop_user_sign_day05_image_bg);
        mUserSignBg06 = view.findViewById(R.id.pop_user_sign_day06_image_bg);
        mUserSignBg07 = view.findViewById(R.id.pop_user_sign_day07_image_bg);
        mUserSignBg08 = view.findViewById(R.id.pop_user_sign_day08_image_bg);
        //签到能获得的奖励
        mUserSignRewardNum01 = view.findViewById(R.id.pop_user_sign_day01_reward_num);
        mUserSignRewardNum02 = view.findViewById(R.id.pop_user_sign_day02_reward_num);
        mUserSignRewardNum03 = view.findViewById(R.id.pop_user_sign_day03_reward_num);
        mUserSignRewardNum04 = view.findViewById(R.id.pop_user_sign_day04_reward_num);
        mUserSignRewardNum05 = view.findViewById(R.id.pop_user_sign_day05_reward_num);
        mUserSignRewardNum06 = view.findViewById(R.id.pop_user_sign_day06_reward_num);
        mUserSignRewardNum07 = view.findViewById(R.id.pop_user_sign_day07_reward_num);
        mUserSignRewardNum08 = view.findViewById(R.id.pop_user_sign_day08_reward_num);
        //签到
        mUserSignFinishO1 = view.findViewById(R.id.pop_user_sign_day01_sign_finish);
        mUserSignFinishO2 = view.findViewById(R.id.pop_user_sign_day02_sign_finish);
        mUserSignFinishO3 = view.findViewById(R.id.pop_user_sign_day03_sign_finish);
        mUserSignFinishO4 = view.findViewById(R.id.pop_user_sign_day04_sign_finish);
        mUserSignFinishO5 = view.findViewById(R.id.pop_user_sign_day05_sign_finish);
        mUserSignFinishO6 = view.findViewById(R.id.pop_user_sign_day06_sign_finish);
        mUserSignFinishO7 = view.findViewById(R.id.pop_user_sign_day07_sign_finish);
        mUserSignFinishO8 = view.findViewById(R.id.pop_user_sign_day08_sign_finish);
        //第几天
        mUserSignDay01 = view.findViewById(R.id.pop_user_sign_day01_day_text);
        mUserSignDay02 = view.findViewById(R.id.pop_user_sign_day02_day_text);
        mUserSignDay03 = view.findViewById(R.id.pop_user_sign_day03_day_text);
        mUserSignDay04 = view.findViewById(R.id.pop_user_sign_day04_day_text);
        mUserSignDay05 = view.findViewById(R.id.pop_user_sign_day05_day_text);
        mUserSignDay06 = view.findViewById(R.id.pop_user_sign_day06_day_text);
        mUserSignDay07 = view.findViewById(R.id.pop_user_sign_day07_day_text);
        mUserSignDay08 = view.findViewById(R.id.pop_user_sign_day08_day_text);
        //一键签到
        mUserSignOneKeyBtn = view.findViewById(R.id.pop_user_sign_one_key_btn);
        // oneKeySignDay declares throws Exception, so anything thrown while building or sending
        // the request is printed here instead of propagating out of the click handler.
        mUserSignOneKeyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    oneKeySignDay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //初始化签到状态
        initData();

    }

    private void oneKeySignDay() throws Exception {
        // The dialog is dismissed before the request is sent, so the reply can reach the rest of
        // the app only through the event handed over below.
        dismissAllowingStateLoss();
        String userName = AppInfoUtils.instance.getUserName();
        // The request body is the user name plus the platform string "android", wrapped in
        // BaseRequest and serialized to JSON with Gson. The sign-in opttype (APP_SIGN) is passed as a
        // separate argument.
        MineInfoRequest mineInfoRequest = new MineInfoRequest(userName, "android");
        BaseRequest<MineInfoRequest> baseRequest = new BaseRequest<>(mineInfoRequest);
        String json = new com.google.gson.Gson().toJson(baseRequest);

        ApiHttpClient.getInstance().getApiService()
                .userSignShareData(AppConfig.accessor.getAppSignKey(), json)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<UserSignShareResponse>() {

                    @Override
                    public void onReqSuccess(UserSignShareResponse result) {
                        // A null reply and a ret other than "ok" each show a toast. An "ok" reply
                        // with null datas is dropped without a message.
                        if (result != null) {
                            if (result.getRet().equals("ok")) {
                                if (result.getDatas() != null) {
                                    final UserSignShareDialogEvent userSignShareDialogEvent =
                                            new UserSignShareDialogEvent(result.getDatas());
                                    // This is the only path that passes data on: a new
                                    // UserSignShareDialogEvent built from the reply goes to
                                    // EventBus.getDefault().post.
                                    EventBus.getDefault().post(userSignShareDialogEvent);

                                }
                            } else {
                                ToastUtils.showToast("获取分享数据失败fail");
                            }
                        } else {
                            ToastUtils.showToast("获取分享数据失败null");
                        }
                    }

                    // A failed request shows no message, and completion needs no cleanup because
                    // the dialog was dismissed before the request.
                    @Override
                    public void onReqFailed(String errorMsg) {
                    }

                    @Override
                    public void onReqComplete() {

                    }
                });
    }

    /**
     * 初始化签到状态
     */
    private void initData() {
        if (mDatas != null) {
            // The slots are filled only for a list of exactly seven entries. A list of six or
            // eight leaves every slot as the layout defines it.
            if (mDatas.size() == 7) {
                if (mDatas.get(0) != null) {
                    // check == 1 marks a signed day, giving the red background and a visible
                    // finish mark. Any other value gives gray with the mark hidden.
                    if (mDatas.get(0).getCheck() == 1) {
                        mUserSignBg01.setImageResource(R.drawable.ico_user_sign_red);
                        mUserSignFinishO1.setVisibility(View.VISIBLE);
                    } else {
                        mUserSignBg01.setImageResource(R.drawable.ico_user_sign_gray);
                        mUserSignFinishO1.setVisibility(View.GONE);
                    }
                    // Appending "" turns the value into text. If getGold returns an int, passing it
                    // directly would select TextView.setText(int), which expects a string resource id.
                    // A gold value of 50 shows as "50".
                    mUserSignRewardNum01.setText(mDatas.get(0).getGold() + "");
                    mUserSignDay01.setText(mDatas.get(0).getDay() + "");
                } else {
                    // A null entry gets the same gray, unmarked look as an unsigned day.
                    mUserSignBg01.setImageResource(R.drawable.ico_user_sign_gray);
                    mUserSignFinishO1.setVisibility(View.GONE);
                }

                // Index 1 drives the ...02 views with the same rule as index 0. Throughout, the
                // view number is the index plus one.
                if (mDatas.get(1) != null) {
                    if (mDatas.get(1).getCheck() == 1) {
                        mUserSignBg02.setImageResource(R.drawable.ico_user_sign_red);
                        mUserSignFinishO2.setVisibility(View.VISIBLE);
                    } else {
                        mUserSignBg02.setImageResource(R.drawable.ico_user_sign_gray);
                        mUserSignFinishO2.setVisibility(View.GONE);
                    }
                    mUserSignRewardNum02.setText(mDatas.get(1).getGold() + "");
                    mUserSignDay02.setText(mDatas.get(1).getDay() + "");
                } else {
                    mUserSignBg02.setImageResource(R.drawable.ico_user_sign_gray);
                    mUserSignFinishO2.setVisibility(View.GONE);
                }

                // Index 2 fills the third slot: the Bg03, Finish03, RewardNum03 and Day03 views.
                if (mDatas.get(2) != null) {
                    if (mDatas.get(2).getCheck() == 1) {
                        mUserSignBg03.setImageResource(R.drawable.ico_user_sign_red);
                        mUserSignFinishO3.setVisibility(View.VISIBLE);
                    } else {
                        mUserSignBg03.setImageResource(R.drawable.ico_user_sign_gray);
                        mUserSignFinishO3.setVisibility(View.GONE);
                    }
                    mUserSignRewardNum03.setText(mDatas.get(2).getGold() + "");
                    mUserSignDay03.setText(mDatas.get(2).getDay() + "");
                } else {
                    mUserSignBg03.setImageResource(R.drawable.ico_user_sign_gray);
                    mUserSignFinishO3.setVisibility(View.GONE);
                }

                // Index 3 fills the fourth slot in the same way.
                if (mDatas.get(3) != null) {
                    if (mDatas.get(3).getCheck() == 1) {
                        mUserSignBg04.setImageResource(R.drawable.ico_user_sign_red);
                        mUserSignFinishO4.setVisibility(View.VISIBLE);
                    } else {
                        mUserSignBg04.setImageResource(R.drawable.ico_user_sign_gray);
                        mUserSignFinishO4.setVisibility(View.GONE);
                    }
                    mUserSignRewardNum04.setText(mDatas.get(3).getGold() + "");
                    mUserSignDay04.setText(mDatas.get(3).getDay() + "");
                } else {
                    mUserSignBg04.setImageResource(R.drawable.ico_user_sign_gray);
                    mUserSignFinishO4.setVisibility(View.GONE);
                }

                // Index 4 fills the fifth slot in the same way.
                if (mDatas.get(4) != null) {
                    if (mDatas.get(4).getCheck() == 1) {
                        mUserSignBg05.setImageResource(R.drawable.ico_user_sign_red);
                        mUserSignFinishO5.setVisibility(View.VISIBLE);
                    } else {
                        mUserSignBg05.setImageResource(R.drawable.ico_user_sign_gray);
                        mUserSignFinishO5.setVisibility(View.GONE);
                    }
                    mUserSignRewardNum05.setText(mDatas.get(4).getGold() + "");
                    mUserSignDay05.setText(mDatas.get(4).getDay() + "");
                } else {
                    mUserSignBg05.setImageResource(R.drawable.ico_user_sign_gray);
                    mUserSignFinishO5.setVisibility(View.GONE);
                }

                // Index 5 fills the sixth slot in the same way.
                if (mDatas.get(5) != null) {
                    if (mDatas.get(5).getCheck() == 1) {
                        mUserSignBg06.setImageResource(R.drawable.ico_user_sign_red);
                        mUserSignFinishO6.setVisibility(View.VISIBLE);
                    } else {
                        mUserSignBg06.setImageResource(R.drawable.ico_user_sign_gray);
                        mUserSignFinishO6.setVisibility(View.GONE);
                    }
                    mUserSignRewardNum06.setText(mDatas.get(5).getGold() + "");
                    mUserSignDay06.setText(mDatas.get(5).getDay() + "");
                } else {
                    mUserSignBg06.setImageResource(R.drawable.ico_user_sign_gray);
                    mUserSignFinishO6.setVisibility(View.GONE);
                }

                // Index 6 fills the seventh slot, the last entry the size check above allows.
                if (mDatas.get(6) != null) {
                    if (mDatas.get(6).getCheck() == 1) {
                        mUserSignBg07.setImageResource(R.drawable.ico_user_sign_red);
                        mUserSignFinishO7.setVisibility(View.VISIBLE);
                    } else {
                        mUserSignBg07.setImageResource(R.drawable.ico_user_sign_gray);
                        mUserSignFinishO7.setVisibility(View.GONE);
                    }
                    // The reward and day texts for index 6 are set as for the earlier slots, and this
                    // ends the fill.
                    mUserSignRewardNum07.setText(mDatas.get(6).getGold() + "");
                    mUserSignDay07.setText(mDatas.get(6).getDay() + "");
                } else {
                    mUserSignBg07.setImageResource(R.drawable.ico_user_sign_gray);
                    mUserSignFinishO7.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * The window attributes are set after super.onStart, which shows the dialog. WRAP_CONTENT
     * width lets the window take the layout's size instead of the default dialog width, and the
     * transparent background leaves the layout's own edges visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        // The activity reference is cleared once the fragment is destroyed, after which mActivity
        // is null.
        if (mActivity != null) {
            mActivity = null;
        }
    }
}
