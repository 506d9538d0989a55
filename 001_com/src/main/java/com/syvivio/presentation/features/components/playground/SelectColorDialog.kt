/*
 * Shows a dialog for editing a color with separate red, green and blue sliders, an optional alpha
 * slider and a scrollable strip of suggested and team-used swatches. The four channel values live
 * in remembered state seeded from the incoming color, and a derived state combines them into the
 * preview color that tints the dialog and is returned on confirm. The view model is asked to load
 * the team's used colors, which come back through a collected state and are drawn by the private
 * palette. Picking a swatch copies its red, green and blue but leaves alpha as it was.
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
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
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
    color: Color,
    suggestionColors: List<Color> = emptyList(),
    withAlpha: Boolean = false,
    onDismiss: () -> Unit,
    onEditComplete: (Color) -> Unit,
    colorViewModel: ColorViewModel = koinViewModel()
) {
    // These states are remembered without keys, so they take the color parameter only on first
    // composition, and a later change to color does not reset them while the dialog stays
    // composed.
    var selectedRedValue by remember { mutableStateOf(color.red) }
    var selectedGreenValue by remember { mutableStateOf(color.green) }
    var selectedBlueValue by remember { mutableStateOf(color.blue) }
    var selectedAlphaValue by remember { mutableStateOf(color.alpha) }

    // The palette reads this Answer and draws swatches only when it is Success.
    val usedColorsState = colorViewModel.usedColorsInTeamState.collectAsState()

    // Keyed on teamId, so the load runs when the dialog first appears and again only when teamId
    // changes.
    LaunchedEffect(teamId)
    {
        colorViewModel.getUsedColors(teamId)
    }

    // Float components from 0 to 1. For example, red 1, green 0.5, blue 0 and alpha 0.4 give a
    // translucent orange.
    val colorState = derivedStateOf {
        Color(selectedRedValue, selectedGreenValue, selectedBlueValue, selectedAlphaValue)
    }
    val shape = RoundedCornerShape(16.dp)
    // The container is forced opaque, so the orange example fills the dialog at full strength and
    // its 0.4 alpha only reaches the value passed to onEditComplete.
    val containerColor = colorState.value.copy(alpha = 1f)
    // Ok reports the combined color but does not call onDismiss, so closing is up to the caller.
    // An outside tap and Cancel both call onDismiss without reporting the edit.
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            PrimaryButton("Ok") {onEditComplete(colorState.value)}
        },
        dismissButton = {
            SecondaryButton("Cancel") {onDismiss()}
        },
        title = { Text(title) },
        text ={
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // Each label takes contrastColor() of the current color, so the labels recolor as
                // the sliders move.
                Text(
                    text = "Your Palette",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 10.dp),
                    color = colorState.value.contrastColor()
                )
                Box(Modifier.fillMaxWidth().height(30.dp)) {
                    // A swatch sets only red, green and blue. With alpha at 0.5, picking opaque
                    // red gives red at 0.5.
                    UsedColorsPalette(usedColorsState, suggestionColors) { selectedColor ->
                        selectedRedValue = selectedColor.red
                        selectedGreenValue = selectedColor.green
                        selectedBlueValue = selectedColor.blue
                    }
                }
                Text(
                    text = "Red",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 16.dp),
                    color = colorState.value.contrastColor()
                )

                // Each slider writes straight into its channel state, which recomposes the preview
                // and the labels.
                NxRedSlider(value = selectedRedValue, { selectedRedValue = it }, Modifier.width(300.dp))

                Text(
                    text = "Green",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 10.dp),
                    color = colorState.value.contrastColor()
                )

                NxGreenSlider(selectedGreenValue, { selectedGreenValue = it }, Modifier.width(300.dp))

                Text(
                    text = "Blue",
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 10.dp),
                    color = colorState.value.contrastColor()
                    )

                NxBlueSlider(selectedBlueValue, { selectedBlueValue = it }, Modifier.width(300.dp))

                // Without withAlpha this slider is hidden, and alpha stays at color.alpha and is
                // still returned, so a translucent input stays translucent.
                if (withAlpha) {
                    Text(
                        text = "Alpha",
                        modifier = Modifier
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
 * Draws a one-row, horizontally scrolling strip of 25 dp swatches, with the suggestions first and
 * then the team's used colors, and passes the tapped color to onColorSelected.
 */
@Composable
private fun UsedColorsPalette(
    usedColorsState: State<Answer<List<Color>>>,
    suggestionColors: List<Color>,
    onColorSelected: (Color) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    )
    {
        // Reading the state value here makes this Row recompose when the used-color Answer
        // changes.
        val colorsValue = usedColorsState.value
        // Suggestions are listed first, followed by the colors already used in the team
        if (colorsValue is Answer.Success) {
            // Black background, then 1 dp padding, then the swatch color draws a 1 dp black
            // border, while the click area covers the full 25 dp.
            suggestionColors.forEach { suggestionColor ->
                Box(
                    modifier = Modifier
                        .size(25.dp)
                        .clickable { onColorSelected(suggestionColor) }
                        .background(Color.Black)
                        .padding(1.dp)
                        .background(suggestionColor)
                )
            }
            // The lists are not deduplicated, so a color that is both suggested and used appears
            // twice.
            colorsValue.data.forEach { usedColor ->
                Box(
                    modifier = Modifier
                        .size(25.dp)
                        .clickable { onColorSelected(usedColor) }
                        .background(Color.Black)
                        .padding(1.dp)
                        .background(usedColor)
                )
            }
        }
    }
}
