/*
 * Archive filter choices; each label is the text shown for its choice.
 */
package com.syvivio.presentation.features.libraryfilters

enum class ArchiveFilter(val label: String) {
    ACTIVE("Active only"),
    ALL("All"),
    ARCHIVED("Archived only"),
}
