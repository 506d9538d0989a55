package com.syvivio.presentation.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Slider in the app colours; [color] tints thumb and active track. */
@Composable
fun NxSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    onValueChangeFinished: (() -> Unit)? = null,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    enabled: Boolean = true,
    color: Color = MaterialTheme.colorScheme.secondary,
) {
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        valueRange = valueRange,
        onValueChangeFinished = onValueChangeFinished,
        colors = SliderDefaults.colors(thumbColor = color, activeTrackColor = color),
    )
}

/** Red channel, 0 to 1. */
@Composable
fun NxRedSlider(value: Float, onValueChange: (Float) -> Unit, modifier: Modifier = Modifier, onValueChangeFinished: (() -> Unit)? = null) =
    NxSlider(value, onValueChange, modifier, onValueChangeFinished, color = Color.Red)

/** Green channel, 0 to 1. */
@Composable
fun NxGreenSlider(value: Float, onValueChange: (Float) -> Unit, modifier: Modifier = Modifier, onValueChangeFinished: (() -> Unit)? = null) =
    NxSlider(value, onValueChange, modifier, onValueChangeFinished, color = Color.Green)

/** Blue channel, 0 to 1. */
@Composable
fun NxBlueSlider(value: Float, onValueChange: (Float) -> Unit, modifier: Modifier = Modifier, onValueChangeFinished: (() -> Unit)? = null) =
    NxSlider(value, onValueChange, modifier, onValueChangeFinished, color = Color.Blue)

/** Alpha channel, 0 to 1. */
@Composable
fun NxAlphaSlider(value: Float, onValueChange: (Float) -> Unit, modifier: Modifier = Modifier, onValueChangeFinished: (() -> Unit)? = null) =
    NxSlider(value, onValueChange, modifier, onValueChangeFinished, color = Color.Gray)
