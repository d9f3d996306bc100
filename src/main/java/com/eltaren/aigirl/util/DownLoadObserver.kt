/*
 * Observer of a DownloadFileUtils download; keeps the last DownloadInfo received in downloadInfo
 * so onComplete can find the downloaded file.
 */
package com.eltaren.aigirl.util

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class DownLoadObserver : Observer<DownloadFileUtils.DownloadInfo> {
    var downloadInfo: DownloadFileUtils.DownloadInfo? = null

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(value: DownloadFileUtils.DownloadInfo) {
        downloadInfo = value
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {
    }
}
