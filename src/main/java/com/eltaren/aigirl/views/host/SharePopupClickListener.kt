/*
 * On click, shows the share popup of the shared current activity, and does nothing when that
 * activity is null or not a MainActivity.
 */
package com.eltaren.aigirl.views.host

import android.view.View
import com.eltaren.aigirl.activity.MainActivity
import com.eltaren.aigirl.views.host.HostView2.Companion

internal object SharePopupClickListener :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (Companion.currentActivity != null && Companion.currentActivity is MainActivity) {
            (Companion.currentActivity as MainActivity).shareShow()
        }
    }
}
