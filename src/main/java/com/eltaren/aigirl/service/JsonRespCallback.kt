/*
 * Adapts an OkHttp callback so that subclasses get a parsed JSONObject and every failure reaches
 * onFailure.
 */
package com.eltaren.aigirl.service

import android.util.Log
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

abstract class JsonRespCallback : Callback {
    /**
     * Empty by default, so a subclass must override it to see errors.
     */
    override fun onFailure(call: Call, e: IOException) {}
    override fun onResponse(call: Call, response: Response) {
        // Only status 200 passes. Any other code, 204 included, becomes an IOException.
        if (response.code() != 200) {
            response.close()
            onFailure(call, IOException("invalid http status code :" + response.code()))
            return
        }
        try {
            val resp = response.body()!!.string()
            onJson(JSONObject(resp))
        } catch (ex: JSONException) {
            Log.w(TAG, "failed to parse response to json", ex)
            onFailure(call, IOException(ex))
        } catch (ex: java.lang.Exception) {
            Log.w(TAG, "failed to process response", ex)
            onFailure(call, IOException(ex))
        }
    }

    @Throws(JSONException::class)
    abstract fun onJson(jsonResp: JSONObject)

    companion object {
        var TAG: String = "javaClass"
    }
}
