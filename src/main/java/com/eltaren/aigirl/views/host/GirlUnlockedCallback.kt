/*
 * Called after a girl is unlocked: asks the host's MainActivity to download the girl videos and,
 * once that finishes, rebuilds and resumes the host's current video fragment, if there is one.
 */
package com.eltaren.aigirl.views.host

import com.eltaren.aigirl.activity.MainActivity

internal class GirlUnlockedCallback(private val host: HostView) : () -> Unit {
    override fun invoke() {
        (host.activity as MainActivity).downloadGirlVideos {
            host.currentFragment()?.let {
                host.resetVideoFragment(it)
                it.resume()
            }
        }
    }
}
