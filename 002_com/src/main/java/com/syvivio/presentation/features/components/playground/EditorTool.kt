package com.syvivio.presentation.features.components.playground

/**
 * A tool that can be picked in the play editor.
 */
internal enum class EditorTool {
    /**
     * Each value is one pickable tool; the names match the tool labels used in the editor hints.
     */
    FORMATION,

    DESCRIPTION,

    MIRROR,

    OPPONENTS,

    ADD_PLAYER,

    ROUTE,

    MOTION,

    ALT_ROUTE,

    SHAPE,

    BALL,

    TEXT,

    ARROW,
}
