/*
 * Renders a gameplan's editing controls in a column and sends each edit straight to a setter on
 * the call-sheet view model, while displayed values come back in through the gameplan argument.
 * The min-play-width field keeps its own text buffer, which accepts only digits with at most one
 * '.' or ',' separator. It resyncs that buffer from the incoming value when the value changes
 * while unfocused, or when focus leaves. Formatting and parsing round-trip, so 40f shows as "40"
 * and parses back equal.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.presentation.components.NxTextField

/**
 * Editing controls for a gameplan sheet: layout, min play width, and the visible field range
 * (yards behind / yards downfield).
 */
@Composable
fun GameplanSheetControls(
    gameplan: Gameplan,
    callSheetViewModel: PlayCallSheetViewModel,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        GameplanLayoutControls(gameplan, callSheetViewModel)

        GameplanMinPlayWidthField(
            minPlayWidthMillimeters = gameplan.minPlayWidthMillimeters,
            onValueChange = { callSheetViewModel.setGameplanMinPlayWidth(it) },
        )

        // The two yard fields split the row equally through weight(1f) and stay top-aligned.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            WristbandNumberField(
                label = "Yards behind",
                value = gameplan.content.visibleYardsBehind,
                onValueChange = { callSheetViewModel.setGameplanVisibleYardsBehind(it) },
                modifier = Modifier.weight(1f),
                unit = "yd",
            )
            WristbandNumberField(
                label = "Min yards downfield",
                value = gameplan.content.visibleYardsAhead,
                onValueChange = { callSheetViewModel.setGameplanVisibleYardsAhead(it) },
                modifier = Modifier.weight(1f),
                unit = "yd",
            )
        }
    }
}

/**
 * Accepts partial decimal drafts such as "", "12", "12." or ",5" so typing is never blocked
 * midway, while "1.2.3" or "a" fail and leave the text unchanged.
 */
private val GAMEPLAN_MIN_PLAY_WIDTH_INPUT = Regex("^\\d*[.,]?\\d*$")

/** Parse the min-play-width draft into millimetres; null when blank or non-numeric. */
internal fun parseGameplanMinPlayWidthMillimeters(text: String): Float? =
    text.trim().replace(',', '.').toFloatOrNull()

/**
 * Gameplan min-play-width (mm) field: the smallest a play may come out. Blank means auto-fit
 * width. Edits are kept in a local text buffer; only parsable values reach [onValueChange], and
 * a cleared field reports null.
 */
@Composable
private fun GameplanMinPlayWidthField(
    minPlayWidthMillimeters: Float?,
    onValueChange: (Float?) -> Unit,
    modifier: Modifier = Modifier,
) {
    var text by remember { mutableStateOf(formatMinPlayWidth(minPlayWidthMillimeters)) }
    var isFocused by remember { mutableStateOf(false) }

    // Runs again whenever the external value changes. Because the parsed buffer is compared rather
    // than the raw text, a buffer of "40.0" is kept when 40f arrives.
    LaunchedEffect(minPlayWidthMillimeters) {
        val externalInBuffer = parseGameplanMinPlayWidthMillimeters(text)
        if (!isFocused && externalInBuffer != minPlayWidthMillimeters) {
            text = formatMinPlayWidth(minPlayWidthMillimeters)
        }
    }

    NxTextField(
        value = text,
        onValueChange = { newText ->
            val trimmed = newText.trim()
            if (trimmed.isEmpty()) {
                // A blank draft clears the buffer and reports null, meaning auto-fit width.
                text = ""
                onValueChange(null)
            } else if (GAMEPLAN_MIN_PLAY_WIDTH_INPUT.matches(trimmed)) {
                text = newText
                // A lone "." matches the pattern but parses to null, so the text updates without a
                // callback.
                parseGameplanMinPlayWidthMillimeters(trimmed)?.let { onValueChange(it) }
            }
        },
        label = "Min play width (mm)",
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { state ->
                isFocused = state.isFocused
                // On blur the buffer is rewritten from the current value, so a draft of "12."
                // becomes "12" once 12f has been reported.
                if (!state.isFocused) text = formatMinPlayWidth(minPlayWidthMillimeters)
            },
        supportingText = "The smallest a play may come out. Leave empty to fit automatically",
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
    )
}

/**
 * 40f gives "40", 12.5f gives "12.5" and null gives "".
 */
private fun formatMinPlayWidth(v: Float?): String =
    v?.let { if (it % 1f == 0f) it.toInt().toString() else it.toString() }.orEmpty()
