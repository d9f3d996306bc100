/*
 * Handles the text button of a video page: plays the shared largeToNormalAnimation on it and opens
 * the shared input dialog with true as its first argument. On a submitted text it shows the page's
 * thinking indicator and sends the text to Client, tagged with the page scene's girl and scene
 * ids; a new ChatResponseCallable takes the reply.
 */
package com.eltaren.aigirl.views.host

import android.view.View
import com.eltaren.aigirl.common.CustomInputDialog
import com.eltaren.aigirl.common.FullScreenVideoView
import com.eltaren.aigirl.service.Client
import com.eltaren.aigirl.views.host.HostView2.ChatResponseCallable
import com.eltaren.aigirl.views.host.HostView2.Companion

internal class TextChatClickListener(val target: FullScreenVideoView) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        target.textBtn.startAnimation(Companion.largeToNormalAnimation)
        Companion.inputDialog.show(true, object : CustomInputDialog.SendListener {
            override fun onSuccess(result: String) {
                // Only an INVISIBLE indicator is shown here; a GONE one stays hidden.
                if (target.thinking.visibility == View.INVISIBLE) {
                    target.thinking.visibility = View.VISIBLE
                }
                Client.sendText(result, target.scene.girlId, target.scene.id, ChatResponseCallable())

            }
        })
    }
}
