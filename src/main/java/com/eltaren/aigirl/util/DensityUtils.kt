/*
 * dp to pixels for the device's display density.
 */
package com.eltaren.aigirl.util

import android.content.Context

object DensityUtils {
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = context!!.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
