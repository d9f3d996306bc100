/*
 * Forwards analytics calls to the Umeng SDK, mapping init to phone-type configuration and the
 * lifecycle hooks to MobclickAgent.
 */
package com.eltaren.aigirl.service.event

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class UmengEventManager : EventManager {
    override fun init(context: Context?) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    override fun onResume(context: Context?) {
        MobclickAgent.onResume(context)
    }

    override fun onPause(context: Context?) {
        MobclickAgent.onPause(context)
    }


    /**
     * Picks the SDK overload by the shape of the data: null sends the bare id, a String goes as a
     * label, and anything else is cast to Map<String, String> and must be one.
     */
    override fun sendEvent(context: Context?, eventId: String, data: Any?) {
        if (data == null) {
            MobclickAgent.onEvent(context, eventId)
        } else if (data is String) {
            MobclickAgent.onEvent(context, eventId, data)
        } else {
            MobclickAgent.onEvent(context, eventId, data as Map<String, String>)
        }
    }
}
