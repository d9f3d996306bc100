package com.eltaren.aigirl.views.host

internal class HostViewInitViewPagerOnFragmentChangedClosure1x1(
    private val oldFragment: VideoViewFragment?,
    private val newFragment: VideoViewFragment
) : Runnable {
    override fun run() {
        oldFragment?.pause()

        newFragment.resume()
    }
}
