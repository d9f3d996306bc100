/*
 * Mutable record linking user, girl and scene ids with a type, price and creation time.
 */
package com.eltaren.aigirl.dto

import java.util.Date

data class UserGirlRecord(
    var id: String,
    var userId: String,
    var girlId: String,
    var sceneId: String,
    var type: String,
    var price: Double,
    var createTime: Date
)
