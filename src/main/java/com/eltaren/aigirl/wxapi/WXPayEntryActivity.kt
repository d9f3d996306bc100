/*
 * Receives WeChat SDK results: both the launching intent and any later one are handed to the
 * shared WxPlatformAPI handler, which calls back onReq or onResp. onResp closes the screen and,
 * for pay responses only, broadcasts the SDK errCode as payCode with action payBroadcast,
 * restricted to this app's package.
 */
package com.eltaren.aigirl.wxapi

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.eltaren.aigirl.R
import com.eltaren.aigirl.common.WxPlatformAPI

class WXPayEntryActivity: AppCompatActivity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_entry)
        WxPlatformAPI.api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent returns the newest one.
        setIntent(intent)
        WxPlatformAPI.api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(baseResp: BaseResp) {
        // finish only schedules closing, so the broadcast below is still sent.
        finish()
        baseResp.apply {
            if(type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                val intent = Intent()
                intent.putExtra("payCode", errCode)
                intent.action = "payBroadcast"
                intent.setPackage(this@WXPayEntryActivity.packageName)
                sendBroadcast(intent)
            }
        }
    }
}
