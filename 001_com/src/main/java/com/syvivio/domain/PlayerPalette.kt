/*
 * Fixed ARGB colors for player markers, plus one color for the football.
 */
package com.syvivio.domain

import androidx.compose.ui.graphics.Color

val nxPlayerAzure = Color(0xFF3E7BD6)
val nxPlayerCoral = Color(0xFFD9544A)
val nxPlayerEmerald = Color(0xFF2FA36B)
val nxPlayerAmber = Color(0xFFDE9526)
val nxPlayerPlum = Color(0xFF6A3FA0)
val nxPlayerCyan = Color(0xFF0B6E86)
val nxPlayerBerry = Color(0xFF9B2F55)
val nxPlayerGraphite = Color(0xFF6E7A85)
/**
 * Neutral is an alias of graphite, so both refer to the same color.
 */
val nxPlayerNeutral = nxPlayerGraphite
val nxPlayerInk = Color(0xFF1A2129)

val colorFootball = Color(0xFF964B00)
