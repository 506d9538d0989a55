/*
 * Shows a dialog where the user builds a color with per-channel sliders, starting from
 * initialColor, and offers the colors the team already uses as tappable swatches. Four remembered
 * float states hold red, green, blue and alpha. A derived state joins them into the current Color,
 * which tints the dialog and sets the label contrast. When composed for a teamId, the view model
 * is asked to load the used colors, and its flow feeds the private palette. Ok hands the current
 * color to onEditComplete, while Cancel or a dismiss request calls onDismiss.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.components.NxAlphaSlider
import com.syvivio.presentation.components.NxBlueSlider
import com.syvivio.presentation.components.NxGreenSlider
import com.syvivio.presentation.components.NxRedSlider
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.extensions.contrastColor
import com.syvivio.presentation.theme.ColorViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun SelectColorDialog(
    teamId: String,
    title: String,
    initialColor: Color,
    withAlpha: Boolean = false,
    onDismiss: () -> Unit,
    onEditComplete: (Color) -> Unit,
    colorViewModel: ColorViewModel = koinViewModel()
) {
    // Color State
    var selectedRedValue by remember { mutableStateOf(initialColor.red) }
    var selectedGreenValue by remember { mutableStateOf(initialColor.green) }
    var selectedBlueValue by remember { mutableStateOf(initialColor.blue) }
    // Alpha is held even when withAlpha is false, so the initial alpha carries through unchanged
    // into the color passed to onEditComplete.
    var selectedAlphaValue by remember { mutableStateOf(initialColor.alpha) }

    // Colors already used in the team
    val usedColorsState = colorViewModel.usedColorsInTeamState.collectAsState()

    // Keyed on teamId, so the load runs again only when the team changes and not on every
    // recomposition caused by slider moves.
    LaunchedEffect(teamId) {
        colorViewModel.getUsedColors(teamId)
    }

    // Color Dialog
    val shape = RoundedCornerShape(16.dp)
    // Joins the four channel floats, each in Compose's 0..1 range, into one Color; for example red
    // 1, green 0.5, blue 0 and alpha 0.4 give orange at 40 percent opacity.
    val colorState = derivedStateOf {
        Color(
            red = selectedRedValue,
            green = selectedGreenValue,
            blue = selectedBlueValue,
            alpha = selectedAlphaValue
        )
    }
    // The dialog background drops the alpha, so the orange example above is shown fully opaque and
    // the dialog never turns see-through while alpha is edited.
    val containerColor = colorState.value.copy(alpha = 1f)

    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            PrimaryButton("Ok", onClick = { onEditComplete(colorState.value) })
        },
        dismissButton = {
            SecondaryButton("Cancel", onClick = { onDismiss() })
        },
        title = { Text(title) },
        text = {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
            ) {
                // Each label color comes from contrastColor of the current color, so the labels
                // follow the background as it changes.
                Text(
                    "Your Palette", modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 10.dp),
                    color = colorState.value.contrastColor()
                )
                // The fixed 30dp height keeps the space the same whether the palette is loading,
                // empty or full; each swatch is 25dp.
                Box(Modifier.fillMaxWidth().height(30.dp)) {
                    // A swatch sets only red, green and blue, so the alpha chosen on the slider is
                    // kept.
                    UsedColorsPalette(
                        usedColorsState = usedColorsState,
                        onColorSelected = {
                            selectedRedValue = it.red
                            selectedGreenValue = it.green
                            selectedBlueValue = it.blue
                        }
                    )
                }

                Text(
                    "Red", modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp),
                    color = colorState.value.contrastColor()
                )
                // Each slider writes straight into its channel state, which recomposes the dialog
                // with the new color and background.
                NxRedSlider(selectedRedValue, { selectedRedValue = it }, Modifier.width(300.dp))

                Text(
                    "Green", modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 10.dp),
                    color = colorState.value.contrastColor()
                )
                NxGreenSlider(selectedGreenValue, { selectedGreenValue = it }, Modifier.width(300.dp))

                Text(
                    "Blue", modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 10.dp),
                    color = colorState.value.contrastColor()
                )
                NxBlueSlider(selectedBlueValue, { selectedBlueValue = it }, Modifier.width(300.dp))

                // When withAlpha is false, no alpha slider appears and alpha stays at the initial
                // value.
                if (withAlpha) {
                    Text(
                        "Alpha", modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .padding(top = 10.dp),
                        color = colorState.value.contrastColor()
                    )
                    NxAlphaSlider(selectedAlphaValue, { selectedAlphaValue = it }, Modifier.width(300.dp))
                }
            }
        },
        shape = shape,
        containerColor = containerColor
    )
}

/**
 * Lays out the used colors in one horizontally scrolling row with 4dp spacing, and reports a
 * tapped swatch through onColorSelected.
 */
@Composable
private fun UsedColorsPalette(
    usedColorsState: State<Answer<List<Color>>>,
    onColorSelected: (Color) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Reading the state value here recomposes the row each time the view model emits a new
        // Answer.
        val colors = usedColorsState.value
        // Loading or failed answers draw nothing, and neither does an empty list. Each swatch
        // paints black, pads 1dp, then paints its color, which leaves a thin black border so light
        // colors stay visible.
        if (colors is Answer.Success) colors.data.forEach { color ->
            Box(
                modifier = Modifier
                    .size(25.dp)
                    .clickable {
                        onColorSelected(color)
                    }
                    .background(Color.Black)
                    .padding(1.dp)
                    .background(color = color)
            )
        }
    }
}
