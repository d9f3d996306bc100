/*
 * Runnable that queries the WeChat order status for the activity's stored orderId; WxOrderCallBack
 * decides whether to post it again.
 */
package com.eltaren.aigirl.activity

import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.service.data.RestRepository

import android.os.Handler

class WxOrderRunnable(val activity: PayActivity, val handler: Handler):
    Runnable {
    override fun run() {
        RestRepository.getInstance().queryPayOrder(GlobalData.uid, activity.orderId, WxOrderCallBack(this))
    }
}
