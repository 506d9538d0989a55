package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isShiftPressed

/**
 * Keeps [isShiftPressed] in sync with the keyboard modifiers of every pointer event.
 */
internal suspend fun PointerInputScope.trackShiftKey(isShiftPressed: MutableState<Boolean>) {
    awaitPointerEventScope {
        // Loops until the pointer input coroutine is cancelled. Every event, including a move,
        // refreshes the shift state.
        while (true) {
            val event = awaitPointerEvent()
            isShiftPressed.value = event.keyboardModifiers.isShiftPressed
        }
    }
}
