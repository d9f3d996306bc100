/*
 * Computes love-coin bubble values for a user. init rebuilds the list of unclaimed bubbles and
 * adds one bubble for each full hour since the last claim, and generate gives the value of one new
 * bubble.
 */
package com.eltaren.aigirl.service

import com.eltaren.aigirl.service.data.entity.UserBean
import java.util.Calendar
import kotlin.math.min

class LoveCoinGenerateStrategy {

    fun init(user: UserBean): List<Double> {
        val result: MutableList<Double> = ArrayList()
        val now = Calendar.getInstance()
        var lastAccalimedTime = user.createTime
        val loveCoinBubble = user.loveCoinBubble
        if (loveCoinBubble != null) {
            if (loveCoinBubble.allUnaccalimed != null) {
                val allUnaccalimed = loveCoinBubble.allUnaccalimed
                result.addAll(allUnaccalimed!!)
            }
            if (loveCoinBubble.lastAccalimeTime != null) {
                lastAccalimedTime = loveCoinBubble.lastAccalimeTime!!
            }
        }
        if (lastAccalimedTime == null) {
            // 初始化的bubble列表
            return result
        }

        // Example: a last claim 5.5 hours ago with 9 bubbles held gives hours = 5 and min(12 - 9,
        // 5) = 3 new bubbles. Holding 12 or more gives none.
        val hours = (now.timeInMillis - lastAccalimedTime.time) / (3600 * 1000)
        val generateCount = Math.min(MAX_BUBBLE_COUNT - result.size, hours.toInt())
        if (generateCount < 1) {
            return result
        }

        // All new bubbles share the value computed now.
        val zero = nowBubbleValue(user)
        for (i in 0 until generateCount) {
            result.add(zero)
        }

        return result
    }

    fun generate(user: UserBean): Double {
        return nowBubbleValue(user)
    }

    private fun nowBubbleValue(user: UserBean): Double {
        val favorite = user.favoriteValue
        var starCount = 0
        var starLevelSum = 0
        if (user.ownGirls != null && !user.ownGirls.isEmpty()) {
            for (entry in user.ownGirls.entries) {
                if (entry.value > 0) {
                    starLevelSum += (entry.value - 1) * 20
                    starCount++
                }
            }
            starCount--
            starCount *= 100
        }

        // Example: owned levels 1 and 3 give starLevelSum = 0 + 40 = 40 and starCount = (2 - 1) *
        // 100 = 100, so the result is favorite / 1360. The 500 cap keeps the divisor at 1000 or
        // more.
        return favorite!! / (1500.0 - min(500, starCount + starLevelSum))
    }

    companion object {
        const val MAX_BUBBLE_COUNT = 12
    }
}
