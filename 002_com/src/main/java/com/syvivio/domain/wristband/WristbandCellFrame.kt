package com.syvivio.domain.wristband

import androidx.compose.ui.graphics.Color

/**
 * A custom-color cell's band rectangle list plus the content rectangle left clear of them.
 */
data class WristbandCellFrame(
    val color: Color,
    val bands: List<WristbandPageRect>,
    val content: WristbandPageRect,
)
