/*
 * Downloads a file into the app's filesDir, named after the URL's last path segment, and reports
 * DownloadInfo (bytes received of Content-Length) to a DownLoadObserver on the main thread.
 * getRemoteFileSize asks the server for a file's size with a HEAD request.
 */
package com.eltaren.aigirl.util

import com.eltaren.aigirl.MyApplication
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DownloadFileUtils private constructor() {

    private val client = OkHttpClient()

    class DownloadInfo(var fileName: String, var total: Long, var progress: Long)

    fun download(url: String, observer: DownLoadObserver) {
        Observable.create<DownloadInfo> { emitter ->
            val fileName = HttpUrl.get(url).pathSegments().last()
            val request = Request.Builder().url(url).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("download failed: " + response.code())
                }
                val body = response.body()!!
                val total = body.contentLength()
                var progress = 0L
                val file = File(MyApplication.context.filesDir, fileName)
                body.byteStream().use { input ->
                    FileOutputStream(file).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val len = input.read(buffer)
                            if (len == -1) break
                            output.write(buffer, 0, len)
                            progress += len
                            emitter.onNext(DownloadInfo(fileName, total, progress))
                        }
                    }
                }
            }
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    companion object {
        private val instance = DownloadFileUtils()

        fun get(): DownloadFileUtils {
            return instance
        }

        /**
         * The Content-Length the server gives for url, or 0 when it cannot be asked.
         */
        fun getRemoteFileSize(url: String): Long {
            val request = Request.Builder().url(url).head().build()
            return try {
                instance.client.newCall(request).execute().use { response ->
                    response.header("Content-Length")?.toLongOrNull() ?: 0L
                }
            } catch (e: IOException) {
                e.printStackTrace()
                0L
            }
        }
    }
}
