/*
 * Pairs a playground item with its canvas-pixel position for tap hit testing.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.geometry.Offset

import com.syvivio.domain.PlaygroundItem

data class RouteHolderTouchTarget(
    val item: PlaygroundItem,
    val canvasPosition: Offset
)
