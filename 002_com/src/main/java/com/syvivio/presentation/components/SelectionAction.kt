/*
 * Implementers supply a label and a destructive-styling flag per action.
 */
package com.syvivio.presentation.components

/**
 * A selection-mode action: a display [label] and whether it is styled as destructive.
 */
interface SelectionAction {
    val label: String
    val isDestructive: Boolean
}
