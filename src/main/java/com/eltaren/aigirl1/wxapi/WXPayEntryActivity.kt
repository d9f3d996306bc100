/*
 * Receives WeChat SDK callbacks and passes each incoming intent, first or re-delivered, to the
 * shared WxPlatformAPI handler. A pay response ends the screen and is broadcast within this app's
 * package as action payBroadcast, with the SDK errCode in the payCode extra. Other response types
 * just close it.
 */
package com.eltaren.aigirl1.wxapi

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.eltaren.aigirl.common.WxPlatformAPI
import com.eltaren.aigirl1.R

class WXPayEntryActivity: AppCompatActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_entry)
        WxPlatformAPI.api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent calls see it and not the original.
        setIntent(intent)
        WxPlatformAPI.api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(baseResp: BaseResp) {
        finish()
        baseResp.apply {
            if(type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                val intent = Intent()
                intent.putExtra("payCode", errCode)
                intent.action = "payBroadcast"
                // Limits delivery to receivers inside this package.
                intent.setPackage(this@WXPayEntryActivity.packageName)
                sendBroadcast(intent)
            }
        }
    }
}
