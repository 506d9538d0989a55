/*
 * Picks black or white to contrast with a color, using weighted luminance of its channels; above
 * 0.5 gives black.
 */
package com.syvivio.presentation.extensions

import androidx.compose.ui.graphics.Color

fun Color.contrastColor(): Color {
    val luminance = 0.299 * red + 0.587 * green + 0.114 * blue
    return if (luminance > 0.5) Color.Black else Color.White
}
