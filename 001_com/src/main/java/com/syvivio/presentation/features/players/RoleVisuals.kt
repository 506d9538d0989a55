/*
 * Holds three colours together as one immutable value: ink, background and border.
 */
package com.syvivio.presentation.features.players

import androidx.compose.ui.graphics.Color

private data class RoleVisuals(
    val inkColor: Color,
    val bgColor: Color,
    val borderColor: Color,
)
