/*
 * Four constants naming what kind of element an editor selection holds.
 */
package com.syvivio.presentation.features.components.playground

enum class EditorSelectionType {
    FOOTBALL,
    LINE,
    SHAPE,
    NOTE
}
