/*
 * Holds observable playground UI state, mostly defaulting to zero, false or null, that composables
 * read and write directly. Canvas size, drag position, selection, scaling pivot, snap scroll and
 * shift-key status live here. editingMode starts from the constructor argument.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

@Stable
internal class PlaygroundFieldState(
    initialEditStatus: PlaygroundEditStatus
) {
    var canvasSize by mutableStateOf(IntSize.Zero)
    var perimeter by mutableStateOf(30f)
    val roundRadius: MutableState<Float> = mutableStateOf(0f)
    val snapPositionScroll: MutableState<Float> = mutableStateOf(0f)
    val isShiftPressed = mutableStateOf(false)
    var draggingItemPosition by mutableStateOf<Offset?>(null)
    val selectedLineIndex = mutableStateOf<Int?>(null)
    val selectedShapeScalingPivot = mutableStateOf<Offset?>(null)
    val mobileSelectingItems = mutableStateOf(false)
    /**
     * The playback effect uses this as a key. Only ANIMATION mode lets playback run, and any
     * change relaunches that effect.
     */
    val editingMode = mutableStateOf(initialEditStatus)
}
