/*
 * Starts a payment when the pay button is clicked. It dims and locks the button, reports the click
 * event, then picks WeChat or Alipay by the activity's payWay and asks RestRepository for a prepay
 * order. The callback it passes holds this listener, and reaches the activity through it either to
 * restore the button or to carry the payment on.
 */
package com.eltaren.aigirl.activity

import android.view.View
import android.widget.Button

import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.common.WxPlatformAPI
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.event.Events

class PayClickListener(val activity: PayActivity): View.OnClickListener  {
    override fun onClick(v: View?) {
        //对支付所有按钮进行处理
        activity.findViewById<Button>(R.id.payButton).alpha = 0.3f
        activity.findViewById<Button>(R.id.payButton).isClickable = false
        //上报支付点击
        Events.sendEvent(activity, "pay", "clickPay")
        activity.findViewById<Button>(R.id.payButton).text = "支付中"
        if ("wx" == activity.payWay) {
            // With no usable WeChat app, the button gets back its full opacity, its saved label
            // and clickability, and no order is requested.
            if (!WxPlatformAPI.isWXAppInstalledAndSupported()) {
                //没有微信，提示安装微信
                WidgetUtils.showToast("未找到微信，请先安装微信")
                activity.findViewById<Button>(R.id.payButton).alpha = 1f
                activity.findViewById<Button>(R.id.payButton).text = activity.payBtnText
                activity.findViewById<Button>(R.id.payButton).isClickable = true
                return
            }
            RestRepository.getInstance().perPay(GlobalData.uid, activity.payModel, PerPayCallBack(this))
        }
        else if ("zfb" == activity.payWay) {
            RestRepository.getInstance().perAlipay(GlobalData.uid, activity.payModel, PerAlipayCallBack(this))
        }

    }
}
