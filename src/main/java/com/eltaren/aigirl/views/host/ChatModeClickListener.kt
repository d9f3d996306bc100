package com.eltaren.aigirl.views.host

import android.view.View
import com.eltaren.aigirl.common.FullScreenVideoView
import com.eltaren.aigirl.common.InteractiveModel

internal class ChatModeClickListener(val parentView: FullScreenVideoView) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (parentView.isUnlocked) {
            HostView2.currentModel = InteractiveModel.CHAT
            HostView2.initializedView.forEach { view ->
                if (view == HostView2.currentView) {
                    view.switchModel(HostView2.currentModel, true)
                } else {
                    view.switchModel(HostView2.currentModel, false)
                }
            }
        }

    }
}
