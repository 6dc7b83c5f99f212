/*
 * Reads the active network from ConnectivityManager and sorts it into NetState values. isWifi
 * builds on that result.
 */
package com.lib.shiguotao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lib.shiguotao.enums.NetState;

/**
 * 网络状态工具
 */
public class NetWorkUtils {

    public static NetState isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no active network and having one that is not yet connected both count as NET_NO.
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        }
        // Any connected type other than Wi-Fi, mobile included, reports NET_UNKNOWN.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.NET_WIFI : NetState.NET_UNKNOWN;
    }

    public static boolean isWifi(Context context) {
        return isConnected(context) == NetState.NET_WIFI;
    }
}
