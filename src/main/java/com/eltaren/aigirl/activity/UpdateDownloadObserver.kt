/*
 * Tracks the update download for LoadingActivity, sending progress to the update bar. On
 * completion, it sends the file's MD5 with the package name to the server. For a full package
 * (type VERSION), a code 200 reply installs the file; any other result deletes it and shows the
 * update button again. Other package types go to DownloadCompleteCallback.
 */
package com.eltaren.aigirl.activity

import android.view.View
import com.eltaren.aigirl.MyApplication
import com.eltaren.aigirl.R
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.VersionResponse
import com.eltaren.aigirl.util.ApkUtils
import com.eltaren.aigirl.util.DownLoadObserver
import com.eltaren.aigirl.util.DownloadFileUtils
import com.eltaren.aigirl.util.Md5Utils
import java.io.File

class UpdateDownloadObserver(val activity: LoadingActivity) : DownLoadObserver() {

    override fun onComplete() {
        // Nothing happens when the observer holds no downloadInfo.
        downloadInfo?.let {
            activity.updateMsg.setText(activity.resources.getString(R.string.game_update_info_md5check))
            // The file is looked up in the app's files directory under the downloaded name, the
            // same place the install step below reads from.
            val apkFile = File(MyApplication.context.filesDir, it.fileName)
            val md5 = Md5Utils.getFileMD5(apkFile)
            if (activity.versionResponse.type != VersionResponse.PackageType.VERSION) {
                // 差分包：校验后由 DownloadCompleteCallback 合成并安装
                RestRepository.getInstance().checkPackageMd5(activity.versionResponse.name, md5, DownloadCompleteCallback(this, apkFile))
                return
            }
            RestRepository.getInstance().checkPackageMd5(activity.versionResponse.name, md5, object : BaseCallBack<BaseBean<VersionResponse>>{

                override fun onSuccess(bean: BaseBean<VersionResponse>) {
                    if (bean.res) {
                        if (bean.data.code == 200) {
                            // 调用系统的安装方法
                            ApkUtils.install(activity, File(MyApplication.context.filesDir, it.fileName))
                        } else {
                            // On a rejected check, the file is removed, the server's msg is shown
                            // and the button becomes clickable again. The branch below shows
                            // "更新失败" instead when the reply itself failed.
                            apkFile.delete()
                            val msg = bean.data.msg
                            activity.updateMsg.text = msg
                            activity.updateBar.visibility = View.INVISIBLE
                            activity.updateBtn.visibility = View.VISIBLE
                            activity.updateBtn.isClickable = true
                        }
                    } else {
                        apkFile.delete()
                        activity.updateMsg.text = "更新失败"
                        activity.updateBar.visibility = View.INVISIBLE
                        activity.updateBtn.visibility = View.VISIBLE
                        activity.updateBtn.isClickable = true
                    }
                }

            })
        }
    }

    override fun onNext(value: DownloadFileUtils.DownloadInfo) {
        super.onNext(value)
        // Long.toInt keeps only the low 32 bits, so the bar's max and progress equal the byte
        // counts only while those are below 2^31, about 2 GB.
        this.activity.updateBar.max = value.total.toInt()
        this.activity.updateBar.progress = value.progress.toInt()
    }

}
