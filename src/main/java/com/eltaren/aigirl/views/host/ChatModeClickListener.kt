/*
 * On click, stores chat as the shared mode on HostView2's companion and switches every initialized
 * view to it, but only while the parent video view is unlocked.
 */
package com.eltaren.aigirl.views.host

import android.view.View
import com.eltaren.aigirl.common.FullScreenVideoView
import com.eltaren.aigirl.common.InteractiveModel
import com.eltaren.aigirl.views.host.HostView2.Companion

internal class ChatModeClickListener(val parentView: FullScreenVideoView) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (parentView.isUnlocked) {
            Companion.currentModel = InteractiveModel.CHAT
            // Only the current view gets true; every other initialized view gets false.
            Companion.initializedView.forEach { view ->
                if (view == Companion.currentView) {
                    view.switchModel(Companion.currentModel, true)
                } else {
                    view.switchModel(Companion.currentModel, false)
                }
            }
        }

    }
}
