/*
 * Carries one purchase as a Parcelable so it can pass between Android components: type picks what
 * is bought, amount and price size it, and props holds extra fields.
 */
package com.eltaren.aigirl.dto

import android.annotation.SuppressLint
import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

@Parcelize
@SuppressLint("ParcelCreator")
data class PayModel(
    var type: PayType,
    var amount: Number,
    var price: BigDecimal,
    var props:MutableMap<String,@RawValue Any> =mutableMapOf()
) : Parcelable {
    companion object{
        const val KEY_GIRL_ID= "girlId"
        const val KEY_VIDEO_ID="videoId"
        const val KEY_VIDEO_GROUP_ID ="videoGroupId"
        const val KEY_SCENE_ID ="sceneId"
        const val KEY_INCOME ="income"
    }
}
