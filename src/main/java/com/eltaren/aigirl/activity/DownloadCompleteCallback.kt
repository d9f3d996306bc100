/*
 * Finishes an update once a package has been downloaded to file, with the LoadingActivity reached
 * through the observer holding all the UI and version state. If the reply's res is false, the file
 * is marked for deletion and the activity is reset for a retry. A VERSION package is installed as
 * it is. Any other type is applied with BsPatch to the APK path from ApkExtract.extract, producing
 * dest.apk, whose MD5 must pass a server check before it is installed. Each failure branch ends in
 * retryUpdate.
 */
package com.eltaren.aigirl.activity

import com.eltaren.aigirl.MyApplication
import com.eltaren.aigirl.R
import com.eltaren.aigirl.base.BaseCallBack
import com.eltaren.aigirl.service.data.RestRepository
import com.eltaren.aigirl.service.data.entity.BaseBean
import com.eltaren.aigirl.service.data.entity.VersionResponse
import com.eltaren.aigirl.util.ApkExtract
import com.eltaren.aigirl.util.BsPatch
import com.eltaren.aigirl.util.Md5Utils
import java.io.File

internal class DownloadCompleteCallback : BaseCallBack<BaseBean<Any>> {
    /**
     * The downloaded package: a full APK when the type is VERSION, otherwise the input handed to
     * bspatch.
     */
    private val file: File
    private val observer: UpdateDownloadObserver

    internal constructor(observer: UpdateDownloadObserver, file: File) {
        this.file = file
        this.observer = observer
    }

    override fun onSuccess(bean: BaseBean<Any>) {
        val activity: LoadingActivity = observer.activity
        if (bean.res) {
            activity.updateMsg.text = activity.resources.getString(R.string.game_update_info_update)
            if (activity.versionResponse.type == VersionResponse.PackageType.VERSION) {
                ApkExtract.install(activity, file.absolutePath)
                activity.updateMsg.text =
                    activity.resources.getString(R.string.game_update_info_update_success)
            } else {
                // Fixed name in internal storage, so every patch attempt targets the same path.
                val destApk: File = File(MyApplication.context.filesDir, "dest.apk")
                try {
                    BsPatch.bspatch(
                        ApkExtract.extract(activity),
                        destApk.absolutePath,
                        file.absolutePath
                    )
                    // Guards against bspatch returning without producing the output file.
                    if (destApk.exists()) {
                        val fileMD5 = Md5Utils.getFileMD5(destApk)
                        // Installation waits for this asynchronous reply; the MD5 is checked
                        // against lastVersion's name, not versionResponse's.
                        RestRepository.getInstance().checkPackageMd5(
                            activity.lastVersion.name,
                            fileMD5,
                            object : BaseCallBack<BaseBean<Any>> {
                                override fun onSuccess(bean: BaseBean<Any>) {
                                    if (bean.res) {
                                        ApkExtract.install(activity, destApk.absolutePath)
                                        activity.updateMsg.text =
                                            activity.resources.getString(R.string.game_update_info_update_success)
                                    } else {
                                        destApk.deleteOnExit()
                                        // Copying lastVersion's name, url and type into
                                        // versionResponse makes the next button tap download
                                        // lastVersion's url instead of repeating the failed
                                        // package.
                                        activity.versionResponse.name = activity.lastVersion.name
                                        activity.versionResponse.url = activity.lastVersion.url
                                        activity.versionResponse.type = activity.lastVersion.type
                                        activity.retryUpdate()
                                    }
                                }
                            })
                    } else {
                        activity.retryUpdate()
                    }
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                    activity.retryUpdate()
                } finally {
                    file.deleteOnExit()
                    destApk.deleteOnExit()
                }
            }
        } else {
            file.deleteOnExit()
            activity.retryUpdate()
        }
    }
}
