/*
 * Works as a (Color) -> Unit callback that writes a colour's red, green and blue into the three
 * states it was built with.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class ColorDialogSelected(
    private val selectedRed: MutableState<Float>,
    private val selectedGreen: MutableState<Float>,
    private val selectedBlue: MutableState<Float>,
) : (Color) -> Unit {
    /**
     * Each call overwrites all three states, and the alpha is dropped.
     */
    override fun invoke(color: Color) {
        selectedRed.value = color.red
        selectedGreen.value = color.green
        selectedBlue.value = color.blue
    }
}
