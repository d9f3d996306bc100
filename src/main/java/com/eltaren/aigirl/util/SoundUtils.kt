/*
 * Plays a sound from a URL once with a MediaPlayer, released when it ends.
 */
package com.eltaren.aigirl.util

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

object SoundUtils {
    fun playSound(context: Context, url: String) {
        val player = MediaPlayer()
        player.setDataSource(context, Uri.parse(url))
        player.setOnPreparedListener { it.start() }
        player.setOnCompletionListener { it.release() }
        player.prepareAsync()
    }
}
