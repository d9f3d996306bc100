/*
 * Whether the device is connected through Wi-Fi.
 */
package com.eltaren.aigirl.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    fun isWifiAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return info != null && info.isConnected
    }
}
