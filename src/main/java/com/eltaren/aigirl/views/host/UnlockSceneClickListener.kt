/*
 * Starts the unlock payment for a scene when its page is still locked; a click on an unlocked page
 * does nothing. It builds a PayModel of type UNLOCK_SCENE with quantity 1 at the scene's release
 * amount, adds the scene id and an income value to its props, then starts the shared pay window
 * and shows it at the bottom of the page. On dismissal it resyncs the girl's records and refreshes
 * the page.
 */
package com.eltaren.aigirl.views.host

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.common.FullScreenVideoView
import com.eltaren.aigirl.dto.PayModel
import com.eltaren.aigirl.dto.PayType
import com.eltaren.aigirl.dto.Scene
import com.eltaren.aigirl.views.host.HostView2.VideoAdapter
import java.math.BigDecimal
import com.eltaren.aigirl.views.host.HostView2.Companion

internal class UnlockSceneClickListener(
    val adapter: VideoAdapter,
    val parentView: FullScreenVideoView,
    val scene: Scene
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!parentView.isUnlocked) {
            // The price is cut to two decimals, not rounded: a releaseAmount of 9.999 becomes
            // 9.99.
            val payModel =
                PayModel(
                    PayType.UNLOCK_SCENE,
                    1,
                    BigDecimal.valueOf(scene.releaseAmount).setScale(2,
                        BigDecimal.ROUND_DOWN)
                )

            payModel.props["sceneId"] = scene.id

            payModel.props["income"] = 300
            Companion.payWindow.start(payModel)
            Companion.payWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0)
            // PopupWindow holds one dismiss listener, so each click replaces the listener an
            // earlier click set on the shared window.
            Companion.payWindow.setOnDismissListener(PopupWindow.OnDismissListener {
                // Refresh the view once the payment went through
                if (Companion.payWindow.payStatus) {
                    // refreshView runs in the sync's callback, so the page is redrawn only after
                    // the records are back.
                    GlobalData.syncGirlsRecords(adapter.girlModel.id) {
                        parentView.refreshView()
                    }
                }
            })
        }

    }
}
