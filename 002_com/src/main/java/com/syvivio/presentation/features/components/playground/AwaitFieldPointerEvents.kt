/*
 * Watches every pointer event in the field's gesture scope and mirrors whether Shift is held into
 * `fieldState.isShiftPressed`.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.isShiftPressed

/**
 * Keeps the field's shift state in step with the keyboard modifiers of every pointer event.
 */
internal suspend fun AwaitPointerEventScope.awaitFieldPointerEvents(fieldState: PlaygroundFieldState) {
    // Never returns by itself; it runs until the surrounding pointer input coroutine is cancelled.
    while (true) {
        val event = awaitPointerEvent()
        fieldState.isShiftPressed.value = event.keyboardModifiers.isShiftPressed
    }
}
