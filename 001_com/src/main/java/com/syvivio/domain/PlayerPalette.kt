package com.syvivio.domain

import androidx.compose.ui.graphics.Color

val NxPlayerAzure = Color(0xFF3E7BD6)
val NxPlayerCoral = Color(0xFFD9544A)
val NxPlayerEmerald = Color(0xFF2FA36B)
val NxPlayerAmber = Color(0xFFDE9526)
val NxPlayerPlum = Color(0xFF6A3FA0)
val NxPlayerCyan = Color(0xFF0B6E86)
val NxPlayerBerry = Color(0xFF9B2F55)
val NxPlayerGraphite = Color(0xFF6E7A85)
/**
 * Neutral is an alias of Graphite, so both always hold the same colour value.
 */
val NxPlayerNeutral = NxPlayerGraphite
val NxPlayerInk = Color(0xFF1A2129)

/**
 * Football colour, kept apart from the player colours.
 */
val ColorFootball = Color(0xFF964B00)
