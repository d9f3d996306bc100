package com.eltaren.aigirl.views.host

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.common.FullScreenVideoView
import com.eltaren.aigirl.dto.PayModel
import com.eltaren.aigirl.dto.PayType
import com.eltaren.aigirl.dto.Scene
import com.eltaren.aigirl.views.host.HostView2.Companion
import com.eltaren.aigirl.views.host.HostView2.VideoAdapter
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicReference

internal class HostView2VideoAdapterOnBindViewHolderClosure5(
    val adapter: VideoAdapter,
    val parentView: AtomicReference<FullScreenVideoView?>,
    val scene: AtomicReference<Scene?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!parentView.get()!!.isUnlocked) {
            val payModel =
                PayModel(
                    PayType.UNLOCK_SCENE,
                    1,
                    BigDecimal.valueOf(scene.get()!!.releaseAmount).setScale(2,
                        BigDecimal.ROUND_DOWN)
                )

            payModel.props["sceneId"] = scene.get()!!.id

            payModel.props["income"] = 300
            Companion.payWindow.start(payModel)
            Companion.payWindow.showAtLocation(parentView.get()!!, Gravity.BOTTOM, 0, 0)
            Companion.payWindow.setOnDismissListener(PopupWindow.OnDismissListener {
                // Refresh the view once the payment went through
                if (Companion.payWindow.payStatus) {
                    GlobalData.syncGirlsRecords(adapter.girlModel.id) {
                        (parentView.get() as FullScreenVideoView).refreshView()
                    }
                }
            })
        }

    }
}
