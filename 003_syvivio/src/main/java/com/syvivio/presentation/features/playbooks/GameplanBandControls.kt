/*
 * Renders the band-colour controls for a playbook section: a collapsible group with a preview
 * swatch, a colour picker and a hint, plus a separate slider for a 0–1 alpha value. Both
 * composables keep a local preview value while the user drags and report to the caller only
 * through a commit callback. Each local value is re-keyed on the parent's value, so a change from
 * the parent replaces it. Passing null to onColorChange removes the section's own colour, and the
 * band then follows a default built from the first category's colour.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.gameplan.GameplanBandPalette
import com.syvivio.presentation.components.NxColorPicker
import com.syvivio.presentation.components.NxSlider
import kotlin.math.roundToInt

/**
 * These tags let UI tests find the full-width swatch, the slider and the small header chip.
 */
const val GAMEPLAN_SECTION_BAND_SWATCH_TEST_TAG = "gameplan_section_band_swatch"

const val GAMEPLAN_BAND_ALPHA_SLIDER_TEST_TAG = "gameplan_band_alpha_slider"

const val GAMEPLAN_SECTION_BAND_CHIP_TEST_TAG = "gameplan_section_band_chip"

/**
 * sectionColor is the section's own colour; when it is null, the band uses firstCategoryColor at
 * defaultAlpha. onColorChange receives either a chosen colour or null to clear the section's own
 * colour.
 */
@Composable
fun GameplanSectionBandControl(title: String, playCount: Int, firstCategoryColor: Color?, sectionColor: Color?, defaultAlpha: Float, onColorChange: (Color?) -> Unit, modifier: Modifier = Modifier) {
    // Clamps the alpha before applying it, so defaultAlpha 1.4 gives an opaque category colour and
    // -0.2 a fully transparent one. With no category colour, the neutral background is used and
    // defaultAlpha has no effect.
    val defaultBand = remember(firstCategoryColor, defaultAlpha) {
        firstCategoryColor?.copy(alpha = defaultAlpha.coerceIn(0f, 1f)) ?: GameplanBandPalette.NEUTRAL_BACKGROUND
    }
    val appliedColor = sectionColor ?: defaultBand
    // Live colour while the picker is dragging. Starts on the applied colour
    // and resets whenever the section colour or the default band changes.
    val previewColor = remember(sectionColor, defaultBand) { mutableStateOf(appliedColor) }
    var expanded by remember { mutableStateOf(false) }
    // The neutral palette applies only while nothing is set and the picker still shows the default
    // band. After a drag moves the preview, the palette follows the preview colour even without a
    // category colour.
    val isNeutral = sectionColor == null && firstCategoryColor == null && previewColor.value == defaultBand
    val palette = if (isNeutral) GameplanBandPalette.neutral else GameplanBandPalette.of(previewColor.value)
    GameplanSubGroup(heading = "Band on the sheet", modifier = modifier, expanded = expanded, onExpandedChange = { expanded = it }, trailing = {
        if (sectionColor != null) {
            // Shown only while the section has its own colour. Sending null lets the parent return
            // the section to the default band, and the new sectionColor key then resets
            // previewColor.
            TextButton(onClick = { onColorChange(null) }, modifier = Modifier.heightIn(min = 28.dp), shape = RoundedCornerShape(8.dp), border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline), colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onSurface), contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)) {
                Text(text = "Use default", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Box(modifier = Modifier.size(20.dp).testTag(GAMEPLAN_SECTION_BAND_CHIP_TEST_TAG).then(Modifier.background(palette.background, RoundedCornerShape(4.dp))).then(Modifier.border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.5f), RoundedCornerShape(4.dp))))
    }) {
        // The swatch uses the same palette as the header chip, so the title and play count are
        // drawn in the title colour paired with the band's background.
        Row(modifier = Modifier.fillMaxWidth().height(28.dp).testTag(GAMEPLAN_SECTION_BAND_SWATCH_TEST_TAG).then(Modifier.background(palette.background, RoundedCornerShape(4.dp))).then(Modifier.border(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.5f), RoundedCornerShape(4.dp))).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text = title, color = palette.title, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, modifier = Modifier.weight(1f))
            Text(text = "($playCount)", color = palette.title, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
        // Dragging only moves the local preview, which recolours the swatch and chip at once; the
        // parent hears of a colour only when the picker reports a chosen one.
        NxColorPicker(color = previewColor.value, onColorChange = { chosen -> onColorChange(chosen) }, onColorDrag = { dragged -> previewColor.value = dragged }, enabled = true, testTag = GAMEPLAN_BAND_ALPHA_SLIDER_TEST_TAG)
        // The first matching case wins, so the message for a section's own colour takes precedence
        // even when there is no category colour.
        val hint = when {
            sectionColor != null -> "On a colour of its own. \"Use default\" hands it back to the call sheet."
            // No category colour to follow, so the band stays neutral.
            firstCategoryColor == null -> "No categories yet — the band stays grey. Pick one above or choose a colour below."
            else -> "Following the call sheet default. Move it to set this section on its own."
        }
        Text(text = hint, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
fun GameplanBandAlphaSlider(label: String, alpha: Float, onAlphaChange: (Float) -> Unit, modifier: Modifier = Modifier, onAlphaDrag: ((Float) -> Unit)? = null, supportingText: String? = null) {
    // Drive the thumb from local state and only push the parent on
    // onValueChangeFinished. Re-keying on the parent value keeps the
    // slider in sync when the parent changes the value.
    val sliderValue = remember(alpha) { mutableStateOf(alpha) }
    Column(modifier = modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(text = label, modifier = Modifier.weight(1f))
            // Shows the local value as a whole percent, so 0.456 is displayed as 46% while the
            // thumb moves.
            Text(text = "${(sliderValue.value * 100).roundToInt()}%", style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold)
        }
        // Each drag step moves the thumb and calls the optional onAlphaDrag. onAlphaChange fires
        // once, with the last local value, when the gesture ends.
        NxSlider(value = sliderValue.value, onValueChange = { newValue ->
            sliderValue.value = newValue
            onAlphaDrag?.invoke(newValue)
        }, modifier = Modifier.testTag(GAMEPLAN_BAND_ALPHA_SLIDER_TEST_TAG), onValueChangeFinished = { onAlphaChange(sliderValue.value) }, valueRange = 0f..1f)
        // The supporting line is drawn only when text is given; otherwise the column holds just
        // the label row and the slider.
        if (supportingText != null) {
            Text(text = supportingText, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
