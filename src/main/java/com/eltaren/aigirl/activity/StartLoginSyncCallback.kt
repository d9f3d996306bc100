/*
 * Runs after the global data sync: on success it prefetches girl cover images and then opens the
 * main screen; on failure it only shows a toast.
 */
package com.eltaren.aigirl.activity

import com.squareup.picasso.Picasso
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.ResourceUtils
import com.eltaren.aigirl.WidgetUtils
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.entity.UserBean

class StartLoginSyncCallback(private val outer: StartLoginCallback) : BaseCallBack<UserBean> {
    override fun onSuccess(t: UserBean) {
        for (e in GlobalData.girls) {
            if ("1" == e.key) {
                continue
            }
            // fetch() loads the image into Picasso's cache without a target and runs
            // asynchronously, so startMainActivity does not wait for it.
            Picasso.with(outer.activity.applicationContext).load(ResourceUtils.getActualUrl(e.value.coverImage)).fetch()
        }
        outer.activity.startMainActivity()
    }

    override fun onFailed(e: Throwable) {
        WidgetUtils.showToast("获取用户数据失败，请重试")
    }
}
