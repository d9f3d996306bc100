/*
 * Mutable data holder for one character: identity and display text, image references, age, several
 * prices and reward counts, plus nested video, scene, face and record data.
 */
package com.eltaren.aigirl.dto

/**
 * As a data class, its equals and hashCode compare every field, including the nested lists and the
 * faceInfo map.
 */
data class GirlModel(
    /**
     * 唯一标识
     */
    var id: String,
    /**
     * 用户看到的名称
     */
    var name: String,
    var mood: String,
    var coverImage: String,
    var crossImage: String,
    var icon: String,
    var bg: String,
    var icon2: String,
    var label: String,
    var motto: String,
    var constellation: String,
    var nickname: String,
    var age: Int,
    var price: Double,
    /**
     * 一个月的价格
     */
    var monthlyPrice: Double,
    var voiceOncePrice: Double,
    var textOncePrice: Double,
    var voiceRewardTimes: Int,
    var textRewardTimes: Int,
    var income: Int,
    var videoInfo: List<VideoModel>,
    var sceneInfo: List<Scene>,
    var faceInfo: Map<String, FaceModel>,
    var records: List<UserGirlRecord>
)
