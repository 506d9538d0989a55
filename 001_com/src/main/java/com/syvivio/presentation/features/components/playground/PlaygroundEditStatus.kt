/*
 * Declares nine playground edit statuses, from NONE through ANIMATION.
 */
package com.syvivio.presentation.features.components.playground

enum class PlaygroundEditStatus {
    NONE, LOCK, MIDDLE_LINE, FOOTBALL, LINES, SNAP_POSITION, NOTES, SHAPES, ANIMATION
}
