package com.eltaren.aigirl.views.host

import android.view.View
import com.eltaren.aigirl.activity.MainActivity

internal object SharePopupClickListener :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (HostView2.currentActivity != null && HostView2.currentActivity is MainActivity) {
            (HostView2.currentActivity as MainActivity).shareShow()
        }
    }
}
