/*
 * Holds app-wide constants: server, UI and resource base addresses, the payment broadcast name,
 * result codes, tab keys, the yuan sign and request codes. It also has two helpers that return the
 * share picture address and drawable.
 */
package com.eltaren.aigirl

/**
 * 常量
 */
object Constants {
    internal const val SERVICE_URL = "https://api.example/aigirl/"
    internal const val UI_RESOURCES_URL = "https://ui.example/view/" //ui渲染地址
    internal const val RESOURCE_URL = "https://resource.example"


    internal const val UM_APP_PUSH = ""

    //付款
    internal const val PAY_BROADCAST = "payBroadcast"

    internal const val RESULT_CODE_OK = 200
    internal const val RESULT_CODE_FAIL = 400


    internal const val TAB_VIEW = "view"
    internal const val TAB_TEXT = "text"
    internal const val TAB_SELECTED_ICON = "icon_selected"
    internal const val TAB_UNSELECTED_ICON = "icon_unselected"

    internal const val YUAN = "¥"


    //请求码
    object RequestCodes {
        /**
         * Each request code has its own value, so code that compares against them can tell the
         * unlock and monthly flows apart.
         */
        internal const val UNLOCK_GIRL = 1002
        internal const val UNLOCK_VIDEO = 1003
        internal const val UNLOCK_RADIO = 1004
        internal const val UNLOCK_TEXT = 1005
        internal const val MONTHLY = 1006

    }

    /**
     * Appends a fixed photo path to RESOURCE_URL, so the result moves with whatever host
     * RESOURCE_URL holds.
     */
    fun randomSharePic(): String {
        return "$RESOURCE_URL/photo/share1.jpg"
    }

    fun randomShareRes(): Int {
        return R.drawable.share_bg1
    }

}
