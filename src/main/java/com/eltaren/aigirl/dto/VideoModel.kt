/*
 * Mutable video entry holding an id, image, description, two integer fields, a price and a link.
 */
package com.eltaren.aigirl.dto

data class VideoModel(
    var id: Int,
    var image: String,
    var desc: String,
    var income: Int,
    var useMaterial: Int,
    var price: Double, // 价格
    var link: String
)
