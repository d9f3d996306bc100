/*
 * Wraps one shared OkHttpClient and sends this app's backend requests through it. sendRecord
 * uploads a file as a multipart POST, and sendText sends a URL-encoded query as a GET. Both add
 * GlobalData.uid and send asynchronously through the callback overloads of get and post. Each
 * overload that returns a Response executes the same request on the calling thread instead.
 */
package com.eltaren.aigirl.service

import com.eltaren.aigirl.GlobalData
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object Client {
    /**
     * Created on first use of the object. Every request here goes through it, so the timeouts and
     * interceptor below apply to all of them.
     */
    val CLIENT = getClient()

    private val BIN_MEDIA_TYPE: MediaType =
        MediaType.get("application/octet-stream")

    private fun getClient(): OkHttpClient {
        // Each connect, write and read phase may take up to 5 seconds. The cache is off, so every
        // call goes to the network.
        val builder = OkHttpClient.Builder()
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cache(null)
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .addInterceptor(com.eltaren.aigirl.service.data.config.ServerSetting.INTERCEPTOR)

        return Tls12SocketFactory.enableTls12OnPreLollipop(builder).build()
    }

    const val SEND_VOICE_URL = "https://api.backend.example/aigirl/sendVoice"
    const val TEXT_URL = "https://api.backend.example/aigirl/qa"
    const val SPEAK_URL = "https://api.backend.example/aigirl/speak"

    fun sendRecord(
        path: String,
        girlId: String,
        sceneId: String,
        callback: Callback
    ) {
        // OkHttp reads the file only when the request body is written. A missing path therefore
        // reaches callback.onFailure rather than throwing here.
        val body = RequestBody.create(BIN_MEDIA_TYPE, File(path))
        val requestBody: RequestBody = MultipartBody.Builder()
            .addFormDataPart("voice", "voice", body)
            .addFormDataPart("userId", GlobalData.uid)
            .addFormDataPart("girlId", girlId)
            .addFormDataPart("sceneId", sceneId)
            .build()
        post(SEND_VOICE_URL, requestBody, callback)
    }


    /**
     * Only the text is encoded; for example "a b" becomes "a+b". The uid, girlId and sceneId are
     * inserted raw, so they must already be URL-safe.
     */
    fun sendText(
        text: String,
        girlId: String,
        sceneId: String,
        callback: Callback
    ) {
        get(
            TEXT_URL +
                "?query=${URLEncoder.encode(text, "utf-8")}&userId=${GlobalData.uid}" +
                "&girlId=${girlId}&sceneId=${sceneId}", callback
        );
    }

    /**
     * Blocks until the response arrives, and the caller must close it. A Call can run only once,
     * so a null callback keeps it from being enqueued before execute.
     */
    @Throws(IOException::class)
    operator fun get(url: String): Response {
        val call: Call = get(url, null)
        return call.execute()
    }

    /**
     * With a callback, the result arrives on an OkHttp worker thread. The returned Call can still
     * be cancelled.
     */
    operator fun get(url: String, callback: Callback?): Call {
        val request: Request = Request.Builder().url(url).get().build()
        val call: Call = CLIENT.newCall(request)
        if (callback != null) {
            call.enqueue(callback)
        }
        return call
    }

    @Throws(IOException::class)
    fun post(url: String, body: RequestBody?): Response {
        val call: Call = post(url, body, null)
        return call.execute()
    }

    fun post(url: String, body: RequestBody?, callback: Callback?): Call {
        val builder: Request.Builder = Request.Builder().url(url)
        if (body != null) {
            builder.post(body)
        } else {
            // OkHttp rejects a POST without a body, so a null body becomes an empty one with no
            // content type.
            builder.post(RequestBody.create(null, ByteArray(0)))
        }
        val call: Call = CLIENT.newCall(builder.build())
        if (callback != null) {
            call.enqueue(callback)
        }
        return call
    }
}
