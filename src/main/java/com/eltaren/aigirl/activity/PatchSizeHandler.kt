package com.eltaren.aigirl.activity

import android.os.Handler
import android.os.Message
import android.view.View
import com.eltaren.aigirl.R

class PatchSizeHandler(private val callback: CheckVersionCallback) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        val size = msg.data.getString("size")
        callback.activity.updateMsg.text = callback.activity.resources.getString(R.string.game_update_info, size)
        callback.activity.updateBar.progress = 0
        callback.activity.updateBar.visibility = View.INVISIBLE
        callback.activity.updateVersionInfo.visibility = View.INVISIBLE
        callback.activity.updateBtn.visibility = View.VISIBLE
        callback.activity.updateBtn.text = "更新"
        callback.activity.updateBtn.alpha = 1f
        callback.activity.updateBtn.isClickable = true
        return true
    }
}
