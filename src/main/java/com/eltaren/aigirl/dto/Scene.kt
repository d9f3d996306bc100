/*
 * Holds one scene of a girl: its name, the video and image URLs for the scene, greeting and talk
 * preparation, and its release settings.
 */
package com.eltaren.aigirl.dto

data class Scene(
    var id: String,
    var girlId: String,
    var girlName: String,
    var sceneName: String,
    var sceneVideoUrl: String,
    var sceneImageUrl: String,
    var greetVideoUrl: String,
    var talkPrepareVideoUrl: String,
    var talkPrepareImageUrl: String,
    var releaseType: String,
    var releaseAmount: Double
)
