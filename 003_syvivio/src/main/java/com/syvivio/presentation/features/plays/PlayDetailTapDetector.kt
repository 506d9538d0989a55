package com.syvivio.presentation.features.plays

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Detects taps on the play-detail content and ignores them.
 */
internal suspend fun PointerInputScope.detectPlayDetailTaps() {
  // An empty onTap still consumes the tap, so it does not reach parent pointer handlers.
  detectTapGestures(onTap = {})
}
