/*
 * Holds undo and redo callbacks and availability checks, which do nothing or return false until
 * assigned.
 */
package com.syvivio.presentation.features.components.playground

class RouteEditorControls {
    var onUndo: () -> Unit = {}
    var onRedo: () -> Unit = {}
    var isUndoAvailable: () -> Boolean = { false }
    var isRedoAvailable: () -> Boolean = { false }
}
