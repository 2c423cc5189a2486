/*
 * Reads the device's MAC address, choosing its sources by API level. Below M it uses WifiManager.
 * On M it scans the network interfaces, then falls back to the /sys files. Above M it scans the
 * network interfaces, then falls back to WifiManager. getMacAddress() is the entry point; each
 * helper catches its own errors and returns an empty string or null instead of throwing.
 */
package com.gardarel.llkx.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class MacAddressUtils {

    /**
     * Returns an empty string for a null context or when a source throws; on API M it can return
     * null when both the interface scan and the sys files find nothing.
     */
    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        String macAddress = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                macAddress = getWifiMacAddress(context);
            } else if( Build.VERSION.SDK_INT == Build.VERSION_CODES.M){
                macAddress = getMacFromNetworkInterface();
                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = getMacFromSysFile();
                }
            }else{
                macAddress = getMacFromNetworkInterface();
                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = getWifiMacAddress(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * 通过 WifiManager 获取 MAC 地址
     */
    private static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            return wifi == null ? "" : wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 遍历网络接口，取第一个 wlan0 或 eth0 接口的硬件地址
     */
    public static String getMacFromNetworkInterface() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nif = networkInterfaces.nextElement();
                if ("wlan0".equals(nif.getName()) || "eth0".equals(nif.getName())) {
                    // Only the first interface named wlan0 or eth0 is examined; if it has no
                    // hardware address, the method returns null without trying the other name.
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        return null;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits and a colon, e.g. bytes 0x0A
                        // and 0xFF give "0A:FF:", which the trailing-colon removal and
                        // lower-casing turn into "0a:ff".
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 依次读取 /sys 下的网卡地址文件，返回第一个读到的地址
     */
    public static String getMacFromSysFile() {
        try {
            String[] paths = {"/sys/class/net/wlan0/address",
                    "/sys/class/net/eth0/address",
                    "/sys/devices/virtual/net/wlan0/address"};
            // Paths are tried in order and the first non-null line wins; a file whose first line
            // is empty yields an empty string, which also stops the search.
            for (int i = 0; i < paths.length; i++) {
                try {
                    String macAddress = readMacFromFile(paths[i]);
                    if (macAddress != null) {
                        return macAddress;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static String readMacFromFile(String path) {
        String line;
        FileReader fr = null;
        // fr is a separate reader from the FileReader wrapped by bfr; each is closed in its own
        // try, so a failure closing one still closes the other.
        BufferedReader bfr = null;
        try {
            fr = new FileReader(path);
            bfr = new BufferedReader(new FileReader(path), 1024);
            // Returns the first line as read, with no trimming or format check; an empty file or
            // any read error gives null.
            line = bfr.readLine();
            return line;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (Exception ex) {
            }
            try {
                if (bfr != null) {
                    bfr.close();
                }
            } catch (Exception ex) {
            }
        }
    }

}
