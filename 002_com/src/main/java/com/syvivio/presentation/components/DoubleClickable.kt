package com.syvivio.presentation.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlin.time.toDuration

fun Modifier.doubleClickable(
    onClick: () -> Unit,
    onDoubleClick: () -> Unit,
): Modifier = pointerInput(onClick, onDoubleClick) {
    detectTapGestures(
        onPress = { onClick() },
        onDoubleTap = { onDoubleClick() },
    )
}

/**
 * Selection gestures shared by lists and grids:
 *  - click on an unselected item → select
 *  - click on an already-selected item → open
 *  - double click → open
 *
 * With keyboard shortcuts enabled, Cmd/Ctrl-click toggles and Shift-click extends the
 * selection. Otherwise a long press toggles the selection.
 */
@Composable
fun Modifier.selectOrOpenClickable(
    isSelected: Boolean,
    onSelect: () -> Unit,
    onOpen: () -> Unit,
    onToggleSelect: (() -> Unit)? = null,
    onExtendSelect: (() -> Unit)? = null,
    // While a multi-selection is active, taps and double taps toggle the selection
    // instead of opening (only used when keyboard shortcuts are disabled).
    isMultiSelecting: Boolean = false,
): Modifier {
    val isSelectedState = rememberUpdatedState(isSelected)
    val isMultiSelectingState = rememberUpdatedState(isMultiSelecting)
    val onSelectState = rememberUpdatedState(onSelect)
    val onOpenState = rememberUpdatedState(onOpen)
    val onToggleSelectState = rememberUpdatedState(onToggleSelect)
    val onExtendSelectState = rememberUpdatedState(onExtendSelect)

    // Applied before the tap handler so its Initial-pass consumption runs first and modifier-key
    // presses never reach detectTapGestures.
    val modified = if (selectsWithModifierKeys) {
        modifiedClicks(onToggleSelectState, onExtendSelectState)
    } else {
        this
    }

    // Keys are State holders that stay the same object across recompositions, so the handler is
    // built once and reads the latest callbacks through .value without restarting the gesture
    // coroutine.
    val gestureHandler = remember<suspend PointerInputScope.() -> Unit>(
        onOpenState,
        isSelectedState,
        onSelectState,
        onToggleSelectState,
        isMultiSelectingState,
    ) {
        {
            val openWindow = viewConfiguration.doubleTapTimeoutMillis.toDuration(DurationUnit.MILLISECONDS)
            // Opens at most once per double-tap timeout, so a fast extra click doesn't open twice.
            var lastOpenAt: TimeMark? = null
            fun openOnce() {
                val prev = lastOpenAt
                // A null mark means nothing has opened yet; with a 300 ms timeout, a second open
                // 200 ms after the first is dropped.
                if (prev == null || prev.elapsedNow() >= openWindow) {
                    lastOpenAt = TimeSource.Monotonic.markNow()
                    onOpenState.value()
                }
            }

            fun click() {
                if (isSelectedState.value) openOnce() else onSelectState.value()
            }

            fun toggleOr(fallback: () -> Unit) {
                val toggle = onToggleSelectState.value
                if (toggle != null) toggle() else fallback()
            }

            if (selectsWithModifierKeys) {
                // onPress fires on every press, including the second press of a double tap, so the
                // selected item may open from click and again from onDoubleTap; openOnce keeps
                // that to a single open.
                detectTapGestures(
                    onPress = { click() },
                    onDoubleTap = { openOnce() },
                )
            } else {
                detectTapGestures(
                    onTap = {
                        if (isMultiSelectingState.value) toggleOr(::click) else click()
                    },
                    onDoubleTap = {
                        if (isMultiSelectingState.value) toggleOr(::click) else openOnce()
                    },
                    onLongPress = { toggleOr(::click) },
                )
            }
        }
    }
    // Keyed on Unit because all changing inputs are read through State; rekeying would cancel a
    // gesture in progress.
    return modified.pointerInput(Unit, gestureHandler)
}

private val selectsWithModifierKeys: Boolean
    get() = Shortcuts.areKeyboardShortcutsEnabled

// Handles Shift/Cmd/Ctrl primary-button presses in the initial pass and consumes them,
// so they don't reach the tap gesture handler.
private fun Modifier.modifiedClicks(
    onToggleSelect: State<(() -> Unit)?>,
    onExtendSelect: State<(() -> Unit)?>,
): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // Only a primary-button press is handled; moves, releases and secondary buttons fall
            // through untouched.
            if (event.type != PointerEventType.Press || !event.buttons.isPrimaryPressed) continue
            val mods = event.keyboardModifiers
            val handler = when {
                mods.isShiftPressed -> onExtendSelect.value
                // Shift is checked first, so Shift with Cmd or Ctrl extends rather than toggles.
                mods.isMetaPressed || mods.isCtrlPressed -> onToggleSelect.value
                else -> null
            } ?: continue
            event.changes.forEach { it.consume() }
            handler()
        }
    }
}
