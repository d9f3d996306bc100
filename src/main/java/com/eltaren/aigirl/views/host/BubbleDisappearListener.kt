/*
 * Ties a bubble view's exit animation to cleanup in the owning HostView, so the view is removed
 * only once the animation finishes.
 */
package com.eltaren.aigirl.views.host

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import com.eltaren.aigirl.GlobalData

/**
 * 气泡消失动画结束后移除视图，刷新用户信息后从气泡列表中移除
 */
class BubbleDisappearListener(
    private val host: HostView,
    private val view: View,
    private val viewHolder: HostView.BubbleViewHolder
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        view.clearAnimation()

        (view.parent as ViewGroup).removeView(view)

        // The holder stays in bubbleViewList until user info comes back, but initGetAllImage below
        // runs straight away.
        GlobalData.refreshUserInfo {
            host.bubbleViewList.remove(viewHolder)
        }

        host.initGetAllImage()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
