/*
 * Converts Compose colors for display and storage: it picks a readable black or white foreground,
 * flattens translucent colors onto white, and writes or reads colors as #AARRGGBB hex strings.
 * parseHexColorOrNull reads the same nine-character form that toHexArgb writes, though each
 * channel passes through 0..255 rounding.
 */
package com.syvivio.presentation.extensions

import androidx.compose.ui.graphics.Color
import java.util.Locale
import kotlin.math.roundToInt

/** Black or white, whichever contrasts with this color's perceived luminance. */
fun Color.contrastColor(): Color {
    val luminance = (0.299 * red + 0.587 * green + 0.114 * blue)
    return if (luminance > 0.5) Color.Black else Color.White
}

/**
 * Composites this color (possibly with alpha) over opaque white.
 * Formula: result = color * alpha + white * (1 - alpha).
 * The result has alpha = 1.
 */
fun Color.compositeOverWhite(alpha: Float = this.alpha): Color {
    val a = alpha.coerceIn(0f, 1f)
    return Color(
        red   * a + (1f - a),
        green * a + (1f - a),
        blue  * a + (1f - a),
        alpha = 1f
    )
}

fun Color.toHexArgb(): String {
    // Each channel in 0..1 is scaled to 0..255 and rounded, so 0.5f gives 127.5, which rounds to
    // 128 (0x80); coerceIn keeps slightly out-of-range floats within a byte.
    fun channel(v: Float) = (v * 255f).roundToInt().coerceIn(0, 255)
    val a = channel(alpha); val r = channel(red); val g = channel(green); val b = channel(blue)
    return buildString(9) {
        append('#')
        // Channels go out in alpha, red, green, blue order, each padded to two uppercase digits,
        // so opaque red becomes #FFFF0000; Locale.ROOT keeps the case mapping independent of the
        // device locale.
        append(a.toString(16).padStart(2, '0').uppercase(Locale.ROOT))
        append(r.toString(16).padStart(2, '0').uppercase(Locale.ROOT))
        append(g.toString(16).padStart(2, '0').uppercase(Locale.ROOT))
        append(b.toString(16).padStart(2, '0').uppercase(Locale.ROOT))
    }
}

fun parseHexColorOrNull(raw: String?): Color? {
    raw ?: return null
    val text = raw.trim()
    // Only a leading # followed by exactly eight characters passes, so a #RRGGBB string returns
    // null.
    if (!text.startsWith('#') || text.length != 9) return null
    // Parsing into a Long keeps values above 0x7FFFFFFF from overflowing, and text that isn't a
    // hex number yields null.
    val value = text.substring(1).toLongOrNull(16) ?: return null
    // Shifting and masking extract one byte per channel, with alpha highest, so 0xFF336699 gives
    // alpha 1.0 and red 0x33/255 ≈ 0.2.
    val a = ((value shr 24) and 0xFF) / 255f
    val r = ((value shr 16) and 0xFF) / 255f
    val g = ((value shr  8) and 0xFF) / 255f
    val b = ( value         and 0xFF) / 255f
    return Color(red = r, green = g, blue = b, alpha = a)
}
