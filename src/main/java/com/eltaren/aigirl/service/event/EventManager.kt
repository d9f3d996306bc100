/*
 * Abstract analytics backend that offers an init step, resume and pause hooks, and event sending
 * with optional data.
 */
package com.eltaren.aigirl.service.event

import android.content.Context

interface EventManager {
    fun init(context: Context?)
    fun onResume(context: Context?)
    fun onPause(context: Context?)

    fun sendEvent(context: Context?, eventId: String, data: Any?)
}
