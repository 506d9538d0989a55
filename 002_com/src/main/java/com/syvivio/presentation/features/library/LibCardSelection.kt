package com.syvivio.presentation.features.library

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset

/**
 * The selection state and callbacks a card needs, passed as one bundle rather than
 * individually.
 */
class LibCardSelection(
    val opensOnClick: Boolean,
    val isInSelection: Boolean,
    val isMultiSelecting: Boolean,
    val onToggle: () -> Unit,
    val onExtend: () -> Unit,
    val selectionMenu: @Composable (hasSelection: Boolean, offset: DpOffset, onDismiss: () -> Unit) -> Unit,
)
