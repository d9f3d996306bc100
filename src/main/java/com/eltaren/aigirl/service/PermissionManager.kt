/*
 * Wraps EasyPermissions in one shared instance that gives each permission request its own request
 * code and keeps the caller's listener under that code. The result enters through
 * onRequestPermissionsResult, which hands it to EasyPermissions. EasyPermissions then calls back
 * onPermissionsGranted or onPermissionsDenied, which look up the listener by code. The entry is
 * removed only after that delegation returns.
 */
package com.eltaren.aigirl.service

import android.app.Activity
import android.content.Context
import java.util.concurrent.atomic.AtomicInteger
import pub.devrel.easypermissions.EasyPermissions

class PermissionManager private constructor() : EasyPermissions.PermissionCallbacks {

    var requestCode = AtomicInteger()

    var permissionListeners: MutableMap<Int, PermissionListener> = mutableMapOf()

    companion object {
        val INSTANCE = PermissionManager()

        val EMPTY_LISTENER = object : PermissionListener {}
    }


    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        return EasyPermissions.hasPermissions(context, *permissions)
    }

    fun requestPermissions(activity: Activity, permissions: List<String>, info: String,
                           permissionListener: PermissionListener) {
        // getAndIncrement yields 0, 1, 2 and so on, so concurrent requests never share a code or
        // overwrite each other's listener.
        val index = requestCode.getAndIncrement()
        EasyPermissions.requestPermissions(activity, info, index, *permissions.toTypedArray())
        permissionListeners[index] = permissionListener
    }

    interface PermissionListener {
        fun permissionGranted(permission: List<String>) {}
        fun permissionDenied(permission: List<String>) {}
    }


    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        permissionListeners[requestCode]?.run {
            // The !! throws if EasyPermissions passes a null list.
            this.permissionDenied(perms!!)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        permissionListeners[requestCode]?.run {
            this.permissionGranted(perms!!)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        // Removal comes after the delegation so the granted and denied callbacks can still find
        // the listener, and the map does not keep finished requests.
        permissionListeners.remove(requestCode)
    }

}
