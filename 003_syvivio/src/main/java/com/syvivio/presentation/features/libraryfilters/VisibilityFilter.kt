/*
 * Visibility filter choices; each label is the text shown for its choice.
 */
package com.syvivio.presentation.features.libraryfilters

enum class VisibilityFilter(val label: String) {
    VISIBLE("Visible only"),
    ALL("All"),
    HIDDEN("Hidden only"),
}
