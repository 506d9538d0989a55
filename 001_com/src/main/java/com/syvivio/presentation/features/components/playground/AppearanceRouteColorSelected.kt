/*
 * Works as a (Color) -> Unit callback that writes a colour's red, green and blue floats into three
 * caller-owned states and leaves everything else as it was.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

// set only the route rgb values from the picked colour
internal class AppearanceRouteColorSelected(
    private val selectedRouteRedValue: MutableState<Float>,
    private val selectedRouteGreenValue: MutableState<Float>,
    private val selectedRouteBlueValue: MutableState<Float>,
) : (Color) -> Unit {
    /**
     * Alpha is not kept, so only the rgb part of a translucent pick survives.
     */
    override fun invoke(color: Color) {
        selectedRouteRedValue.value = color.red
        selectedRouteGreenValue.value = color.green
        selectedRouteBlueValue.value = color.blue
    }
}
