/*
 * Handles the reply to the version check. Codes 201 and 301 store the response on the activity,
 * open the update popup and measure the patch or full package on a worker thread. Every other
 * code, and a reply with res false, goes straight to login.
 */
package com.eltaren.aigirl.activity

import android.os.Handler
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.VersionResponse

class CheckVersionCallback(val activity: LoadingActivity) : BaseCallBack<BaseBean<VersionResponse>> {
    override fun onSuccess(it: BaseBean<VersionResponse>) {
        if (it.res) {
            if (it.data.code == 200) {
                // 无需更新
                this.activity.startLogin()
            } else if (it.data.code == 201) {
                // 下载差分包
                activity.versionResponse = it.data
                activity.showUpdatePopWindow()
                // versionResponse must be set before the thread starts, because PackageSizeTask
                // reads its url. Handler(callback) binds to the looper of the thread running
                // onSuccess, so the size message is handled there.
                Thread(PackageSizeTask(this, Handler(PatchSizeHandler(this)))).start()
            } else if (it.data.code == 301) {
                activity.versionResponse = it.data
                // 下载全量
                activity.showUpdatePopWindow()

                Thread(PackageSizeTask(this, Handler(FullPackageSizeHandler(this)))).start()
            } else {
                this.activity.startLogin()
            }
        } else {
            this.activity.startLogin()
        }
    }

}
