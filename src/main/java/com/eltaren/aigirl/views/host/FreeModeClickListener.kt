package com.eltaren.aigirl.views.host

import android.view.View
import com.eltaren.aigirl.common.InteractiveModel

internal object FreeModeClickListener :
    View.OnClickListener {
    override fun onClick(v: View?) {
        HostView2.currentModel = InteractiveModel.FREE
        HostView2.initializedView.forEach { view ->
            if (view == HostView2.currentView) {
                view.switchModel(HostView2.currentModel, true)
            } else {
                view.switchModel(HostView2.currentModel, false)
            }
        }
    }
}
