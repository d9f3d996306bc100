/*
 * Wraps greetMediaPlayer of a single VideoViewFragment as a mutable property reference. get and
 * set reach the field through the stored receiver, and the other overrides give its name, owning
 * class and JVM getter signature.
 */
package com.eltaren.aigirl.views.host

import android.media.MediaPlayer
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class VideoViewFragmentPauseClosure(fragment: VideoViewFragment) :
    MutablePropertyReference0(fragment) {

    override fun get(): Any? {
        return (receiver as VideoViewFragment).greetMediaPlayer
    }

    /**
     * The cast throws on null or on any value that is not a MediaPlayer.
     */
    override fun set(value: Any?) {
        (receiver as VideoViewFragment).greetMediaPlayer = value as MediaPlayer
    }

    override val name: String
        get() = "greetMediaPlayer"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(VideoViewFragment::class.java)
    }

    override fun getSignature(): String {
        return "getGreetMediaPlayer()Landroid/media/MediaPlayer;"
    }
}
