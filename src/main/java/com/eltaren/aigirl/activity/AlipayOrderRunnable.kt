/*
 * Runnable that queries the Alipay order status for the activity's stored orderId;
 * AlipayOrderCallBack decides whether to post it again.
 */
package com.eltaren.aigirl.activity

import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.service.data.RestRepository

import android.os.Handler

class AlipayOrderRunnable(val activity: PayActivity, val handler: Handler):
    Runnable {
    override fun run() {
        RestRepository.getInstance().queryAlipayOrder(GlobalData.uid, activity.orderId, AlipayOrderCallBack(this))
    }
}
