/*
 * A started service that sends device details on each start command. It builds a request from the
 * user name, device id, MAC, brand, model and OS release, wraps it in BaseRequest and serializes
 * it to JSON with Gson. It then posts the JSON with the mobile para key. It keeps no state, and
 * its reply callbacks only log and stop the service. START_NOT_STICKY means the system does not
 * recreate it after killing it, so an upload lost that way is not retried.
 */
package com.gardarel.llkx.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.net.client.ApiHttpClient;
import com.gardarel.llkx.net.client.ApiResponse;
import com.gardarel.llkx.net.client.NetworkScheduler;
import com.gardarel.llkx.net.request.UploadDevInfoRequest;
import com.gardarel.llkx.net.response.BaseResponse;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.AppInfoUtils;
import com.gardarel.llkx.utils.ToastUtils;

/**
 * 上传手机信息的服务: 启动后把设备信息传给服务器, 传完就停止
 */
public class UploadInfoServices extends Service {

    private static final String TAG = "UploadInfoServices";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only does work through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so starting the service twice sends two uploads.
        uploadDevInfo();
        return START_NOT_STICKY;
    }

    private void uploadDevInfo() {
        // The device values come from ToastUtils and Build fields at call time, not from anything
        // cached in this class.
        UploadDevInfoRequest request = new UploadDevInfoRequest(AppInfoUtils.instance.getUserName(),
                ToastUtils.getDeviceId(), ToastUtils.getDeviceMac(), Build.BRAND, Build.MODEL, Build.VERSION.RELEASE);
        // Gson serializes the wrapper object, so the request fields sit inside whatever structure
        // BaseRequest defines.
        String json = new Gson().toJson(new BaseRequest<>(request));
        ApiHttpClient.getInstance().getApiService().uploadDevInfoData(AppConfig.accessor.getMobileParaKey(), json)
                .compose(NetworkScheduler.<BaseResponse>compose())
                .subscribe(new ApiResponse<BaseResponse>() {
                    @Override
                    public void onReqSuccess(BaseResponse response) {
                        // Success only logs; stopping is left to onReqComplete.
                        Log.i(TAG, "上传手机信息::ret = " + response.getRet());
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        Log.i(TAG, "上传手机信息失败::" + errorMsg);
                        // stopSelf with no id stops the service even if a later start command is
                        // still uploading.
                        stopSelf();
                    }

                    @Override
                    public void onReqComplete() {
                        stopSelf();
                    }
                });
    }
}
