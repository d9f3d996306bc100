/*
 * Fetches a URL off the main thread and returns the response body as a string.
 */
package com.eltaren.aigirl.service

import android.os.AsyncTask

class HttpGetRequest : AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String): String? {
        // Only params[0] is used.
        return Client[params[0]].body()!!.string()
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
    }

    companion object {
        private const val REQUEST_METHOD = "GET"
        private const val READ_TIMEOUT = 15000
        private const val CONNECTION_TIMEOUT = 15000
    }
}
