/*
 * For one chat reply, reports the talk to the server as a voice or text use and plays the intent's
 * video on the current fragment. A successful server reply refreshes user info, then shows any
 * returned message and resets the fragment. A failed reply shows the error message. The video
 * callbacks play the reply sound and then may offer a purchase popup.
 */
package com.eltaren.aigirl.views.host

import android.os.Handler
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.dto.FaceModel
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean

internal class ChatReplyRunnable(
    private val callable: HostView.ChatResponseCallable,
    private val curGirlId: String,
    private val currentFragment: VideoViewFragment,
    private val intent: String,
    private val text: String?,
    private val intentInfo: FaceModel?
) : Runnable {
    override fun run() {
        val type = if (callable.isVoice) "voice" else "text"

        RestRepository.getInstance().talkOnce(
            GlobalData.uid,
            curGirlId,
            type,
            object : BaseCallBack<BaseBean<Any>> {
                override fun onSuccess(any: BaseBean<Any>) {
                    if (any.res) {
                        GlobalData.refreshUserInfo {
                            if (any.data != null) {
                                WidgetUtils.showToast(any.data as String)
                            }
                            callable.host.resetVideoFragment(currentFragment)
                        }
                    } else {
                        WidgetUtils.showToast(any.errMsg)
                    }
                }
            })

        // This is called right after talkOnce, without waiting for onSuccess, so the video and the
        // server request overlap.
        currentFragment.playVideoByIntent(
            intent, {
                if (text != null) {
                    // intentInfo must be non-null whenever text is non-null, or the !! throws.
                    if (intentInfo!!.delay == 0) {
                        callable.host.playSound(text)
                    } else {
                        // delay is in seconds: a delay of 2 posts playSound 2000 ms later.
                        Handler().postDelayed(
                            { callable.host.playSound(text) },
                            (intentInfo.delay * 1000L)
                        )
                    }
                }
            }, {
                // Monthly users skip the check. For others, the popup opens once the remaining
                // count for this girl is zero or below. A girlId missing from the map makes the !!
                // throw.
                if (!callable.host.isMonthly(currentFragment.girlId)) {
                    if (callable.isVoice) {
                        if (callable.host.user.restVoiceCount[currentFragment.girlId]!! <= 0) {
                            callable.host.showBuyPopWindow("voice", false)
                        }
                    } else {
                        if (callable.host.user.restTextCount[currentFragment.girlId]!! <= 0) {
                            callable.host.showBuyPopWindow("text", false)
                        }
                    }
                }
            })
    }
}
