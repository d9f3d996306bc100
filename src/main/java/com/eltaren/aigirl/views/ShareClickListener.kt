/*
 * Handles the share buttons: each click logs a share event with a channel label and starts the
 * WeChat or QQ share. WeChat shares also schedule a server request for a coin reward. The reward
 * path checks the user's remaining share count twice, before scheduling and again when the delayed
 * call runs, then refreshes user info on success.
 */
package com.eltaren.aigirl.views

import android.content.Context
import android.os.Handler
import android.view.View
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.R
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.common.QQPlatformAPI
import com.eltaren.aigirl.common.WxPlatformAPI
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.event.Events
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class ShareClickListener : View.OnClickListener {
    companion object {
        fun getShareReward(context: Context, isWx: Boolean) {
            if (GlobalData.user.restShareCount > 0 && isWx) {
                // Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one, such as the main thread.
                Handler().postDelayed({
                    _getShareReward()
                }, 2000);
            }
        }

        fun _getShareReward() {
            // Checked again because the count may have changed during the two-second delay.
            if (GlobalData.user.restShareCount <= 0) {
                return;
            }
            RestRepository.getInstance()
                .getShareReward(GlobalData.uid, object : BaseCallBack<BaseBean<Any?>> {
                    override fun onSuccess(bean: BaseBean<Any?>) {
                        if (bean.res) {
                            WidgetUtils.showToast("已领取10恋爱币奖励");
                            GlobalData.refreshUserInfo(
                                {}
                            )
                        } else {
                            WidgetUtils.showToast(bean.errMsg)
                        }
                    }
                })
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            throw NullPointerException();
        }
        when (v.id) {
            R.id.share_friends -> {
                Events.sendEventWithType(v.context, Events.EVENT_SHARE, "朋友圈");
                WxPlatformAPI.shareImageToWxFriend(SendMessageToWX.Req.WXSceneTimeline)
                getShareReward(v.context, true);
            }
            R.id.share_weixin -> {
                Events.sendEventWithType(v.context, Events.EVENT_SHARE, "微信好友");
                WxPlatformAPI.shareImageToWxFriend(SendMessageToWX.Req.WXSceneSession)
                getShareReward(v.context, true);
            }
            R.id.share_qq ->{
                Events.sendEventWithType(v.context, Events.EVENT_SHARE, "QQ好友");
                // QQ shares request no reward, since only the WeChat branches call getShareReward.
                QQPlatformAPI.shareUrl();
            }
        }
    }
}
