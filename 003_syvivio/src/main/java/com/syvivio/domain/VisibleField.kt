/*
 * Yard defaults and limits; clamp maps any yard count into 1..120, so 0 becomes 1 and 150 becomes
 * 120.
 */
package com.syvivio.domain

object VisibleField {
    const val DEFAULT_YARDS_BEHIND = 12
    const val DEFAULT_YARDS_AHEAD = 15
    const val MIN_YARDS = 1
    const val MAX_YARDS = 120

    fun clamp(yards: Int) = yards.coerceIn(MIN_YARDS, MAX_YARDS)
}
