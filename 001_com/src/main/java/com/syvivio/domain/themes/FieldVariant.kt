/*
 * Three field colour schemes, each pairing a grass fill, a stripe fill and a line colour with the
 * name shown for it.
 */
package com.syvivio.domain.themes

import androidx.compose.ui.graphics.Color

enum class FieldVariant(
    val displayName: String,
    val grassColor: Color,
    val stripeColor: Color,
    val lineColor: Color
) {
    Realistic(
        displayName = "Realistic",
        grassColor = Color(0xFF1F5E2E),
        stripeColor = Color(0xFF1A4D26),
        lineColor = Color.White
    ),
    Graphite(
        displayName = "Graphite",
        grassColor = Color(0xFF343E42),
        stripeColor = Color(0xFF3A4448),
        lineColor = Color.White
    ),
    /**
     * Schematic is the only variant drawn with black lines on a light grey field.
     */
    Schematic(
        displayName = "Schematic",
        grassColor = Color.LightGray,
        stripeColor = Color.Gray,
        lineColor = Color.Black
    )
}
