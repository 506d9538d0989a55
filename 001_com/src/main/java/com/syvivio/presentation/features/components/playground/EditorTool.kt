/*
 * Eleven constants, one for each tool of the play editor.
 */
package com.syvivio.presentation.features.components.playground

enum class EditorTool {
    FORMATION,
    DESCRIPTION,
    MIRROR,
    OPPONENTS,
    ROUTE,
    MOTION,
    ALT_ROUTE,
    SHAPE,
    BALL,
    TEXT,
    ARROW,
}
