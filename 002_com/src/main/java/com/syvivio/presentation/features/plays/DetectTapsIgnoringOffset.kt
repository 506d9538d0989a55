package com.syvivio.presentation.features.plays

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// Detecta toques sem nenhuma ação associada.
private suspend fun PointerInputScope.detectTapsIgnoringOffset() {
    // The empty handler only lets taps register here; the tap offset is discarded.
    detectTapGestures(onTap = {})
}
