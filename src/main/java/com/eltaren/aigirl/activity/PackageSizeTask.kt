/*
 * Runs off the main thread. It reads the remote size of the activity's versionResponse.url,
 * formats it, and posts it under "size" to the given handler, which handles it on the looper it is
 * bound to.
 */
package com.eltaren.aigirl.activity

import android.os.Bundle
import android.os.Handler
import com.eltaren.aigirl.util.DownloadFileUtils
import com.eltaren.aigirl.util.StringUtils

class PackageSizeTask(private val outer: CheckVersionCallback, private val handler: Handler) :
    Runnable {

    override fun run() {
        val size = DownloadFileUtils.getRemoteFileSize(outer.activity.versionResponse.url)
        val msg = handler.obtainMessage()
        val bundle = Bundle()
        bundle.putString("size", StringUtils.formatPackageSize(size))
        msg.data = bundle
        msg.what = 1
        msg.sendToTarget()
    }
}
