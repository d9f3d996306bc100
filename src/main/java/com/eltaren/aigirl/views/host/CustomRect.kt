/*
 * A rectangle (left x, top y, width w, height h, in dp) that gives a random point inside it.
 */
package com.eltaren.aigirl.views.host

import kotlin.random.Random

class CustomRect(val x: Int, val y: Int, val w: Int, val h: Int) {
    fun randomPlace(): Pair<Int, Int> {
        return Pair(x + Random.nextInt(w + 1), y + Random.nextInt(h + 1))
    }
}
