package com.gardarel.llkx.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils {
    /**
     * 获取手机上的应用商店列表（去掉没有安装的应用商店）
     */
    public static ArrayList<String> getMarketPackages(Context context) {
        ArrayList<String> packageName = new ArrayList<>();
        packageName.add("com.bbk.appstore");
        packageName.add("com.hiapk.marketpho");
        packageName.add("com.sec.android.app.samsungapps");
        packageName.add("com.tencent.android.qqdownloader");
        packageName.add("com.qihoo.appstore");
        packageName.add("com.oppo.market");
        packageName.add("com.huawei.appmarket");
        packageName.add("com.xiaomi.market");
        packageName.add("com.baidu.appsearch");
        packageName.add("com.gionee.aora.market");
        packageName.add("com.leshi.appstore");
        packageName.add("com.yingyonghui.market");
        packageName.add("com.coolapk.market");
        packageName.add("com.meizu.mstore");
        packageName.add("com.sogou.androidtool");
        // The result keeps candidate order, so entries earlier in this list come first; it is
        // empty, not null, when none is installed.
        ArrayList<String> packages = filterInstalledPackages(context, packageName);

        if (packages == null) {
            packages = new ArrayList<>();
            packages.add("");
        }

        return packages;
    }

    /**
     * 过滤出已安装的应用商店
     */
    public static ArrayList<String> filterInstalledPackages(Context context, ArrayList<String> marketPackages) {
        ArrayList<String> packages = new ArrayList<>();
        // A null context, null list or empty list yields an empty list without querying
        // PackageManager.
        if (context == null || marketPackages == null || marketPackages.size() == 0) {
            return packages;
        }
        try {
            // Flag 0 requests basic PackageInfo only. The work is candidates times installed
            // packages. The inner break stops at the first match, so a candidate appears in the
            // result at most once per occurrence in the input.
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            int packageInfoSize = packageInfos.size();
            int marketPkgSize = marketPackages.size();
            for (int i = 0; i < marketPkgSize; i++) {
                for (int j = 0; j < packageInfoSize; j++) {
                    String systemPackage = "";
                    String marketPkgName = marketPackages.get(i);
                    try {
                        systemPackage = packageInfos.get(j).applicationInfo.packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Entries whose name could not be read are skipped instead of compared.
                    if (TextUtils.isEmpty(systemPackage)) {
                        continue;
                    }
                    if (systemPackage.equals(marketPkgName)) {
                        packages.add(systemPackage);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing packages returns whatever matches were collected up to that
            // point.
            return packages;
        }
        return packages;
    }

    /**
     * 打开应用市场详情界面
     */
    public static void openMarketDetail(Context context, String pkg, String market) {
        try {
            // A null or empty pkg returns without launching anything.
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(market)) {
                intent.setPackage(market);
            }
            // NEW_TASK lets the launch work when context is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
