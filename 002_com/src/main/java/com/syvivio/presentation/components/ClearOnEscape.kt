package com.syvivio.presentation.components

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Clears the current selection when `Esc` is pressed while [hasSelection].
 *
 * The modified element takes focus whenever [selection] changes and something is selected, so it
 * receives the key press. Does nothing when [Shortcuts.areKeyboardShortcutsEnabled] is off.
 */
@Composable
fun Modifier.clearOnEscape(
    selection: Any?,
    hasSelection: Boolean,
    onClear: () -> Unit,
): Modifier {
    // Returning early skips every remembered value and effect, so toggling this setting changes
    // which composables are called here.
    if (!Shortcuts.areKeyboardShortcutsEnabled) return this
    val focusRequester = remember { FocusRequester() }
    // Read through state so the handler remembered below sees the latest flag and callback without
    // being rebuilt.
    val isActive = rememberUpdatedState(hasSelection)
    val clear = rememberUpdatedState(onClear)
    // Request focus again each time the selection changes to a non-empty one.
    LaunchedEffect(selection) {
        // Uses the value from the composition that launched this effect; an empty selection leaves
        // focus where it is.
        if (hasSelection) focusRequester.requestFocus()
    }
    val onKey = remember(isActive, clear) {
        { event: KeyEvent ->
            val isClear = event.type == KeyEventType.KeyDown &&
                event.key == Key.Escape &&
                isActive.value
            // Returning true consumes the event, so Esc stops here only when something was
            // cleared.
            if (isClear) clear.value()
            isClear
        }
    }
    return this
        .focusRequester(focusRequester)
        // The requester needs a focus target; `onKeyEvent` does not create one.
        .focusable()
        .onKeyEvent(onKey)
}
