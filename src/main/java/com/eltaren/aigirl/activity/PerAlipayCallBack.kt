/*
 * Handles the Alipay prepay reply. A non-empty data map stores orderId on the activity for status
 * polling and hands the orderInfo string to realPay. An empty map unlocks the pay button that
 * PayClickListener locked; missing keys become the text "null".
 */
package com.eltaren.aigirl.activity

import android.widget.Button

import com.eltaren.aigirl.R
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.entity.BaseBean

class PerAlipayCallBack(val listener: PayClickListener): BaseCallBack<BaseBean<Map<String, String>>> {
    override fun onSuccess(ret: BaseBean<Map<String, String>>) {

        val activity = listener.activity
        if (ret.data.isNotEmpty()) {
            activity.orderId = "${ret.data["orderId"]}"
            activity.realPay("${ret.data["orderInfo"]}")
        } else {
            activity.findViewById<Button>(R.id.payButton).alpha = 1f
            activity.findViewById<Button>(R.id.payButton).text = activity.payBtnText
            activity.findViewById<Button>(R.id.payButton).isClickable = true
        }
    }
}
