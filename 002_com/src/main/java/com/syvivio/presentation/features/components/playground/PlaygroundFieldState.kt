package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

/**
 * Only the state-backed fields drive recomposition. The two note maps are plain fields and are
 * read on demand.
 */
@Stable
internal class PlaygroundFieldState(
    initialEditStatus: PlaygroundEditStatus,
) {
    var canvasSize by mutableStateOf(IntSize.Zero)
    var perimeter by mutableStateOf(30f)
    var draggingItemPosition by mutableStateOf<Offset?>(null)

    /**
     * Exposed as MutableState rather than delegated, so callers can read and write the holder
     * directly.
     */
    val roundRadius = mutableStateOf(0f)
    val snapPositionScroll = mutableStateOf(0f)
    val isShiftPressed = mutableStateOf(false)
    val selectedLineIndex = mutableStateOf<Int?>(null)
    val selectedShapeScalingPivot = mutableStateOf<Offset?>(null)
    val mobileSelectingItems = mutableStateOf(false)

    /**
     * Starts from the status passed in by the caller rather than a fixed default.
     */
    val editingMode: MutableState<PlaygroundEditStatus> = mutableStateOf(initialEditStatus)

    /**
     * Hit-test bounds per note id. A plain map, not state-backed, so updating it
     * triggers no recomposition.
     */
    var noteBounds: Map<String, Rect> = emptyMap()

    /**
     * Drag positions per note id. Plain map, same as [noteBounds].
     */
    var noteDragPositions: Map<String, Offset> = emptyMap()
}
