/*
 * Downloads an APK through the system download manager and opens the package installer when the
 * download finishes. download() checks storage write permission first. If it is denied, the URL
 * goes to IntentNavigator. If the download provider is disabled, a dialog leads to its settings.
 * Otherwise download() queues a request into public Downloads and registers
 * downloadCompleteReceiver. The receiver calls checkDownloadStatus(), which looks up the stored
 * downloadId and, on success, calls installAPK() to open the file saved under the stored fileName.
 * downloadId, fileName and downloadManager are set by download() and read by these later
 * callbacks, so download() must run first on the same instance.
 */
package com.gardarel.llkx.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class ApkDownloader {
    /**
     * Cast to Activity for the browser fallback and the disabled-provider dialog, and used to
     * register and unregister the receiver, so one Activity context should serve all calls.
     */
    private Context mContext;
    private DownloadManager downloadManager;
    /**
     * Set by each successful enqueue() and read by checkDownloadStatus(); a later download() call
     * replaces it, so only the newest download is checked.
     */
    private long downloadId;
    private String fileName;

    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public ApkDownloader(Context mContext) {
        this.mContext = mContext;
    }

    public void download(String url, String name) {
        int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without write permission nothing is enqueued; the URL goes to IntentNavigator instead.
        if (permission == PackageManager.PERMISSION_DENIED) {
            Log.i("DownloadManager", "下载没有权限");
            IntentNavigator.instance.openUrlInBrowser((Activity) mContext, url);
        } else {
            // Any of the three disabled states of the system download provider leads to the dialog
            // below instead of a download.
            int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setMessage("系统下载管理器被禁止，需手动打开")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens the provider's app-details page; if no activity handles
                                // that, it falls back to the general application list.
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:com.android.providers.downloads"));
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    mContext.startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // A finishing activity cannot host a dialog, so the dialog is skipped then; either
                // way the method returns without downloading.
                if (!((Activity) mContext).isFinishing()) {
                    builder.create().show();
                }
                return;
            }

            ToastUtils.showToast("开始下载");

            // Stored because installAPK() rebuilds the same Downloads path from it when the
            // broadcast arrives.
            fileName = name;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // Nothing is downloaded while roaming; the notification shows progress and stays after
            // completion.
            request.setAllowedOverRoaming(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(fileName);
            request.setDescription("正在下载中...");
            request.setVisibleInDownloadsUi(true);
            // an older file of that name would make the download manager save under another name
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).delete();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                downloadId = downloadManager.enqueue(request);
            }
            // Each call registers the same receiver object; it is unregistered only in
            // installAPK().
            mContext.registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // When no row matches, such as for a removed download, the switch is skipped; the cursor
        // is closed either way.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    installAPK();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        c.close();
    }

    private void installAPK() {
        ToastUtils.showToast("开始安装apk");

        try {
            // Uses the same directory and name as the request destination, so this points at the
            // file the download manager wrote.
            File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (apkFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = LLKXFileProvider.getUriForFile(mContext, "com.gardarel.llkx.llkx_file_provider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                // Unregistered here just before the installer launches; the failed and
                // missing-file paths leave the receiver registered.
                mContext.unregisterReceiver(downloadCompleteReceiver);
                mContext.startActivity(intent);
            } else {
                ToastUtils.showToast("没有找到安装文件");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("安装失败...");
        }
    }
}
