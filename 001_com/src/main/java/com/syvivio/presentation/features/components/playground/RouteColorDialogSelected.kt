/*
 * Works as a (Color) -> Unit callback that copies a colour's red, green and blue into the three
 * states handed in at construction.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class RouteColorDialogSelected(
    private val selectedRed: MutableState<Float>,
    private val selectedGreen: MutableState<Float>,
    private val selectedBlue: MutableState<Float>,
) : (Color) -> Unit {
    /**
     * Earlier values are replaced on every pick, and the alpha is not stored.
     */
    override fun invoke(color: Color) {
        selectedRed.value = color.red
        selectedGreen.value = color.green
        selectedBlue.value = color.blue
    }
}
