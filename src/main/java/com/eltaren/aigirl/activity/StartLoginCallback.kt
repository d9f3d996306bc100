/*
 * Decides where LoadingActivity goes after a login check: a true res starts a global data sync,
 * and any other result opens the login screen.
 */
package com.eltaren.aigirl.activity

import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.entity.BaseBean

class StartLoginCallback(val activity: LoadingActivity) : BaseCallBack<BaseBean<Any>> {
    override fun onSuccess(bean: BaseBean<Any>) {
        if (bean.res) {
            // 到主页面
            GlobalData.syncGlobalData(this.activity, StartLoginSyncCallback(this))
        } else {
            // 到登录界面
            activity.startLoginActivity()
        }
    }

    /**
     * Errors, even a null one, also lead to the login screen.
     */
    override fun onFailed(e: Throwable?) {
        activity.startLoginActivity()
    }

}
