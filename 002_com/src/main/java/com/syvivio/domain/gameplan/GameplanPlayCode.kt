package com.syvivio.domain.gameplan

import androidx.compose.ui.graphics.Color

/**
 * Play code rendered in the gameplan as a small colour-filled badge carrying a
 * short code for the play.
 */
data class GameplanPlayCode(
    /** The code shown on the badge. */
    val text: String,
    /** Filled badge background. */
    val badgeFill: Color,
    /** Text colour on the filled badge. */
    val badgeText: Color,
)
