/*
 * Fills the update popup with the patch size posted by PackageSizeTask. It zeroes and hides the
 * progress bar and the version info, then restores the update button's "更新" label, full opacity,
 * visibility and clickability.
 */
package com.eltaren.aigirl.activity

import android.os.Handler
import android.os.Message
import android.view.View
import com.eltaren.aigirl.R

class PatchSizeHandler(private val outer: CheckVersionCallback) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        val size = msg.data.getString("size")
        outer.activity.updateMsg.text = outer.activity.resources.getString(R.string.game_update_info, size)
        outer.activity.updateBar.progress = 0
        outer.activity.updateBar.visibility = View.INVISIBLE
        outer.activity.updateVersionInfo.visibility = View.INVISIBLE
        outer.activity.updateBtn.visibility = View.VISIBLE
        outer.activity.updateBtn.text = "更新"
        outer.activity.updateBtn.alpha = 1f
        outer.activity.updateBtn.isClickable = true
        return true
    }
}
