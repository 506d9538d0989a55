package com.syvivio.presentation.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlin.time.toDuration

/**
 * Raw `pointerInput` tap detector: every press calls [onClick] right away on press-down (not on
 * tap release), and a double tap additionally calls [onDoubleClick].
 *
 * `pointerInput` is keyed on both lambdas, so the gesture handler restarts whenever either
 * lambda instance changes.
 */
fun Modifier.doubleClickable(onClick: () -> Unit, onDoubleClick: () -> Unit): Modifier =
    pointerInput(onClick, onDoubleClick) {
        detectTapGestures(
            onPress = { onClick() },
            onDoubleTap = { onDoubleClick() },
        )
    }

/**
 * Selection first, open second: a press on an already-selected item opens it, a press on an
 * unselected item only selects it, and a double tap opens as well. Opening happens at most once
 * per platform double-tap timeout. The gesture handler is keyed on [Unit] and reads the
 * selection and callbacks through rememberUpdatedState, so it is never restarted and always
 * uses the values from the latest composition.
 */
@Composable
fun Modifier.selectOrOpenClickable(
    isSelected: Boolean,
    onSelect: () -> Unit,
    onOpen: () -> Unit,
): Modifier {
    // Read through State so the Unit-keyed handler sees the current selection instead of the value
    // captured at first composition.
    val selectedState = rememberUpdatedState(isSelected)
    val selectState = rememberUpdatedState(onSelect)
    val openState = rememberUpdatedState(onOpen)
    return pointerInput(Unit) {
        val doubleTapTimeout = viewConfiguration.doubleTapTimeoutMillis.toDuration(DurationUnit.MILLISECONDS)
        // Lives in the pointerInput block, so it persists across gestures because the block is
        // keyed on Unit and never restarts.
        var lastOpenAt: TimeMark? = null
        // Skips the open if the previous one happened less than the double-tap timeout ago.
        fun openOnce() {
            val lastOpen = lastOpenAt
            if (lastOpen == null || lastOpen.elapsedNow() >= doubleTapTimeout) {
                lastOpenAt = TimeSource.Monotonic.markNow()
                openState.value()
            }
        }

        detectTapGestures(
            onPress = {
                if (selectedState.value) {
                    // A double tap on a selected item fires both this press and onDoubleTap; the
                    // timeout guard keeps that to one open.
                    openOnce()
                } else {
                    // A double tap on an unselected item selects on the first press, so the second
                    // press or the double tap then opens it.
                    selectState.value()
                }
            },
            onDoubleTap = { openOnce() },
        )
    }
}
