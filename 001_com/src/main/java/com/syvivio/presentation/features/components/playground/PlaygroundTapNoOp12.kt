package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// Consumes taps without acting on them
internal suspend fun PointerInputScope.playgroundTapNoOp12() {
    // The empty onTap still consumes taps; this suspends while the pointer scope stays active.
    detectTapGestures(onTap = {})
}
