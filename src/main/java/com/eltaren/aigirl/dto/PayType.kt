/*
 * Lists what a purchase can buy; PayModel.type holds one of these values.
 */
package com.eltaren.aigirl.dto

enum class PayType {
    UNLOCK_GIRL,

    UNLOCK_INTERACTIVE_VIDEO,

    UNLOCK_VIDEO,

    UNLOCK_SCENE,

    //包月
    MONTHLY,

    //解锁语音
    UNLOCK_RADIO,

    //解锁文字
    UNLOCK_TEXT
}
