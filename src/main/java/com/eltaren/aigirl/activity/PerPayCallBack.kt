/*
 * Handles the WeChat prepay reply. A non-empty data map has its orderId stored on the activity for
 * later status polling and is passed whole to WxPlatformAPI.pay. An empty map unlocks the pay
 * button that PayClickListener locked; a missing orderId key is stored as the text "null".
 */
package com.eltaren.aigirl.activity

import android.widget.Button

import com.eltaren.aigirl.R
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.common.WxPlatformAPI
import com.eltaren.aigirl.service.data.entity.BaseBean

class PerPayCallBack(val listener: PayClickListener): BaseCallBack<BaseBean<Map<String, String>>> {
    override fun onSuccess(ret: BaseBean<Map<String, String>>) {

        val activity = listener.activity
        if (ret.data.isNotEmpty()) {
            activity.orderId = "${ret.data["orderId"]}"
            WxPlatformAPI.pay(ret.data.toMutableMap())
        } else {
            activity.findViewById<Button>(R.id.payButton).alpha = 1f
            activity.findViewById<Button>(R.id.payButton).text = activity.payBtnText
            activity.findViewById<Button>(R.id.payButton).isClickable = true
        }
    }
}
