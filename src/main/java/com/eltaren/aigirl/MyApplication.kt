/*
 * Sets up the process at start. It stores the application context, initialises the HTTP cache and
 * installs a Picasso singleton whose OkHttp client uses ServerSetting.INTERCEPTOR. It then
 * initialises the event manager and copies the manifest channel into GlobalData. Activity
 * callbacks count started activities to detect foreground and background moves, tell the
 * registered listeners and set GlobalData.canPlay. They also pass resume and pause to the event
 * manager and register activities that implement ApplicationLifecycleListener.
 */
package com.eltaren.aigirl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import com.eltaren.aigirl.service.HttpCacheManager
import com.eltaren.aigirl.service.data.config.ServerSetting
import com.eltaren.aigirl.service.event.Events
import com.jakewharton.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient

class MyApplication : Application() {

    /**
     * Counts activities between onStart and onStop. For example, going from A to B, B starts (2)
     * before A stops (1), so no background event fires.
     */
    private var activityStartCount = 0

    // 注册生命周期变化的监听器
    private val lifecycleListeners: MutableList<ApplicationLifecycleListener> = ArrayList()


    // 注册监听器
    fun registerLifecycleListener(listener: ApplicationLifecycleListener) {

        // There is no duplicate check, so a listener added twice is called twice.
        lifecycleListeners.add(listener)
    }

    // 取消注册监听器
    fun unregisterLifecycleListener(listener: ApplicationLifecycleListener) {

        lifecycleListeners.remove(listener)
    }

    companion object {

        /**
         * Set in onCreate; reading it before then throws, since it is lateinit.
         */
        lateinit var context: Context

        // 生命周期变化的接口
        interface ApplicationLifecycleListener {
            /**
             * Both methods have empty default bodies, so implementers override only the ones they
             * need.
             */
            fun onApplicationActive() {

                // 应用程序从背景进入前景
            }

            fun onApplicationInactive() {

                // 应用程序从前景进入背景
            }
        }
    }

    override fun onCreate() {

        super.onCreate()
        context = applicationContext
        // Everything here runs in Application.onCreate, before any activity in the process is
        // created.
        HttpCacheManager.init(context)
        // 图片也走服务器地址设置
        Picasso.setSingletonInstance(Picasso.Builder(this)
            .downloader(OkHttp3Downloader(OkHttpClient.Builder().addInterceptor(ServerSetting.INTERCEPTOR).build()))
            .build())

        Events.eventManager.init(context)

        // GET_META_DATA is needed here, or metaData is not filled in.
        val appInfo = packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )

        // Reads the channel from the manifest meta-data key UMENG_CHANNEL.
        val channel = appInfo.metaData.getString("UMENG_CHANNEL")
        GlobalData.channel = channel

        // 在这里注册应用程序级别的生命周期变化的监听器
        registerActivityLifecycleCallbacks(
            object : ActivityLifecycleCallbacks {

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                    // 注册监听器
                    if (activity is ApplicationLifecycleListener) {

                        registerLifecycleListener(activity)
                    }
                }

                override fun onActivityStarted(activity: Activity) {

                    // Going from 0 to 1 means the app has just come to the foreground.
                    activityStartCount++

                    // 如果这是应用从背景回到前景的第一个活动
                    if (activityStartCount == 1) {

                        for (listener in lifecycleListeners) {

                            // Listeners are told before canPlay is set back to true.
                            listener.onApplicationActive()
                        }

                        //正常播放女神中视频/读音
                        GlobalData.canPlay = true
                    }
                }

                override fun onActivityResumed(activity: Activity) {

                    Events.eventManager.onResume(activity)
                }

                override fun onActivityPaused(activity: Activity) {

                    Events.eventManager.onPause(activity)
                }

                override fun onActivityStopped(activity: Activity) {

                    // Going back to 0 means no activity is visible, so the app is in the
                    // background.
                    activityStartCount--

                    // 如果这是应用从前景回到背景的最后一个活动
                    if (activityStartCount == 0) {

                        for (listener in lifecycleListeners) {

                            listener.onApplicationInactive()
                        }

                        //后台时视频/读音停止播放
                        GlobalData.canPlay = false
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                // Removing the activity here keeps destroyed activities out of lifecycleListeners.
                override fun onActivityDestroyed(activity: Activity) {

                    // 取消注册监听器
                    if (activity is ApplicationLifecycleListener) {

                        unregisterLifecycleListener(activity)
                    }
                }
            }
        )

    }

}
