/*
 * Hands playback from one video fragment to another: pauses the old one, when there is one, then
 * resumes the new one.
 */
package com.eltaren.aigirl.views.host

internal class SwitchVideoFragmentRunnable(
    private val oldFragment: VideoViewFragment?,
    private val newFragment: VideoViewFragment
) : Runnable {
    override fun run() {
        oldFragment?.pause()

        newFragment.resume()
    }
}
