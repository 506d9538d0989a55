/*
 * Internal Dp constants giving paired minimum and maximum sizes for floating tools and the route
 * steps panel, plus a gap.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal val FLOATING_TOOL_MIN_SIZE: Dp = 40.dp
internal val FLOATING_TOOL_MAX_SIZE: Dp = 56.dp
internal val FLOATING_TOOL_GAP: Dp = 8.dp
internal val ROUTE_STEPS_PANEL_MIN_WIDTH: Dp = 200.dp
internal val ROUTE_STEPS_PANEL_MAX_WIDTH: Dp = 320.dp
