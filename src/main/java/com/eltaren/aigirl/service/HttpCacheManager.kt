/*
 * Routes media URLs through one local caching proxy, with an optional callback once a URL is fully
 * cached. init must run before any other call, because proxyServer is lateinit.
 */
package com.eltaren.aigirl.service

import android.content.Context
import com.danikula.videocache.CacheListener
import com.danikula.videocache.HttpProxyCacheServer
import java.io.File

object HttpCacheManager {

    private lateinit var proxyServer: HttpProxyCacheServer

    fun init(context: Context) {
        proxyServer = newProxy(context)
    }

    fun getProxy(): HttpProxyCacheServer {
        return proxyServer
    }

    @JvmOverloads
    fun getProxyUrl(url: String, onComplete: Runnable? = null): String {
        val proxy = getProxy()
        val proxyUrl = proxy.getProxyUrl(url)
        if (onComplete != null) {
            proxy.registerCacheListener(
                OnCompleteCacheListener(onComplete),
                url
            )
        }
        return proxyUrl
    }

    class OnCompleteCacheListener(private val runnable: Runnable) : CacheListener {

        /**
         * The listener removes itself at 100 percent, so the runnable runs at most once for each
         * registration.
         */
        override fun onCacheAvailable(cacheFile: File?, url: String?, percentsAvailable: Int) {
            if (percentsAvailable >= 100) {
                // 下载完成
                getProxy().unregisterCacheListener(this, url)
                runnable.run()
            }
        }
    }

    /**
     * The cache is capped at 512 MiB and 1000 files.
     */
    private fun newProxy(context: Context): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(context)
            .maxCacheSize(512L * 1024 * 1024)
            .maxCacheFilesCount(1000)
            .build()
    }
}
