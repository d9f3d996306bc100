/*
 * Squeezes ViewPager pages vertically as they move off center: a centered page keeps full height,
 * height falls linearly to 90% one page away, and stays at 90% beyond that.
 */
package com.eltaren.aigirl.views.host

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

class VideoViewPageTransformer : ViewPager.PageTransformer {
    private val MIN_SCALE = 0.9f
    private val MIN_ALPHA = 0.5f

    override fun transformPage(view: View, position: Float) {

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.scaleY = MIN_SCALE;
        } else if (position <= 0) { // [-1,0]
            // For example, position -0.5 gives 0.9 + 0.1 × 0.5 = 0.95; positions -1 and 1 give
            // exactly 0.9, which matches the off-screen branches, so the scale never jumps.
            view.scaleY = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
        } else if (position <= 1) { // (0,1]
            view.scaleY = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.scaleY = MIN_SCALE
        }
    }
}
