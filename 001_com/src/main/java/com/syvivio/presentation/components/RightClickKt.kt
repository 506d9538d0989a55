package com.syvivio.presentation.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Calls [onClick] on a secondary mouse button press, handing back the click position. The press is consumed
 * so it doesn't reach other pointer handlers.
 */
fun Modifier.onRightClick(onClick: (Offset) -> Unit): Modifier =
    pointerInput(onClick) {
        awaitPointerEventScope {
            // Loops for as long as the pointer input coroutine lives; it restarts when a new
            // onClick is passed, because onClick is the key.
            while (true) {
                val event = awaitPointerEvent()
                if (event.type == PointerEventType.Press && event.buttons.isSecondaryPressed) {
                    // Falls back to Offset.Zero when the event carries no pointer changes.
                    val position = event.changes.firstOrNull()?.position ?: Offset.Zero
                    event.changes.forEach { it.consume() }
                    onClick(position)
                }
            }
        }
    }
