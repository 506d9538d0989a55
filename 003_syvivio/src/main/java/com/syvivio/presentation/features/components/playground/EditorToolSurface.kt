/*
 * Two editor tool surface placements: bottom tray or side rail.
 */
package com.syvivio.presentation.features.components.playground

internal enum class EditorToolSurface { BOTTOM_TRAY, SIDE_RAIL }
