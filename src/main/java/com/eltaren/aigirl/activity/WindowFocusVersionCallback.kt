package com.eltaren.aigirl.activity

import android.os.Handler
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.VersionResponse
import kotlin.jvm.internal.Ref

class WindowFocusVersionCallback(val activity: LoadingActivity) : BaseCallBack<BaseBean<VersionResponse>> {
    override fun onSuccess(it: BaseBean<VersionResponse>) {
        if (it.res) {
            if (it.data.code == 200) {
                // 无需更新
                this.activity.startLogin()
            } else if (it.data.code == 201) {
                // 下载差分包
                activity.versionResponse = it.data
                activity.showBuyPopWindow()
                val handler = Ref.ObjectRef<Handler>()
                handler.element = Handler(WindowFocusHandler1(this))
                Thread(WindowFocusSizeTask1(this, handler)).start()
            } else if (it.data.code == 301) {
                activity.versionResponse = it.data
                // 下载全量
                activity.showBuyPopWindow()

                val handler = Ref.ObjectRef<Handler>()
                handler.element = Handler(WindowFocusHandler2(this))
                Thread(WindowFocusSizeTask2(this, handler)).start()
            } else {
                this.activity.startLogin()
            }
        } else {
            this.activity.startLogin()
        }
    }

}
