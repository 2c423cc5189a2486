/*
 * Shows a sign-in share popup whose preview image, button label and tip text come from a
 * serialized data bean passed as the "mData" argument; tapping the button builds a share poster
 * from the same bean. The click shows a spinner, parses the bean's "x,y" size and position strings
 * into int pairs, then asks the server for the QR code URL. On success, ImageShareBuilder draws
 * the background, the QR code and the user code into a bitmap. The result goes either to
 * ShareHelper's WeChat timeline share or, through a JPEG file, to the system share chooser. An
 * EventUserSignSuc event is then posted and the popup closes; the progressDialog field links the
 * click to the asynchronous callbacks that must dismiss it.
 */
package com.gardarel.llkx.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.wrapper.EventUserSignSuc;
import com.gardarel.llkx.net.client.ApiHttpClient;
import com.gardarel.llkx.net.client.ApiResponse;
import com.gardarel.llkx.net.client.NetworkScheduler;
import com.gardarel.llkx.net.request.MineSTRequest;
import com.gardarel.llkx.net.request.MineSTResponse;
import com.gardarel.llkx.net.response.UserSignShareResponse;
import com.gardarel.llkx.share.ShareHelper;
import com.gardarel.llkx.utils.LLKXFileProvider;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.AppInfoUtils;
import com.gardarel.llkx.utils.ClipboardUtils;
import com.gardarel.llkx.utils.PathConfig;
import com.gardarel.llkx.utils.ToastUtils;
import com.gardarel.llkx.utils.poster.ImageShareBuilder;
import com.gardarel.llkx.utils.poster.ShareResultCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserSignShareDialog extends DialogFragment {
    private Context mContext;
    private Dialog dialog;
    private View viewRoot;
    private MainActivity mActivity;
    private ImageView mSignShareBgImage;//背景
    private LinearLayout mSignShareBtn;//分享按钮
    private TextView mSignShareContentText;//内容
    private TextView mSignShareBtnText;//按钮内容

    /**
     * Filled once in onCreate from the arguments; when null, initData leaves the views at their
     * layout defaults and the share button does nothing.
     */
    private UserSignShareResponse.DatasBean mDatas;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a MainActivity; any other host makes this cast throw ClassCastException
        // during attach.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog or an attached activity, showsDialog is turned off before the base
        // call, so the base class treats the fragment as a plain one instead of placing the view
        // in a dialog.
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
            mDatas = (UserSignShareResponse.DatasBean) bundle.getSerializable("mData");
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
            // Must run before the base class sets this view as the dialog's content, because
            // window features cannot be requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        viewRoot = inflater.inflate(R.layout.pop_user_sign_share_layout, container, false);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSignShareBgImage = view.findViewById(R.id.pop_user_sign_share_in_bg);
        mSignShareBtn = view.findViewById(R.id.pop_user_sign_share_in_share_btn);
        mSignShareContentText = view.findViewById(R.id.pop_user_sign_share_in_center_text);
        mSignShareBtnText = view.findViewById(R.id.pop_user_sign_share_in_share_btn_text);

        initData();

        mSignShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onShare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Held as a field so the network callbacks and the poster callback, which run later, can
     * dismiss the spinner opened by the same click.
     */
    private ProgressDialog progressDialog = null;

    private void onShare() throws Exception {
        // With no bean the click is a no-op: no spinner and no request.
        if (mDatas != null) {

            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("提示");
            progressDialog.setMessage("正在生成图片...请稍等");
            // Cancelable by the user, which is why the poster callback checks isShowing before
            // dismissing.
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();


            //用户昵称
            String usercode = AppInfoUtils.instance.getUserCode();
            //用户昵称字体大小
            int userCodeFontSize = Integer.parseInt(mDatas.getUsercodeFontSize());
            //用户昵称字体颜色
            String userCodeFontColor = mDatas.getUsercodeColor();
            //用户昵称位置,
            String usercodePosition = mDatas.getUsercodePosition();
            // Parsed pairs default to {0, 0}: "120,340" gives [120, 340], while "120" (no comma)
            // or "1,2,3" (three parts) keeps both zeros; a non-numeric part makes parseInt throw,
            // and the click listener catches and prints it.
            int[] userCodePositions = new int[2];
            if (usercodePosition.contains(",")) {
                String[] split = usercodePosition.split(",");
                if (split != null && split.length == 2) {
                    userCodePositions[0] = Integer.parseInt(split[0]);
                    userCodePositions[1] = Integer.parseInt(split[1]);
                }
            }
            //外面背景图片地址
            String outBgImageUrl = "" + mDatas.getOutPicUrl();
            //外面图片宽高
            String picSize = "" + mDatas.getPicSize();
            int[] outSizes = new int[2];
            if (picSize.contains(",")) {
                String[] split = picSize.split(",");
                if (split != null && split.length == 2) {
                    outSizes[0] = Integer.parseInt(split[0]);
                    outSizes[1] = Integer.parseInt(split[1]);
                }
            }


            //二维码图片宽高
            String qrcodeSize = mDatas.getQrcodeSize();
            int[] qrCodeSizes = new int[2];
            if (qrcodeSize.contains(",")) {
                String[] split = qrcodeSize.split(",");
                if (split != null && split.length == 2) {
                    qrCodeSizes[0] = Integer.parseInt(split[0]);
                    qrCodeSizes[1] = Integer.parseInt(split[1]);
                }
            }

            //二维码图片位置
            String qrcodePosition = mDatas.getQrcodePosition();
            int[] qrCodePositions = new int[2];
            if (qrcodePosition.contains(",")) {
                String[] split = qrcodePosition.split(",");
                if (split != null && split.length == 2) {
                    qrCodePositions[0] = Integer.parseInt(split[0]);
                    qrCodePositions[1] = Integer.parseInt(split[1]);
                }
            }


            // The request body is the user name plus a fixed channel string, wrapped in
            // BaseRequest and sent as JSON together with the share key from AppConfig.
            MineSTRequest request = new MineSTRequest(AppInfoUtils.instance.getUserName(), "weixintmline");
            BaseRequest<MineSTRequest> baseRequest = new BaseRequest<>(request);
            String requestStr = new Gson().toJson(baseRequest);
            ApiHttpClient.getInstance().getApiService().getMineSTInfoData(AppConfig.accessor.getInfShareStKey(), requestStr)
                    .compose(NetworkScheduler.compose())
                    .subscribe(new ApiResponse<MineSTResponse>() {
                        @Override
                        public void onReqSuccess(MineSTResponse result) {
                            // The poster is built only when the reply is non-null, its ret equals
                            // "ok" and it carries data; the returned URL becomes the QR code image
                            // source.
                            if (result != null) {
                                if (result.getRet().equals("ok")) {
                                    if (result.getDatas() != null) {
                                        String mUrl = "" + result.getDatas().getUrl();

                                        try {
                                            // The parsed arrays and strings from the click are
                                            // captured here, so they must stay effectively final
                                            // locals.
                                            startShare(outBgImageUrl, outSizes, mUrl,
                                                    qrCodePositions, qrCodeSizes,
                                                    usercode, userCodeFontSize, userCodeFontColor, userCodePositions);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                } else {
                                    // A non-"ok" reply closes the spinner and reports the failure;
                                    // the popup itself stays open so the user can retry.
                                    progressDialog.dismiss();
                                    ToastUtils.showToast("获取收徒二维码失败,请稍后再试");
                                }
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            progressDialog.dismiss();
                            ToastUtils.showToast("获取收徒二维码失败,请稍后再试!onReqFailed:" + errorMsg);
                        }

                        @Override
                        public void onReqComplete() {

                        }
                    });
        }
    }

    /**
     * Each int array is read as a pair: outSizes is width and height, qrCodePositions is x and y,
     * qrCodeSizes is width and height, userCodePositions is x and y; a pair that failed to parse
     * arrives as zeros.
     */
    private void startShare(String outBgImageUrl, int[] outSizes,
                            String qrCodeUrl, int[] qrCodePositions, int[] qrCodeSizes,
                            String usercode, int userCodeFontSize, String userCodeFontColor, int[] userCodePositions
    ) throws Exception {
        ImageShareBuilder build = ImageShareBuilder.with(getActivity());
        build.setBackground(outBgImageUrl, outSizes[0], outSizes[1]);//背景
        build.setQrCode(qrCodeUrl, qrCodePositions[0], qrCodePositions[1], qrCodeSizes[0], qrCodeSizes[1]);//二维码
        build.setText(usercode, userCodeFontSize, userCodeFontColor, userCodePositions[0], userCodePositions[1]);//设置昵称
        // Generation reports back through the callback, which handles the spinner, the share and
        // closing the popup.
        build.generate(new ShareResultCallback() {
            @Override
            public void callBack(boolean success, Bitmap bitmap, String message) {
                Log.i("哈哈", "callBack = isSuccess = " + success + ',' + "errorInfo = " + message);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On failure the message from the builder is shown and the popup closes without
                // posting the success event.
                if (!success) {
                    ToastUtils.showToast("生成图片失败:" + message);
                    dismissAllowingStateLoss();
                } else {
                    if (bitmap != null) {
                            ToastUtils.showToast("正在拉起微信...稍等");
                            // When ClipboardUtils reports a saved account, the bitmap goes
                            // straight to ShareHelper; otherwise it is written to a file and
                            // offered through the system share chooser.
                            if (ClipboardUtils.hasSavedAccount()) {
                                ShareHelper.instance.shareBitmapToWeChatTimeline(bitmap);
                            } else {
                                // A fixed file name, so every share overwrites the previous image.
                                File file = new File(PathConfig.ROOT_DIR + "ShareImage/abcd.jpg");

                                // The posted runnable runs after this callback returns, which is
                                // after dismissAllowingStateLoss below; hence the getActivity null
                                // check before starting the chooser.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            // Creates the ShareImage folder on first use;
                                            // FileOutputStream fails if the parent directory is
                                            // missing.
                                            file.getParentFile().mkdirs();
                                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                                            // Quality 100 keeps the JPEG at full quality; the
                                            // stream is flushed and closed before the URI is
                                            // handed to another app.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                            bos.flush();
                                            bos.close();

                                            Uri uri;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                uri = LLKXFileProvider.getUriForFile(mContext,
                                                        "com.gardarel.llkx.llkx_file_provider"
                                                        , file);
                                            } else {
                                                uri = Uri.fromFile(file);
                                            }

                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("image/*");//image/*    video/mpeg*    audio/x-mpeg
                                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                                            if (getActivity() != null) {
                                                getActivity().startActivity(Intent.createChooser(intent, "分享"));
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }

                        // Posted after either share path starts, whether or not the share then
                        // completes; a successful result with a null bitmap skips both the event
                        // and the dismiss.
                        EventBus.getDefault().post(new EventUserSignSuc("suc"));

                            dismissAllowingStateLoss();
                    }
                }
            }
        });
    }

    private void initData() {
        if (mDatas != null) {
            String inPicUrl = "" + mDatas.getInPicUrl();
            // Loading through the application context means the request is not tied to this
            // fragment's lifecycle.
            Glide.with(MyApplication.Companion.getMappContext())
                    .asBitmap()
                    .load(inPicUrl)
                    .into(mSignShareBgImage);

            mSignShareBtnText.setText("" + mDatas.getShareContent());

            // Joins the lines with "\n" and no trailing newline, e.g. ["a", "b"] becomes "a\nb"; a
            // null or empty list leaves the text view unchanged.
            List<String> tipContent = mDatas.getTipContent();
            if (tipContent != null && tipContent.size() > 0) {
                StringBuffer buffer = new StringBuffer();

                for (int i = 0; i < tipContent.size(); i++) {
                    if (i == tipContent.size() - 1) {
                        buffer.append(tipContent.get(i));
                    } else {
                        buffer.append(tipContent.get(i));
                        buffer.append("\n");
                    }
                }
                String s = buffer.toString();
                // The text between the first and last "/" is highlighted; the slashes themselves are removed
                if (s.contains("/")) {
                    // Worked example: "ab/cd/ef" gives index 2 and endIndex 5, str "abcdef", two
                    // slashes removed, so end = 5 - (8 - 6 - 1) = 4 and "cd" is highlighted; a
                    // single slash gives index equal to end, an empty span.
                    int index = s.indexOf("/");
                    int endIndex = s.lastIndexOf("/");

                    String str = s.replace("/", "");
                    int end = endIndex - (s.length() - str.length() - 1);// last "/" once the slashes are gone
                    SpannableString ss = new SpannableString(str);
                    // The highlighted part is drawn red at 1.5 times the normal text size.
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);

                    ss.setSpan(foregroundColorSpan, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(sizeSpan, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    mSignShareContentText.setText(ss);


                } else {
                    mSignShareContentText.setText(s);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window's layout is set here rather than in onCreateView because the dialog window is
        // fully set up only once the dialog is shown.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;

                wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                window.setAttributes(wlp);
                // Color 0 is fully transparent, so only the layout's own background is visible
                // around the content.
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
        // Drops the activity reference when the fragment is destroyed.
        if (mActivity != null) {
            mActivity = null;
        }
    }

}
