package com.syvivio.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag

/**
 * Red, green and blue sliders for [color]; alpha is kept. Each drag step reports through
 * [onColorDrag], the end of a drag through [onColorChange]; a disabled picker ignores drags.
 */
@Composable
fun NxColorPicker(
    color: Color,
    onColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier,
    onColorDrag: (Color) -> Unit = {},
    enabled: Boolean = true,
    testTag: String = "nx_color_picker",
) {
    var current by remember(color) { mutableStateOf(color) }
    fun update(next: Color) {
        if (!enabled) return
        current = next
        onColorDrag(next)
    }
    val finished = { onColorChange(current) }
    Column(modifier.fillMaxWidth().testTag(testTag)) {
        redSliderContent(current.red, { update(current.copy(red = it)) }, finished)
        greenSliderContent(current.green, { update(current.copy(green = it)) }, finished)
        blueSliderContent(current.blue, { update(current.copy(blue = it)) }, finished)
    }
}
