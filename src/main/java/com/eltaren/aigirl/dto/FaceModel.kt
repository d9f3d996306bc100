/*
 * Mutable data holder pairing a video name with integer income and delay values.
 */
package com.eltaren.aigirl.dto

data class FaceModel(
    var videoName: String,
    var income: Int,
    var delay: Int
)
