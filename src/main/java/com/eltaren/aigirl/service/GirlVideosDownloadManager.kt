/*
 * Keeps the face videos of each owned girl on external storage in step with her model's face list,
 * and maps an intent to a playable video Uri. A check lists the missing videos and gives the total
 * to a ProgressListener. It then downloads each girl's list on its own background thread. One
 * shared AtomicInteger counts finished videos across all threads. A name is appended to the girl's
 * meta file only after its file is fully written, so an interrupted copy is fetched again by the
 * next check.
 */
package com.eltaren.aigirl.service

import android.net.Uri
import android.os.Environment
import android.util.Log
import com.eltaren.aigirl.GlobalData
import com.eltaren.aigirl.MyApplication
import com.eltaren.aigirl.dto.GirlModel
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request
import org.apache.commons.io.FileUtils

object GirlVideosDownloadManager {

    /**
     * Root of all downloads: <external storage>/<package name>/video, with a <girlId>/face
     * subfolder for each girl.
     */
    private val storagePath = File(
        Environment.getExternalStorageDirectory(),
        MyApplication.context.packageName + "/video"
    )
    private val httpClient = OkHttpClient.Builder().addInterceptor(com.eltaren.aigirl.service.data.config.ServerSetting.INTERCEPTOR).build()

    fun checkAndDownload(progressListener: ProgressListener) {
        val toDownloadIds = mutableMapOf<String, List<String>>()
        var totalCount = 0
        // Only girls other than the bundled default whose ownGirls count is above zero are
        // checked.
        GlobalData.girls.forEach { (girlId, girlModel) ->
            if (girlId != DEFAULT_GIRL_ID && GlobalData.user.ownGirls.containsKey(girlId) &&
                GlobalData.user.ownGirls[girlId]!! > 0
            ) {
                val videos = getVideosToDownload(girlId, girlModel)
                if (videos.isNotEmpty()) {
                    totalCount += videos.size
                    toDownloadIds[girlId] = videos
                }
            }
        }

        if (totalCount == 0) {
            progressListener.onCancel()
            return
        }
        progressListener.onStart(totalCount)

        // One counter is shared by every girl's thread, so progress runs over the whole batch.
        // With girl A missing 2 videos and girl B missing 3, the two threads together report 1 to
        // 5 of 5, interleaved in any order.
        val progress = AtomicInteger()
        toDownloadIds.forEach { (girlId, videos) ->
            doDownloadVideos(totalCount, progress, girlId, videos, progressListener)
        }
    }

    fun checkAndDownload(girlId: String, progressListener: ProgressListener) {
        // Throws if girlId is not in GlobalData.girls. Ownership and the default girl are not
        // filtered on this path.
        val girlModel = GlobalData.girls[girlId]!!
        if (girlModel.faceInfo == null) {
            progressListener.onCancel()
            return
        }
        val videos = getVideosToDownload(girlId, girlModel)
        if (videos.isNotEmpty()) {
            progressListener.onStart(videos.size)
            doDownloadVideos(videos.size, AtomicInteger(), girlId, videos, progressListener)
        } else {
            progressListener.onCancel()
        }
    }

    private fun getVideosToDownload(girlId: String, girlModel: GirlModel): List<String> {
        val faceVideoDir = getFaceVideoDir(girlId)
        val metaInfo = getMetaInfo(girlId)
        val result: MutableList<String> = mutableListOf()
        // A video is queued when its .m file is absent or its name is not a meta line. A file left
        // behind by a failed copy has no meta line, so it is queued again.
        girlModel.faceInfo.forEach { (_, video) ->
            if (!File(faceVideoDir, video.videoName + ".m").exists() || !metaInfo.contains(
                    video.videoName
                )
            ) {
                result.add(video.videoName)
            }
        }
        return result
    }

    private fun doDownloadVideos(
        totalCount: Int,
        progress: AtomicInteger,
        girlId: String,
        videosToDownload: List<String>,
        progressListener: ProgressListener
    ) {
        // One girl's videos download one after another, so onProgress runs on this worker thread
        // and not on the caller's.
        val t = Thread {
            val file = getFaceVideoDir(girlId)
            videosToDownload.forEach {
                val url =
                    "https://media.example/video/" + girlId + "/face/" + it + ".mp4"
                val downloadFile = File(file, "$it.m")
                try {
                    downloadUrl(url, downloadFile) {
                        // Progress goes up before the meta line is written. A failed video also
                        // raises it below, so progress still reaches totalCount.
                        progressListener.onProgress(progress.incrementAndGet(), totalCount)
                        appendMetaInfo(girlId, it)
                    }
                } catch (e: IOException) {
                    // not in meta: the next check downloads it again
                    progressListener.onProgress(progress.incrementAndGet(), totalCount)
                }
            }
        }
        t.start()
    }

    /**
     * Blocks until the whole body is copied, so it must run off the main thread. A non-success
     * status closes the response and throws an IOException that holds the code. onSuccess runs
     * only after videoFile is complete.
     */
    internal fun downloadUrl(url: String, videoFile: File, onSuccess: () -> Unit) {
        val r = Request.Builder().url(url).get().build()
        val c = httpClient.newBuilder().writeTimeout(10, TimeUnit.SECONDS).build().newCall(r)
        val resp = c.execute()
        if (!resp.isSuccessful) {
            resp.close()
            throw IOException("HTTP ${resp.code()}: $url")
        }
        val start = System.currentTimeMillis()
        FileUtils.copyInputStreamToFile(resp.body()!!.byteStream(), videoFile)
        val cost = System.currentTimeMillis() - start
        Log.i("videoDownload", "$cost:$url")
        onSuccess()
    }

    internal fun getFaceVideoDir(girlId: String): File {
        val file = File(storagePath, "$girlId/face")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    private fun getMetaInfo(girlId: String): List<String> {
        val metaFile = File(getFaceVideoDir(girlId), "meta")
        if (!metaFile.exists()) {
            return emptyList()
        } else {
            return FileUtils.readLines(metaFile, StandardCharsets.UTF_8)
        }
    }

    internal fun appendMetaInfo(girlId: String, line: String) {
        val metaFile = File(getFaceVideoDir(girlId), "meta")
        FileUtils.writeLines(metaFile, listOf(line), true)
    }

    /**
     * The default girl plays a bundled raw resource named <videoName>_1, found through
     * getIdentifier. Every other girl plays the downloaded .m file of the video that faceInfo maps
     * to the intent.
     */
    fun getUriByIntent(girlId: String, intent: String): Uri {
        val girlModel = GlobalData.girls[girlId]!!
        val videoName = girlModel.faceInfo[intent]?.videoName
        if (DEFAULT_GIRL_ID == girlId) {
            val id = MyApplication.context.resources.getIdentifier(
                "${videoName}_1",
                "raw", MyApplication.context.packageName
            )
            return Uri.parse("android.resource://" + MyApplication.context.packageName + "/" + id)
        } else {
            return Uri.fromFile(
                File(getFaceVideoDir(girlId), "$videoName.m")
            )
        }
    }


    /**
     * onStart gives the total once, and onProgress follows once per attempted video. onCancel
     * replaces both when nothing needs downloading.
     */
    interface ProgressListener {
        fun onStart(totalCount: Int)

        fun onProgress(progress: Int, totalCount: Int)

        fun onCancel()
    }

    private const val DEFAULT_GIRL_ID = "1"
}
