package com.syvivio.domain.gameplan

/** A rectangle on the page, in millimetres from the top-left corner. */
data class GameplanRect(
    val xMillimeters: Float,
    val yMillimeters: Float,
    val widthMillimeters: Float,
    val heightMillimeters: Float,
) {
    val rightMillimeters: Float
        get() = xMillimeters + widthMillimeters

    val bottomMillimeters: Float
        get() = yMillimeters + heightMillimeters
}
