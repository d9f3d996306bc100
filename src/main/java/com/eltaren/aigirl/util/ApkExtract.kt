/*
 * The installed APK's path (the old file a diff package is patched against), and installing an APK
 * by path.
 */
package com.eltaren.aigirl.util

import android.app.Activity
import java.io.File

object ApkExtract {
    fun extract(activity: Activity): String {
        return activity.applicationInfo.sourceDir
    }

    fun install(activity: Activity, path: String) {
        ApkUtils.install(activity, File(path))
    }
}
