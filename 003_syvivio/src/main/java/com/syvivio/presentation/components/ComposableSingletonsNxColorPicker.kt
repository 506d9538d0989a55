/*
 * Three composable lambdas, one per colour channel, each take a channel value, a change callback
 * and a finish callback and pass them to NxRedSlider, NxGreenSlider or NxBlueSlider at full width.
 * Each slider gets its own test tag so UI tests can find it. The lambdas keep no state, so the
 * caller owns the current value and its updates.
 */
package com.syvivio.presentation.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

// Internal sliders lambdas
internal val redSliderContent: @Composable (Float, (Float) -> Unit, () -> Unit) -> Unit =
    { redValue: Float, onChange: (Float) -> Unit, onFinished: () -> Unit ->
        NxRedSlider(
            value = redValue,
            onValueChange = onChange,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("nx_color_picker_red_slider"),
            onValueChangeFinished = onFinished
        )
    }

/**
 * greenValue reaches the slider unchanged, with no clamping or conversion.
 */
internal val greenSliderContent: @Composable (Float, (Float) -> Unit, () -> Unit) -> Unit =
    { greenValue: Float, onChange: (Float) -> Unit, onFinished: () -> Unit ->
        NxGreenSlider(
            value = greenValue,
            onValueChange = onChange,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("nx_color_picker_green_slider"),
            onValueChangeFinished = onFinished
        )
    }

/**
 * onFinished becomes onValueChangeFinished, so callers can handle the end of a change apart from
 * each step.
 */
internal val blueSliderContent: @Composable (Float, (Float) -> Unit, () -> Unit) -> Unit =
    { blueValue: Float, onChange: (Float) -> Unit, onFinished: () -> Unit ->
        NxBlueSlider(
            value = blueValue,
            onValueChange = onChange,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("nx_color_picker_blue_slider"),
            onValueChangeFinished = onFinished
        )
    }
