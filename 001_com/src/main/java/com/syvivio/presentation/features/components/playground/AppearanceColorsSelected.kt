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
     * one pick writes all six states, so the route colour ends up matching the player colour;
     * AppearanceRouteColorSelected changes the route alone
     */
    override fun invoke(color: Color) {
        // color.red, green and blue are floats, typically 0 to 1 rather than 0 to 255
        setAppearanceRedValue(selectedRedValue, color.red)
        setAppearanceGreenValue(selectedGreenValue, color.green)
        setAppearanceBlueValue(selectedBlueValue, color.blue)
        setAppearanceRouteRedValue(selectedRouteRedValue, color.red)
        setAppearanceRouteGreenValue(selectedRouteGreenValue, color.green)
        setAppearanceRouteBlueValue(selectedRouteBlueValue, color.blue)
    }
}
