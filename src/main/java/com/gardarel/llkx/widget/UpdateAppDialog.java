/*
 * Shows an update prompt and, once the user confirms, downloads the new APK to apkpath and
 * installs it. The message, download URL and force flag come from the fragment arguments. onCreate
 * reads the arguments and deletes any APK already at apkpath, and onViewCreated applies the force
 * flag to the dialog. The update button leads through updateApp and downloadApkTest to installAPK
 * when the download succeeds. Installation proceeds only when isSignedLikeThisApp finds the same
 * package name and signing certificates as the running app, and the process is killed afterwards.
 * progressDialog is shared between the download callbacks and onDestroyView.
 */
package com.gardarel.llkx.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.llkx.R;
import com.gardarel.llkx.base.BaseActivity;
import com.gardarel.llkx.utils.IntentNavigator;
import com.gardarel.llkx.utils.LLKXFileProvider;
import com.gardarel.llkx.utils.PathConfig;
import com.gardarel.llkx.utils.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 版本更新弹窗
 */
public class UpdateAppDialog extends DialogFragment implements View.OnClickListener {

    private final String TAG = "UpdateAppDialog";
    private TextView mUpdateContent;
    private Button mUpdateNow;
    private ImageView mUpdateCancle;
    /**
     * mContext and mActivity hold the same host object, stored in onAttach. The host must be an
     * Activity or the cast throws ClassCastException, and updateApp also casts it to BaseActivity.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Created in the download's onStarted callback and dismissed in onFinished or onDestroyView;
     * it stays null until a download starts.
     */
    private ProgressDialog progressDialog = null;
    /**
     * The fragment's own dialog, cached in onCreateView. It is null when the fragment is shown as
     * a plain view, which is why every use is null-checked.
     */
    private Dialog dialog = null;
    private String updateStr = "升级获取更多福利收益~"; //升级内容
    /**
     * Only the value 1 makes the prompt mandatory. 0, or any other value, leaves it dismissible.
     */
    private int isFourceUpdate = 0;// 是否强制更新 1-是，0-否
    private String mNewApkpath = "";//升级新版本apk下载地址
    /**
     * The fixed target of every download and the only file that onCreate and installAPK look at,
     * so at most one APK is kept here.
     */
    private String apkpath = PathConfig.fileDir + "llkx-update-mobile.apk";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.mActivity = (Activity) context;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //把Fragment保存起来
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            updateStr = bundle.getString("updateMsg");
            mNewApkpath = bundle.getString("updateNewApkPath");
            // A missing updateForce key reads as 0 from the Bundle, which gives an optional
            // update.
            isFourceUpdate = bundle.getInt("updateForce");
        }
        //清除本次升级之前下载好的apk
        File tempFile = new File(apkpath);
        if (tempFile.exists()) {
            boolean flag = tempFile.delete();
            Log.e(TAG, "版本更新，发现本地有apk,删除 : " + flag);
        }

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        if (dialog != null) {
            // This must run before the dialog receives its content view, which DialogFragment sets
            // after onCreateView returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.update_app_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUpdateContent = view.findViewById(R.id.tv_update_content);
        mUpdateNow = view.findViewById(R.id.btn_update_now);
        mUpdateCancle = view.findViewById(R.id.image_update_cancle);

        mUpdateContent.setText(updateStr);
        mUpdateCancle.setOnClickListener(this);
        mUpdateNow.setOnClickListener(this);

        // In forced mode the close icon is hidden and back presses are consumed, so the update
        // button is the only way forward.
        if (isFourceUpdate == 1) {
            if (dialog != null) {
                dialog.setCancelable(false);// 点击返回键返回不会消失
                dialog.setCanceledOnTouchOutside(false);//点击弹框外部,不会消失
            }
            mUpdateCancle.setVisibility(View.GONE);

            if (dialog != null) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true for every back-key event, both down and up, marks it as
                        // handled so the dialog ignores it. All other keys pass through.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }

        } else {
            if (dialog != null) {
                dialog.setCancelable(true);// 点击返回键返回会消失
                dialog.setCanceledOnTouchOutside(true);//点击弹框外部,会消失
            }
            mUpdateCancle.setVisibility(View.VISIBLE);
        }

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                // The window is centred and given the enter/exit animation style and a transparent
                // background, so only the layout's own drawing is visible.
                params.windowAnimations = R.style.UpdateAppDialog;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_update_cancle:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_update_now:
                dismissAllowingStateLoss();
                // A null or empty URL stops here with a toast and no download starts.
                if (mNewApkpath == null || "".equals(mNewApkpath)) {
                    ToastUtils.showToast("版本升级失败...更新下载apk地址为空,请联系客服");
                } else {
                    dismissAllowingStateLoss();
                    updateApp(mNewApkpath);
                }
                break;
        }
    }

    private void updateApp(String url) {
        //检查当前手机是否已获取对应的权限
        int writeStorageFlag = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage-write permission the APK is downloaded in-app. Without it, the URL is
        // handed to the browser through IntentNavigator, which requires the host to be a
        // BaseActivity.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            downloadApkTest(url);
        } else {
            IntentNavigator.instance.openUrlInBrowser((BaseActivity) mContext, url);
        }
    }

    //下载apk测试
    private void downloadApkTest(String url) {
        // The URL and apkpath go to RequestParams. That object and the callback below are
        // then passed to x.http().get, and the callback's onSuccess leads on to installAPK.
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);

        //指定文件的保存路径
        params.setSaveFilePath(apkpath);
        Log.e("info", "params..." + params);

        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                Log.e(TAG, "onWaiting...");
            }

            @Override
            public void onStarted() {
                Log.e(TAG, "onStarted...");
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setTitle("更新中...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);//点击返回键返回不会消失
                progressDialog.setCanceledOnTouchOutside(false); //点击弹框外部,不会消失
                //外面的activity不为空,并且activity没有被关闭,才显示Dialog
                if (mActivity != null && (!mActivity.isFinishing())) {
                    progressDialog.show();
                } else {
                    ToastUtils.showToast("正在更新中...");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e(TAG, "onLoading..." + current + "/" + total);
                // Both byte counts are shown in units of 1024; the max is set first so the
                // progress is not clamped. For example, 10,485,760 bytes becomes a max of 10240.
                if (progressDialog != null) {
                    progressDialog.setMax((int) (total / 1024));
                    progressDialog.setProgress((int) (current / 1024));
                }
            }

            @Override
            public void onSuccess(File result) {
                Log.e(TAG, "onSuccess..." + result);
                ToastUtils.showToast("下载成功");

                // installAPK reads apkpath rather than result, so it relies on the download having
                // been written to that path.
                installAPK();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError..." + ex.toString());
                ToastUtils.showToast("下载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e(TAG, "onCancelled..." + cex.toString());
            }

            @Override
            public void onFinished() {
                Log.e(TAG, "onFinished...");
                // onError and onCancelled do not close it, so this is the one callback that closes the
                // progress dialog (onStarted may not have run when the request fails early).
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    //安装APK
    private void installAPK() {
        try {
            File apkfile = new File(apkpath);//apk存储的路径
            // If the file is missing there is nothing to install, and the method returns without a
            // message.
            if (!apkfile.exists()) {
                return;
            }
            // A package that fails the check is deleted so it cannot be installed later, and the
            // user is told.
            if (!isSignedLikeThisApp(apkfile)) {
                ToastUtils.showToast("安装包校验失败");
                boolean flag = apkfile.delete();
                Log.e(TAG, "安装包签名与当前应用不一致,删除 : " + flag);
                return;
            }
            Intent intent = new Intent();
            //执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            //执行的数据类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时赋予读取Uri权限
                Uri uriForFile = LLKXFileProvider.getUriForFile(mContext, "com.gardarel.llkx.llkx_file_provider", apkfile);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile.getAbsoluteFile()), "application/vnd.android.package-archive");
            }

            mContext.startActivity(intent);

            Handler handler = new Handler();
            // The app's own process is killed one second after the installer activity is started,
            // which leaves time for startActivity to hand the intent to the system.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //校验下载的apk与当前应用包名及签名一致
    private boolean isSignedLikeThisApp(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            // Both the archive and the installed app are read with their signing certificates. A
            // null archive, or a null or empty signature array, fails the check.
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            if (!mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Comparing as sets ignores order and duplicates. For example, archive [A, B] against
            // installed [B, A] passes, while [A] against [A, B] fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws this when the package is not found, and it counts as a failed
            // check.
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here stops the progress dialog from outliving the fragment's view while a
        // download is still running.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
