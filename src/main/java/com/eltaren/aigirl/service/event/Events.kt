/*
 * Central access point for analytics, holding the active backend along with the event id and
 * parameter key strings. Every sendEvent overload funnels into the backend's sendEvent, so
 * changing the backend reroutes all call sites.
 */
package com.eltaren.aigirl.service.event

import android.content.Context
import kotlin.jvm.JvmStatic

object Events {
    /**
     * Typed as the concrete class, which is final, so reassignment can only swap in another
     * instance of it.
     */
    var eventManager: UmengEventManager = UmengEventManager()
    @JvmStatic fun getEventManager(): EventManager = eventManager

    const val EVENT_PAGE_START = "page_start"
    const val EVENT_PAGE_LOGIN = "page_login"
    const val EVENT_PAGE_MAIN = "page_main"
    const val EVENT_OPTION_START = "option_start"
    const val EVENT_OPTION_COMPLETE = "option_complete"
    const val EVENT_MARKET = "market"
    const val EVENT_PAY = "pay"
    const val EVENT_VIDEO_START = "video_start"
    const val EVENT_VIDEO_COMPLETE = "video_complete"
    const val EVENT_VIDEO_ERROR = "video_error"
    const val EVENT_SHARE = "share"
    const val EVENT_UNLOCK_VIDEO = "unlock_video"
    const val EVENT_TASK = "task"
    const val EVENT_END_RESULT = "end_result"
    const val EVENT_ERROR = "error"

    const val EVENT_KEY_GIRL_ID = "girl_id"
    const val EVENT_KEY_TYPE = "type"
    const val EVENT_KEY_VIDEO_ID = "video_id"
    const val EVENT_KEY_VALUE = "value"

    @JvmStatic
    fun sendEvent(context: Context?, eventId: String) {
        sendEvent(context, eventId, null)
    }

    @JvmStatic
    fun sendEvent(context: Context?, eventId: String, data: Any?) {
        getEventManager().sendEvent(context, eventId, data)
    }

    /**
     * Wraps the label in a one-entry map under the type key, which the backend forwards as a
     * string map.
     */
    @JvmStatic
    fun sendEventWithType(context: Context?, eventId: String, type: String) {
        sendEvent(context, eventId, mapOf(EVENT_KEY_TYPE to type))
    }
}
