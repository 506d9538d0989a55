/*
 * Builds a column of four steppers that nudge print size offsets: play number, name, code and
 * route thickness. The general composable takes plain values and setters. The wristband variant
 * binds them to a Wristband snapshot and the WristbandViewModel setters. Each tap calls the setter
 * with the value one step away. The new value comes back only through the caller's state, since no
 * stepper keeps its own.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Wristband
import com.syvivio.domain.gameplan.GameplanContent

/**
 * Size nudges for the printed play number, name and code and the route thickness, each within
 * [GameplanContent.SIZE_OFFSET_MIN]..[GameplanContent.SIZE_OFFSET_MAX]. A nudge is disabled while
 * its element is not printed.
 */
@Composable
fun ContentSizingControls(
    includeIdentifier: Boolean,
    identifierFontSize: Int,
    onSetIdentifierFontSize: (Int) -> Unit,
    includeName: Boolean,
    nameFontSize: Int,
    onSetNameFontSize: (Int) -> Unit,
    includeCode: Boolean,
    codeFontSize: Int,
    onSetCodeFontSize: (Int) -> Unit,
    includeRoute: Boolean,
    routeThickness: Int,
    onSetRouteThickness: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A stepper is disabled when its element is not printed, but its current value still shows.
    Column(modifier.fillMaxWidth()) {
        SizeStepper("Play number size", identifierFontSize, includeIdentifier, onSetIdentifierFontSize)
        SizeStepper("Play name size", nameFontSize, includeName, onSetNameFontSize)
        SizeStepper("Play code size", codeFontSize, includeCode, onSetCodeFontSize)
        SizeStepper("Route thickness", routeThickness, includeRoute, onSetRouteThickness)
    }
}

/** [ContentSizingControls] bound to a wristband. */
@Composable
fun WristbandContentSizingControls(
    wristbandState: Wristband,
    viewModel: WristbandViewModel,
    modifier: Modifier = Modifier,
) = ContentSizingControls(
    includeIdentifier = wristbandState.includePlayNumber,
    identifierFontSize = wristbandState.playNumberSize,
    onSetIdentifierFontSize = viewModel::setWristbandPlayNumberSize,
    includeName = wristbandState.includeNames,
    nameFontSize = wristbandState.playNameSize,
    onSetNameFontSize = viewModel::setWristbandPlayNameSize,
    includeCode = wristbandState.includeCodes,
    codeFontSize = wristbandState.playCodeSize,
    onSetCodeFontSize = viewModel::setWristbandPlayCodeSize,
    includeRoute = wristbandState.includeDrawing,
    routeThickness = wristbandState.routeThickness,
    onSetRouteThickness = viewModel::setWristbandRouteThickness,
    modifier = modifier,
)

/**
 * One labelled row with a minus button, the signed offset and a plus button. Each tap moves the
 * value by 1.
 */
@Composable
private fun SizeStepper(label: String, value: Int, enabled: Boolean, onChange: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        // Decrease is enabled only above SIZE_OFFSET_MIN, so a value at the minimum can only go
        // up.
        IconButton(
            onClick = { onChange(value - 1) },
            enabled = enabled && value > GameplanContent.SIZE_OFFSET_MIN,
        ) { Icon(Icons.Default.Remove, contentDescription = "Decrease $label") }
        // Positive offsets get an explicit plus sign: 2 shows "+2", 0 shows "0" and -1 shows "-1".
        // The fixed 32 dp width keeps the buttons still as the text changes length.
        Text(if (value > 0) "+$value" else "$value", modifier = Modifier.width(32.dp), textAlign = TextAlign.Center)
        // Increase mirrors decrease, enabled only below SIZE_OFFSET_MAX.
        IconButton(
            onClick = { onChange(value + 1) },
            enabled = enabled && value < GameplanContent.SIZE_OFFSET_MAX,
        ) { Icon(Icons.Default.Add, contentDescription = "Increase $label") }
    }
}
