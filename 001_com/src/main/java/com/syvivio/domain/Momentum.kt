/*
 * Pairs a position with an angle and timestamp, defaulting to zero.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset

data class Momentum(
    val position: Offset,
    val angle: Float,
    val timestamp: Int = 0
)
