package com.eltaren.aigirl.activity

import android.os.Bundle
import android.os.Handler
import com.eltaren.aigirl.util.DownloadFileUtils
import com.eltaren.aigirl.util.StringUtils
import kotlin.jvm.internal.Ref

class WindowFocusSizeTask1(private val outer: WindowFocusVersionCallback, private val handler: Ref.ObjectRef<Handler>) :
    Runnable {

    override fun run() {
        val size = DownloadFileUtils.getRemoteFileSize(outer.activity.versionResponse.url)
        val msg = handler.element!!.obtainMessage()
        val bundle = Bundle()
        bundle.putString("size", StringUtils.formatPackageSize(size))
        msg.data = bundle;
        msg.what = 1
        msg.sendToTarget()
    }
}
