/*
 * Works as a (Color) -> Unit callback that copies one colour's red, green and blue floats into six
 * caller-owned states, so both triples hold the same channels after each call.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

// set both the player and the route rgb values from the picked colour
internal class AppearanceColorsSelected(
    private val selectedRedValue: MutableState<Float>,
    private val selectedGreenValue: MutableState<Float>,
    private val selectedBlueValue: MutableState<Float>,
    private val selectedRouteRedValue: MutableState<Float>,
    private val selectedRouteGreenValue: MutableState<Float>,
    private val selectedRouteBlueValue: MutableState<Float>,
) : (Color) -> Unit {
    /**
     * Only the three rgb channels are copied and the colour's alpha is dropped; for sRGB colours
     * each value lies in 0..1.
     */
    override fun invoke(color: Color) {
        selectedRedValue.value = color.red
        selectedGreenValue.value = color.green
        selectedBlueValue.value = color.blue
        // The second triple reuses the same channel values, so the two match until one is written
        // on its own.
        selectedRouteRedValue.value = color.red
        selectedRouteGreenValue.value = color.green
        selectedRouteBlueValue.value = color.blue
    }
}
