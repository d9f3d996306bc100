/*
 * Judges each WeChat order-status reply and drives the polling loop. A successful reply whose
 * orderStatus is "DONE" closes the activity with result 200. Any other reply uses up one attempt
 * from the activity's checkTime. While attempts remain, the same runnable is reposted on the
 * shared Handler after one second; otherwise the activity closes with result 400.
 */
package com.eltaren.aigirl.activity

import android.util.Log

import com.eltaren.aigirl.Constants
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.entity.BaseBean

class WxOrderCallBack(val runnable: WxOrderRunnable): BaseCallBack<BaseBean<Map<String, String>>>{
    override fun onSuccess(ret: BaseBean<Map<String, String>>) {
        var done = false
        if (ret.res) {
            val status = ret.data["orderStatus"]
            Log.w("PayActivity", "检查订单结果...${status}, times...${runnable.activity.checkTime}")
            if (status != null && ("DONE" == status)) {
                done = true
                //成功支付
                WidgetUtils.showToast("支付成功")
                runnable.activity.setResult(Constants.RESULT_CODE_OK)
                runnable.activity.finish()
            }
        }
        if (!done) {
            // For example, starting from 3, the first two failed replies repost the query and the
            // third finishes the activity with 400.
            runnable.activity.checkTime--
            if (runnable.activity.checkTime > 0) {
                Log.w("PayActivity", "没有查询到，等待1秒继续查询...")
                runnable.handler.postDelayed(runnable, 1000)
            } else {
                WidgetUtils.showToast("未知错误，请刷新重试，或联系管理员")
                runnable.activity.setResult(Constants.RESULT_CODE_FAIL)
                runnable.activity.finish()
            }
        }

    }

}
